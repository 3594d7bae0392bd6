/*
 * Shows a short text message as a Toast whose view is this layout, inflated from toast_view and
 * centered on screen. showToast sets the text, attaches this view to the one Toast it owns, then
 * shows it; each later layout pass fades the view in over 300 ms.
 */
package alnenia.app.view;

import alnenia.app.notebook.R;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastView extends LinearLayout {
	
	private Context context;
	private TextView content;
	private Toast toast;
	int lastRight, lastBottom;
	private CharSequence text;
	
	public ToastView (Context context) {
		super (context);
		this.context = context;
		inflate(context, R.layout.toast_view, this);
		this.content = (TextView) findViewById(R.id.content);
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	}
	
	public void showToast (CharSequence text, int duration) {
		setText(text);
		// The Toast reuses this same view, so each call replaces the text shown.
		toast.setView(getInstance());
		toast.setDuration(duration);
		toast.show();
	}
	
	private void setText(CharSequence text) {
		this.text = text;
		content.setText(text);
	}
	
	public CharSequence getText() {
		return text;
	}
	
	public ToastView getInstance() {
		return this;
	}
	
	
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.i("Toast onlayout", lastRight + " " + lastBottom + " to " + r + " " + b);
		super.onLayout(changed, l, t, r, b);
		// Fades from fully transparent to opaque; it starts on every layout pass, not just the
		// first.
		final Animation showAnimation = new AlphaAnimation(0.0f, 1.0f);
		showAnimation.setDuration(300);
		toast.getView().startAnimation(showAnimation);
		// Stored after the log line so the next pass logs the old edges beside the new ones.
		lastRight = r;
		lastBottom = b;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i("", widthMeasureSpec + "  " + heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
