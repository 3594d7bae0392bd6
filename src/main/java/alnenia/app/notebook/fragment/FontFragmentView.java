/*
 * Builds the font settings panel from the menu_font layout and binds its controls to one shared
 * FontInfo. The size buttons, the line and margin seek bars and the color popup each change that
 * FontInfo in place and then call refresh, which hands the same object to the
 * OnFontInfoChangeListener if one is set. The color popup opens only after setAnchor has supplied
 * a view. The font list is built only when setOnTypefaceClickListener is called, from the TTF
 * files in the preferred or default font folder.
 */
package alnenia.app.notebook.fragment;

import alnenia.app.notebook.R;
import alnenia.app.notebook.TypefaceView;
import alnenia.app.notebook.data.FontInfo;
import alnenia.app.notebook.data.PreferencesManager;
import alnenia.app.notebook.popup.FontColorPopupWindow;
import alnenia.app.notebook.util.StaticProvider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

public class FontFragmentView extends LinearLayout {

	protected FontInfo mInfo;

	protected ImageView mFontColor;
	protected ImageView mFontSizeIncrease;
	protected ImageView mFontSizeDecrease;
	protected SeekBar mFontLineSpace;
	protected SeekBar mFontMarginSpace;
	protected TextView mFontCurrentSize;
	protected LinearLayout mFontTTFLayout;
	/* currentSize TextView 前缀字符串 */
	String sizeFore = "当前字号：";
	protected TypefaceView.OnTypefaceClickListener onTypefaceClickListener;

	// 字体信息回调接口
	protected OnFontInfoChangeListener mCallback;

	private FontColorPopupWindow mPWChooseColor;

	protected View anchor;
	Context context;

	public interface OnFontInfoChangeListener {
		public void onFontInfoChange(FontInfo info);
	}

	public FontFragmentView(Context context, final FontInfo info) {
		super(context);
		this.context = context;
		mInfo = info;
		inflate(context, R.layout.menu_font, this);

		mFontCurrentSize = (TextView) findViewById(R.id.font_current_size);
		mFontSizeIncrease = (ImageView) findViewById(R.id.font_btn_size_increase);
		mFontSizeDecrease = (ImageView) findViewById(R.id.font_btn_size_decrease);
		mFontColor = (ImageView) findViewById(R.id.font_color);
		mFontLineSpace = (SeekBar) findViewById(R.id.font_seek_rawmargin);
		mFontMarginSpace = (SeekBar) findViewById(R.id.font_seek_pagemargin);
		mFontTTFLayout = (LinearLayout) findViewById(R.id.font_layout);

		mFontCurrentSize.setText(sizeFore + info.getFontSize());
		mFontLineSpace.setProgress(info.getFontLineSpace());
		mFontMarginSpace.setProgress(info.getFontMarginSpace());

		mFontColor.setBackgroundColor(info.getFontColor());

		// 选择颜色的弹出窗体
		initPopupWindow();

		mFontSizeIncrease.setOnClickListener(new IncreaseSizeListener(info));
		mFontSizeDecrease.setOnClickListener(new DecreaseSizeListener(info));
		mFontColor.setOnClickListener(new ColorClickListener());
		mFontLineSpace.setOnSeekBarChangeListener(new LineSpaceChangeListener(info));
		mFontMarginSpace.setOnSeekBarChangeListener(new MarginSpaceChangeListener(info));
		refresh();
	}

	public FontColorPopupWindow getColorPopup() {
		return mPWChooseColor;
	}

	public void setAnchor(View view) {
		anchor = view;
	}

	public View getAnchor() {
		return anchor;
	}

	class IncreaseSizeListener implements OnClickListener {

		private final FontInfo fontInfo;

		IncreaseSizeListener(FontInfo info) {
			fontInfo = info;
		}

		@Override
		public void onClick(View v) {
			// Sizes are capped: at 50 or above the click is ignored, while at 49 the size still
			// increases. refresh runs before the label update, so the listener sees the new size
			// first.
			if (fontInfo.getFontSize() < 50) {
				fontInfo.increaseFontSize();
				refresh();
				mFontCurrentSize.setText(sizeFore + fontInfo.getFontSize());
			}
		}
	}

	class DecreaseSizeListener implements OnClickListener {

		private final FontInfo fontInfo;

		DecreaseSizeListener(FontInfo info) {
			fontInfo = info;
		}

		@Override
		public void onClick(View v) {
			// Mirrors the increase cap with a floor: at 9 or below nothing changes, while at 10
			// the size still decreases.
			if (fontInfo.getFontSize() > 9) {
				fontInfo.decreaseFontSize();
				refresh();
				mFontCurrentSize.setText(sizeFore + fontInfo.getFontSize());
			}
		}
	}

