/*
 * Shows a fixed palette of nineteen colours as a grid in a full-width popup and passes taps on a
 * colour to a listener set from outside. The constructor builds the colour list, hands it to a
 * BgColorGridView and installs that grid as the focusable content view. Picks never pass through
 * this class: setOnPicClickListener forwards the listener straight to the grid. Each call to
 * showAtLocation also notifies an optional show listener, which MemoEditPopupWindow uses to close
 * itself.
 */
package alnenia.app.notebook.popup;

import alnenia.app.notebook.R;
import alnenia.app.notebook.fragment.BgColorGridView;
import alnenia.app.notebook.fragment.BgFragmentView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class FontColorPopupWindow extends PopupWindow {
	private Context context;
	protected ArrayList<Integer> mColors;
	protected BgColorGridView mColorGrid;

	protected BgFragmentView.OnPicClickListener onPicClickListener;
	private OnShowListener onShowListener;

	public FontColorPopupWindow(Context context) {
		super(context);
		this.context = context;
		mColors = new ArrayList<Integer>();
		mColors.add(Color.parseColor("#FFFFFF"));
		mColors.add(Color.parseColor("#000000"));
		mColors.add(Color.parseColor("#444444"));
		mColors.add(Color.parseColor("#FF4444"));
		mColors.add(Color.parseColor("#DEB100"));
		mColors.add(Color.parseColor("#FF835C"));
		mColors.add(Color.parseColor("#FFD35C"));
		mColors.add(Color.parseColor("#CEF983"));
		mColors.add(Color.parseColor("#CEF9CE"));
		mColors.add(Color.parseColor("#BBFFFF"));
		mColors.add(Color.parseColor("#BBDBFA"));
		mColors.add(Color.parseColor("#45D8FE"));
		mColors.add(Color.parseColor("#F990B6"));
		mColors.add(Color.parseColor("#DEFA00"));
		mColors.add(Color.parseColor("#90FA00"));
		mColors.add(Color.parseColor("#F9F400"));
		mColors.add(Color.parseColor("#4EC79F"));
		mColors.add(Color.parseColor("#4E75FE"));
		mColors.add(Color.parseColor("#F57BCD"));
		mColorGrid = new BgColorGridView(context, mColors);
		mColorGrid.setPadding(20, 10, 20, 10);
		// The leading "dd" is the alpha byte, so the grid backdrop is partly see-through.
		mColorGrid.setBackgroundColor(Color.parseColor("#dd5cdeff"));
		initial(mColorGrid, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// A non-null background is set; on older platform versions a PopupWindow without one does
		// not dismiss on outside touches or the back key.
		setBackgroundDrawable(new BitmapDrawable());
	}

	public void setOnShowListener(OnShowListener onShowListener) {
		this.onShowListener = onShowListener;
	}

	public OnShowListener getOnShowListener() {
		return onShowListener;
	}

	public void setOnPicClickListener(BgFragmentView.OnPicClickListener onPicClickListener) {
		this.onPicClickListener = onPicClickListener;
		mColorGrid.setOnPicClickListener(onPicClickListener);
	}

	public BgFragmentView.OnPicClickListener getOnPicClickListener() {
		return onPicClickListener;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Fires only after the window is shown, so a listener that closes another popup does so
		// once this one is on screen.
		if (onShowListener != null) {
			onShowListener.onShow();
		}
	}

	protected void initial(View view, int width, int height, boolean focus) {
		setContentView(view);
		setWidth(width);
		setHeight(height);
		setFocusable(focus);
		setAnimationStyle(R.style.popupwindow_color_anim_style);
	}

	public interface OnShowListener {
		public void onShow();
	}
}
