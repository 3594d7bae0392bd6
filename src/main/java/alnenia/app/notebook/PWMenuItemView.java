/*
 * A grid menu entry with an icon and a title that reports clicks to a ClickEvent callback, passing
 * its integer id. The layout is inflated into root without being attached to this LinearLayout, so
 * callers must place getView() rather than this object. Clicks and key listeners are both handled
 * on root.
 */
package alnenia.app.notebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PWMenuItemView extends LinearLayout {

	protected ImageView mIcon;
	protected TextView mTitle;
	private ClickEvent mCallback;
	private int id;
	protected View root;

	public void setIcon(int resId) {
		// Requires the drawable to be a BitmapDrawable, or the cast fails.
		setIcon(((BitmapDrawable) getResources().getDrawable(resId)).getBitmap());
	}

	public void setIcon(Bitmap b) {
		mIcon.setImageBitmap(b);
	}

	public void setTitle(int titleId) {
		mTitle.setText(titleId);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public View getView() {
		return root;
	}

	public PWMenuItemView(Context context, int id) {
		// The other constructors leave id at 0.
		this(context);
		this.id = id;
	}

	public PWMenuItemView(Context context, AttributeSet attrs, int defStyle) {
		// The attributes and style are ignored.
		this(context, null);
	}

	public PWMenuItemView(Context context, AttributeSet attrs) {
		this(context);
	}

	public PWMenuItemView(Context context) {
		super(context);
		// A null parent means root is not added to this view.
		root = inflate(context, R.layout.menu_grid_item, null);
		mIcon = (ImageView) root.findViewById(R.id.icon);
		mTitle = (TextView) root.findViewById(R.id.title);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored until a callback is set.
				if (mCallback != null) {
					mCallback.clickEvent(id);
				}
			}
		});
		root.setClickable(true);
	}

	@Override
	public void setOnKeyListener(View.OnKeyListener l) {
		root.setOnKeyListener(l);
	}

	public void setClickEvent(ClickEvent callback) {
		mCallback = callback;
	}

	public interface ClickEvent {
		void clickEvent(int id);
	}

}