	private void initPopupWindow() {
		mPWChooseColor = new FontColorPopupWindow(context);
		mPWChooseColor.setOnPicClickListener(new ColorPicClickListener());
	}

	/**
	 * color
	 */
	class ColorClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The popup needs an anchor view. Until setAnchor has been called, tapping the color
			// swatch does nothing.
			if (getAnchor() != null) {
				// The popup opens at the bottom of the anchor's window; the color is applied
				// later, only when an entry in it is picked.
				mPWChooseColor.showAtLocation(getAnchor(), Gravity.BOTTOM, 0, 0);
				refresh();
			}
		}
	}

	/**
	 * line space
	 */
	class LineSpaceChangeListener implements SeekBar.OnSeekBarChangeListener {

		private final FontInfo fontInfo;

		LineSpaceChangeListener(FontInfo info) {
			fontInfo = info;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress is stored as is, with no scaling, on every change, including changes made
			// in code.
			fontInfo.setFontLineSpace(progress);
			refresh();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	/**
	 * margin space
	 */
	class MarginSpaceChangeListener implements SeekBar.OnSeekBarChangeListener {

		private final FontInfo fontInfo;

		MarginSpaceChangeListener(FontInfo info) {
			fontInfo = info;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// As with the line space bar, the raw progress goes straight into the margin setting.
			fontInfo.setFontMarginSpace(progress);
			refresh();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}

	class ColorPicClickListener implements BgFragmentView.OnPicClickListener {

		@Override
		public void onPicClick(AdapterView<?> parent, View view, int position, Bitmap bitmap, final int backcolor,
				boolean isSelected) {
			// Only backcolor is used; the position, bitmap and selection flag from the popup are
			// ignored.
			mFontColor.setBackgroundColor(backcolor);
			mInfo.setFontColor(backcolor);
			refresh();
		}
	}

	public void setOnTypefaceClickListener(TypefaceView.OnTypefaceClickListener onTypefaceClickListener) {
		this.onTypefaceClickListener = onTypefaceClickListener;
		// The preferred font folder is used only if it is an existing directory; otherwise the
		// app's default font path is tried instead.
		File ttfDir = new File(new PreferencesManager(context).getFontPath());
		if (!ttfDir.isDirectory()) {
			ttfDir = new File(StaticProvider.getAlneniaFontPath());
		}
		// A missing folder is only created here: the list is not rebuilt on this call, so not even
		// the default entry is added.
		if (!ttfDir.exists()) {
			ttfDir.mkdirs();
		} else {
			File[] ttfs = ttfDir.listFiles();
			// A folder that cannot be listed gives null and lists no fonts.
			if (ttfs == null) ttfs = new File[0];
			// Sorting by path keeps the fonts in file name order.
			Arrays.sort(ttfs);
			// The list is cleared before refilling, so repeated calls do not duplicate entries.
			mFontTTFLayout.removeAllViews();
			// 默认字体
			addTypefaceView(Typeface.DEFAULT, "默认字体");
			for (int i = 0; i < ttfs.length; i++) {
				File ttf = ttfs[i];
				// Only names ending in lowercase .ttf are used, and the last four characters are
				// cut, so Song.ttf is listed as Song.
				if (ttf.getName().endsWith(".ttf")) {
					String alterName = ttf.getName();
					alterName = alterName.substring(0, alterName.length() - 4);
					Typeface typeface = Typeface.createFromFile(ttf);
					addTypefaceView(typeface, alterName);
				}
			}
		}
	}

	private void addTypefaceView(Typeface typeface, String name) {
		// The child count at this moment is the entry's index, so the default font gets 0 and the
		// first file font gets 1.
		TypefaceView typefaceView = new TypefaceView(context, typeface, name, mFontTTFLayout.getChildCount());
		// The listener field is set before the list is built, so each entry added by
		// setOnTypefaceClickListener receives it.
		if (onTypefaceClickListener != null) {
			typefaceView.setOnTypefaceClickListener(onTypefaceClickListener);
		}
		mFontTTFLayout.addView(typefaceView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public TypefaceView.OnTypefaceClickListener getOnTypefaceClickListener() {
		return onTypefaceClickListener;

	}

	/**
	 * Sends the whole shared mInfo rather than the single changed value, and does nothing while no
	 * listener is set.
	 */
	private void refresh() {
		if (mCallback != null) {
			mCallback.onFontInfoChange(mInfo);
		}
	}

	public void setOnFontInfoChangeListener(OnFontInfoChangeListener mCallback) {
		this.mCallback = mCallback;
	}

	public OnFontInfoChangeListener getOnFontInfoChangeListener() {
		return mCallback;
	}
}
