/*
 * Shows the settings screen from a preferences XML resource, opening the about page from its
 * "about" entry. The backup, font and picture path settings each show their current value as their
 * summary. Summaries start from PreferencesManager values, and one shared listener replaces a
 * summary with the new text whenever the user edits that path.
 */
package alnenia.app.notebook;

import alnenia.app.notebook.data.PreferencesManager;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import unnamed.LogCatBroadcaster;

public class MemoSettingActivity extends PreferenceActivity {

	protected EditTextPreference pathBackup;
	protected EditTextPreference pathFont;
	protected EditTextPreference pathPic;

	@Override
	protected void onCreate(Bundle bundle) {
		LogCatBroadcaster.start(this);
		super.onCreate(bundle);
		addPreferencesFromResource(R.xml.memo_preferences);
		findPreference("about")
				.setOnPreferenceClickListener(
						new Preference.OnPreferenceClickListener() {

							@Override
							public boolean onPreferenceClick(
									Preference preference) {
								startActivity(new Intent(
										MemoSettingActivity.this, AboutActivity.class));
								return true;
							}
						});
		// The casts require these keys to be declared as EditTextPreference in the XML.
		pathBackup = (EditTextPreference) findPreference("path_backup");
		pathFont = (EditTextPreference) findPreference("path_font");
		pathPic = (EditTextPreference) findPreference("path_pic");
		OnPathChangeListener listener = new OnPathChangeListener();
		pathBackup.setOnPreferenceChangeListener(listener);
		pathFont.setOnPreferenceChangeListener(listener);
		pathPic.setOnPreferenceChangeListener(listener);
		PreferencesManager pm = ((AlneniaNoteApplication) getApplication())
				.getPreferencesManager();
		pathBackup.setSummary(pm.getBackupPath());
		pathFont.setSummary(pm.getFontPath());
		pathPic.setSummary(pm.getPicPath());
	}

	private class OnPathChangeListener implements Preference.OnPreferenceChangeListener {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// The summary shows the new text, and returning true lets the preference store the
			// value.
			preference.setSummary(newValue.toString());
			return true;
		}

		public OnPathChangeListener() {
		}

	}
}
