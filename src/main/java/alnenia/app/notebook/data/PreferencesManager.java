/*
 * Reads and writes app settings in one preferences file through a single editor kept for the
 * object's life. Path setters only stage values in that editor, and nothing reaches disk until
 * setFirstStart commits, which also writes any staged paths.
 */
package alnenia.app.notebook.data;

import alnenia.app.notebook.util.StaticProvider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置信息管理
 */
public class PreferencesManager {
	public static final String KEY_MODE_TITLE = "list_title_mode";
	public static final String KEY_MODE_SORT = "list_sort_mode";
	public static final String KEY_PATH_BACKUP = "path_backup";
	public static final String KEY_PATH_FONT = "path_font";
	public static final String KEY_PATH_PIC = "path_pic";
	public static final String KEY_PREF_AUTO_SAVE = "memo_auto_save";
	public static final String KEY_FIRST_START = "first_start";
	protected SharedPreferences mSharedPref;
	protected SharedPreferences.Editor mEditor;

	public PreferencesManager(Context context) {
		// The file name follows Android's packageName_preferences pattern used for default shared
		// preferences.
		mSharedPref = context.getSharedPreferences("alnenia.app.notebook_preferences", Context.MODE_PRIVATE);
		mEditor = mSharedPref.edit();
		// On first start the three storage paths are staged but not committed; the getters'
		// defaults equal these values, so reads agree even before a commit.
		if(isFirstStart()){	// 首次启动,设置存储的路径
			setBackupPath(StaticProvider.getAlneniaPath()+"/memo");
			setFontPath(StaticProvider.getAlneniaFontPath());
			setPicPath(StaticProvider.getAlneniaPath()+"/background");
		}
		
	}

	/**
	 * Modes are stored as strings. An absent key gives 0, while a stored value that is not an
	 * integer makes parseInt throw NumberFormatException.
	 */
	public int getTitleMode(){
		return Integer.parseInt(mSharedPref.getString(KEY_MODE_TITLE, "0"));
	}

	public int getSortMode(){
		return Integer.parseInt(mSharedPref.getString(KEY_MODE_SORT, "0"));
	}

	public String getBackupPath(){
		return mSharedPref.getString(KEY_PATH_BACKUP, StaticProvider.getAlneniaPath()+"/memo");
	}
	
	public String getFontPath(){
		return mSharedPref.getString(KEY_PATH_FONT, StaticProvider.getAlneniaFontPath());
	}
	
	public String getPicPath(){
		return mSharedPref.getString(KEY_PATH_PIC, StaticProvider.getAlneniaPath()+"/background");
	}
	
	public void setBackupPath(String path){
		mEditor.putString(KEY_PATH_BACKUP, path);
	}
	
	public void setFontPath(String path){
		mEditor.putString(KEY_PATH_FONT, path);
	}
	
	public void setPicPath(String path){
		mEditor.putString(KEY_PATH_PIC, path);
	}

	public boolean isAutoSave(){
		return mSharedPref.getBoolean(KEY_PREF_AUTO_SAVE, false);
	}
	
	public boolean isFirstStart(){
		return mSharedPref.getBoolean(KEY_FIRST_START, true);
	}

	public void setFirstStart(boolean firstStart) {
		mEditor.putBoolean(KEY_FIRST_START, firstStart);
		mEditor.commit();
	}

}
