/*
 * Shows the text alignment choices from the menu_style layout as a radio group and preselects the
 * one saved in StyleSharedPreferencesManager. Each new choice is reported to the listener as 0 for
 * left, 1 for center or 2 for right.
 */
package alnenia.app.notebook.fragment;

import alnenia.app.notebook.R;
import alnenia.app.notebook.data.StyleSharedPreferencesManager;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class StyleFragmentView extends LinearLayout {

	protected RadioGroup mRadioGroup;

	// 回调接口
	protected OnFontAlignTypeChangeListener mCallback;

	public interface OnFontAlignTypeChangeListener {
		public void onFontAlignTypeChange(RadioGroup group, int checkedId);
	}

	public StyleFragmentView(Context context) {
		super(context);
		inflate(context, R.layout.menu_style, this);

		mRadioGroup = (RadioGroup) findViewById(R.id.style_radiogroup);

		StyleSharedPreferencesManager sspm = new StyleSharedPreferencesManager(context);
		// A saved value other than 0, 1 or 2 leaves no button checked.
		switch (sspm.getFontAlignType()) {
		case 0:
			mRadioGroup.check(R.id.radio_fontalign_left);
			break;
		case 1:
			mRadioGroup.check(R.id.radio_fontalign_center);
			break;
		case 2:
			mRadioGroup.check(R.id.radio_fontalign_right);
			break;
		}

		// Registered after the saved choice is checked, so restoring it does not notify the
		// callback.
		mRadioGroup.setOnCheckedChangeListener(new CheckedChangeListener());
	}

	public void setOnFontAlignTypeChangeListener(OnFontAlignTypeChangeListener onFontAlignTypeChangeListener) {
		mCallback = onFontAlignTypeChangeListener;
	}

	class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (mCallback != null) {
				int which = 0;
				// An unknown id keeps the default of 0 and is reported as left.
				switch (checkedId) {
				case R.id.radio_fontalign_left:
					which = 0;
					break;
				case R.id.radio_fontalign_center:
					which = 1;
					break;
				case R.id.radio_fontalign_right:
					which = 2;
					break;
				}
				mCallback.onFontAlignTypeChange(group, which);
			}
		}
	}
}
