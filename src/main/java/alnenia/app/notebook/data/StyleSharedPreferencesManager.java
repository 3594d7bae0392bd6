/*
 * Keeps the note display style (font metrics, alignment, background and typeface path) in its own
 * preferences file. Every put method only stages a value in the shared editor, while getters read
 * the stored file, so staged values are not visible and are lost until commit is called.
 * getFontInfo and putFontInfo bundle the four font values into a FontInfo and back.
 */
package alnenia.app.notebook.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * 样式配置信息管理
 */
public class StyleSharedPreferencesManager {
	public static final String KEY_FONT_SIZE = "font_size";
	public static final String KEY_FONT_COLOR = "font_color";
	public static final String KEY_FONT_SPACE_LINE = "font_space_line";
	public static final String KEY_FONT_SPACE_MARGIN = "font_space_margin";
	public static final String KEY_FONT_ALIGN_TYPE = "font_align_type";
	public static final String KEY_BG_COLOR = "bg_color";
	public static final String KEY_BG_PATH = "bg_path";
	public static final String KEY_BG_ISPIC = "bg_ispic";
	public static final String KEY_TTF_PATH = "typeface_path";
	protected SharedPreferences mSharedPref;
	protected SharedPreferences.Editor mEditor;

	public StyleSharedPreferencesManager(Context context) {
		mSharedPref = context.getSharedPreferences("notbook_style", Context.MODE_PRIVATE);
		mEditor = mSharedPref.edit();
	}
	
	public void putInt(String key, int value){
		mEditor.putInt(key, value);
	}
	
	public int getInt(String key, int defValue){
		return mSharedPref.getInt(key, defValue);
	}
	
	public void putFontSize(int value){
		putInt(KEY_FONT_SIZE, value);
	}
	
	/**
	 * Defaults when nothing is stored: size 14, white text, line space 15, margin 20 and align
	 * type 0.
	 */
	public int getFontSize(){
		return getInt(KEY_FONT_SIZE, 14);
	}
	
	public void putFontColor(int value){
		putInt(KEY_FONT_COLOR, value);
	}
	
	public int getFontColor(){
		return getInt(KEY_FONT_COLOR, Color.parseColor("#ffffff"));
	}
	
	public void putFontSpaceLine(int value){
		putInt(KEY_FONT_SPACE_LINE, value);
	}
	
	public int getFontSpaceLine(){
		return getInt(KEY_FONT_SPACE_LINE, 15);
	}
	
	public void putFontSpaceMargin(int value){
		putInt(KEY_FONT_SPACE_MARGIN, value);
	}
	
	public int getFontSpaceMargin(){
		return getInt(KEY_FONT_SPACE_MARGIN, 20);
	}
	
	public FontInfo getFontInfo(){
		return new FontInfo(getFontSize(), getFontColor(), getFontSpaceLine(), getFontSpaceMargin());
	}
	
	public void putFontInfo(FontInfo info){
		putFontSize(info.getFontSize());
		putFontColor(info.getFontColor());
		putFontSpaceLine(info.getFontLineSpace());
		putFontSpaceMargin(info.getFontMarginSpace());
	}
	
	public int getFontAlignType(){
		return getInt(KEY_FONT_ALIGN_TYPE, 0);
	}
	
	public void putFontAlignType(int value){
		putInt(KEY_FONT_ALIGN_TYPE, value);
	}
	
	/**
	 * Background colour and picture are exclusive modes. This clears the picture flag and
	 * putBgPath sets it, so whichever is called last before commit decides. For example,
	 * putBgColor then putBgPath stores both values, but isBgPic returns true.
	 */
	public void putBgColor(int value){
		putInt(KEY_BG_COLOR, value);
		mEditor.putBoolean(KEY_BG_ISPIC, false);
	}
	
	public int getBgColor(){
		// The default is black with alpha 0x50, which gives a translucent overlay.
		return getInt(KEY_BG_COLOR, Color.parseColor("#50000000"));
	}
	
	public void putBgPath(String path){
		mEditor.putString(KEY_BG_PATH, path);
		mEditor.putBoolean(KEY_BG_ISPIC, true);
	}
	
	public String getBgPath(){
		// When no picture was stored this returns the literal marker wallpaper rather than a file
		// path, just as getTypefacePath returns default.
		return mSharedPref.getString(KEY_BG_PATH, "wallpaper");
	}
	
	public boolean isBgPic(){
		return mSharedPref.getBoolean(KEY_BG_ISPIC, false);
	}
	
	public void putTypefacePath(String path){
		mEditor.putString(KEY_TTF_PATH, path);
	}
	
	public String getTypefacePath(){
		return mSharedPref.getString(KEY_TTF_PATH, "default");
	}

	public void commit(){
		mEditor.commit();
	}
}
