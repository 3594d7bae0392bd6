/*
 * Checks the memo list screen: its first-start help memo, sort modes, opening, adding and deleting
 * memos, the layout dialog, stored style applied at start, and the settings and About screens
 * reached from its menu. Each test starts the list from the launcher intent after adding memos to
 * the store, then reads rows built fresh from the list's adapter. Row positions rest on the sort:
 * the help memo, created at start, is the newest and always sits at row 0.
 */
package alnenia.app.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alnenia.app.notebook.data.PreferencesManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MemoListTest extends AppTestBase {

	private static ListView list(MemoListActivity a) {
		return (ListView) a.findViewById(R.id.memo_list);
	}

	/**
	 * Builds a new view from the adapter for position i, so it reflects the adapter's data now
	 * rather than a drawn child.
	 */
	private static View row(MemoListActivity a, int i) {
		ListView l = list(a);
		return l.getAdapter().getView(i, null, l);
	}

	private static String rowText(MemoListActivity a, int i, int id) {
		return ((TextView) row(a, i).findViewById(id)).getText().toString();
	}

	/** Records the activities that the framework saw stop, as any lifecycle callback would. */
	private static class Stops implements Application.ActivityLifecycleCallbacks {
		/**
		 * Filled as stops arrive; the test only checks whether an activity is in it.
		 */
		final List<Activity> stopped = new ArrayList<>();
		public void onActivityStopped(Activity a) { stopped.add(a); }
		public void onActivityCreated(Activity a, Bundle b) {}
		public void onActivityStarted(Activity a) {}
		public void onActivityResumed(Activity a) {}
		public void onActivityPaused(Activity a) {}
		public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		public void onActivityDestroyed(Activity a) {}
	}

	@Test
	public void firstStartShowsHelpMemo() {
		// On a fresh install the only memo is the help memo, dated with the "just now" text.
		MemoListActivity a = startList();
		assertEquals("共有1条笔记", text(a, R.id.memo_header));
		assertEquals("使用帮助", rowText(a, 0, R.id.title));
		assertTrue(rowText(a, 0, R.id.summary).startsWith("欢迎使用记事本"));
		assertEquals("刚刚", rowText(a, 0, R.id.date));
	}

	@Test
	public void listShowsNewestFirstBySortMode() {
		// Read once so every memo's times are relative to the same instant.
		long now = System.currentTimeMillis();
		// "old" is created three days ago but changed a minute ago; "new" is created and changed
		// two days ago. Mode 0 orders by creation, newest first: help, new, old.
		addMemo("old", "made first, changed last", now - 3 * 86400000L, now - 60000);
		addMemo("new", "made last", now - 86400000L * 2, now - 86400000L * 2);
		MemoListActivity a = startList();
		assertEquals("共有3条笔记", text(a, R.id.memo_header));
		assertEquals("使用帮助", rowText(a, 0, R.id.title));
		assertEquals("new", rowText(a, 1, R.id.title));
		assertEquals("old", rowText(a, 2, R.id.title));

		// ListPreference values are strings; mode "1" orders by last change: help, old, new.
		settings().putString("list_sort_mode", "1").commit();
		a = startList();
		assertEquals("old", rowText(a, 1, R.id.title));
		assertEquals("new", rowText(a, 2, R.id.title));
	}

	@Test
	public void newMemoFromButtonAndMenuIsListedAfterSave() {
		// A controller is kept so the list's pause, stop, restart and resume can be driven by hand
		// later.
		ActivityController<MemoListActivity> c = Robolectric.buildActivity(MemoListActivity.class).setup();
		idle();
		MemoListActivity a = c.get();
		Stops stops = new Stops();
		// Registered after setup, so only later lifecycle events are recorded.
		app.registerActivityLifecycleCallbacks(stops);
		shadowOf(a).clickMenuItem(R.id.menu_add);
		Intent fromMenu = shadowOf(a).getNextStartedActivity();
		click(a, R.id.newmemo);
		Intent fromButton = shadowOf(a).getNextStartedActivity();
		assertEquals(MemoEditActivity.class.getName(), fromMenu.getComponent().getClassName());
		// The button's intent carries state 3, a new memo.
		assertEquals(3, fromButton.getIntExtra("state", 0));

		MemoEditActivity e = startEditor(fromButton);
		// Stops the list as the covering editor would; the callback proves the framework saw it
		// stop.
		c.pause().stop();
		assertTrue(stops.stopped.contains(a));
		assertEquals("", text(e, R.id.title_edit));
		assertEquals("", text(e, R.id.memo_edit));
		type(e, R.id.title_edit, "shopping");
		type(e, R.id.memo_edit, "milk");
		topBar(e, R.id.topbar_save);
		// The second save after a title change updates the same memo instead of adding another, so
		// the list shows two: help and "shopping list".
		type(e, R.id.title_edit, "shopping list");
		topBar(e, R.id.topbar_save);
		e.finish();
		c.restart().start();
		// Even a cancelled result lets the list reload when resumed, which picks up the saved
		// memo.
		shadowOf(a).receiveResult(fromButton, MemoEditActivity.RESULT_CANCELED, null);
		c.resume();
		assertEquals("共有2条笔记", text(a, R.id.memo_header));
		assertEquals("shopping list", rowText(a, 0, R.id.title));
	}

	@Test
	public void tapOpensMemoAndSaveUpdatesIt() {
		long now = System.currentTimeMillis();
		// Created 400 days ago, so the editor shows the creation date in yyyy-MM-dd form; row 1
		// because the help memo is newer.
		long id = addMemo("plan", "day one", now - 86400000L * 400, now);
		MemoListActivity a = startList();
		list(a).performItemClick(row(a, 1), 1, list(a).getAdapter().getItemId(1));
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(id, open.getLongExtra("memo_id", -1));

		MemoEditActivity e = startEditor(open);
		assertEquals("plan", text(e, R.id.title_edit));
		assertEquals("day one", text(e, R.id.memo_edit));
		assertEquals(android.text.format.DateFormat.format("yyyy-MM-dd", now - 86400000L * 400).toString(),
				text(e, R.id.memo_date));
		type(e, R.id.memo_edit, "day two");
		topBar(e, R.id.topbar_save);
		assertEquals("day two", storedText(id));
	}

	@Test
	public void longPressThenDeleteButtonRemovesMemoAndBackHidesButtonsFirst() {
		addMemo("gone", "soon", 1000, 1000);
		addMemo("kept", "here", 2000, 2000);
		MemoListActivity a = startList();
		ListView l = list(a);
		// Rows by creation are help, kept, gone; the long press shows delete buttons, and row 2's
		// deletes "gone", leaving "kept" at row 1.
		l.getOnItemLongClickListener().onItemLongClick(l, row(a, 1), 1, 0);
		idle();
		assertEquals(View.VISIBLE, row(a, 2).findViewById(R.id.next).getVisibility());
		row(a, 2).findViewById(R.id.next).performClick();
		idle();
		assertEquals("已删除!", toast());
		assertEquals("共有2条笔记", text(a, R.id.memo_header));
		assertEquals("kept", rowText(a, 1, R.id.title));

		l.getOnItemLongClickListener().onItemLongClick(l, row(a, 1), 1, 0);
		idle();
		// The first Back only hides the delete buttons; the second finishes the list.
		press(a, KeyEvent.KEYCODE_BACK);
		assertFalse(a.isFinishing());
		// Advancing a second lets any delayed hiding run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Every shown row's delete button is gone, not only the last one hidden.
		assertEquals(View.GONE, l.getChildAt(0).findViewById(R.id.next).getVisibility());
		assertEquals(View.GONE, l.getChildAt(1).findViewById(R.id.next).getVisibility());
		press(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	@Test
	public void layoutDialogTogglesHeaderIconsAndDates() {
		MemoListActivity a = startList();
		shadowOf(a).clickMenuItem(R.id.menu_layout);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = d.getListView();
		assertEquals(3, items.getCount());
		// The items govern header, icons and dates in that order; two clicks on each leave all
		// three hidden, and one more click on item 2 shows dates again.
		for (int which = 0; which < 3; which++) {
			items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
			items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
		}
		idle();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.memo_header).getVisibility());
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.icon).getVisibility());
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.date).getVisibility());
		items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
		idle();
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.date).getVisibility());
	}

	@Test
	public void startAppliesStoredStyleAndBuildsPopupOffMainThread() throws Exception {
		// Stores a background picture, a shade and a typeface named "abc", matching abc.ttf in the
		// font folder, before the restart reads them.
		File pic = new File(app.getPreferencesManager().getPicPath(), "bg.png");
		png(pic);
		File ttf = new File(app.getPreferencesManager().getFontPath(), "abc.ttf");
		ttf.getParentFile().mkdirs();
		ttf.createNewFile();
		int shade = Color.parseColor("#5029759E");
		app.getSharedPreferences("notbook_style", 0).edit().putString("bg_path", pic.getPath())
				.putInt("bg_color", shade).putString("typeface_path", "abc").commit();
		final Thread[] builder = new Thread[1];
		// Records the thread the popup-loaded callback runs on, to show the popup is built off the
		// main thread.
		app.setOnPopupLoadFinish(pw -> builder[0] = Thread.currentThread());
		restartApp();
		assertNotNull(app.getMemoEditPWMenu());
		assertTrue(builder[0] instanceof AlneniaNoteApplication.PopupLoaderThread);

		MemoListActivity a = startList();
		assertTrue(a.findViewById(R.id.bg).getBackground() instanceof BitmapDrawable);
		assertEquals(shade, ((ColorDrawable) a.findViewById(R.id.shader).getBackground()).getColor());
		assertFalse(Typeface.DEFAULT.equals(app.getTypeface()));
		// The list's header uses the typeface loaded from the stored name.
		assertEquals(app.getTypeface(), ((TextView) a.findViewById(R.id.memo_header)).getTypeface());
	}

	@Test
	public void settingsShowFoldersStoreAChangeAndOpenAbout() throws Exception {
		MemoListActivity list = startList();
		shadowOf(list).clickMenuItem(R.id.menu_setting);
		MemoSettingActivity s = Robolectric.buildActivity(MemoSettingActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		idle();
		PreferencesManager pm = app.getPreferencesManager();
		// Summaries show the current folders; sort mode defaults to "0" and auto save is off.
		assertEquals(pm.getFontPath(), s.pathFont.getSummary());
		assertEquals(pm.getPicPath(), s.pathPic.getSummary());
		assertEquals("0", ((ListPreference) s.findPreference("list_sort_mode")).getValue());
		assertFalse(((CheckBoxPreference) s.findPreference("memo_auto_save")).isChecked());

		File folder = new File(app.getFilesDir(), "backups");
		folder.mkdirs();
		ListView prefs = s.getListView();
		// Position 0 opens the backup folder's edit dialog; accepting updates both the summary and
		// the stored path.
		prefs.performItemClick(null, 0, 0);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		s.pathBackup.getEditText().setText(folder.getPath());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(folder.getPath(), s.pathBackup.getSummary());
		assertEquals(folder.getPath(), pm.getBackupPath());

		long id = addMemo("trip", "pack", 1000, 1000);
		// A backup from the editor now lands in the chosen folder.
		topBar(openMemo(id), R.id.topbar_backup);
		assertTrue(new File(folder, "trip.txt").isFile());
		GridView items = (GridView) app.getMemoEditPWMenu().getContentView().findViewById(R.id.grid);
		// Item 3 of the editor's popup grid starts settings through the application context.
		items.getAdapter().getView(3, null, items).performClick();
		assertEquals(MemoSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Position 5 opens the About screen.
		prefs.performItemClick(null, 5, 5);
		assertEquals(AboutActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutTypesOneCharacterAtATimeAndLongPressShowsAll() {
		MemoListActivity list = startList();
		shadowOf(list).clickMenuItem(R.id.menu_about);
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		idle();
		// Text appears one character at a time; right after setup only the first is shown.
		assertEquals("当", text(a, R.id.about_text));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String typed = text(a, R.id.about_text);
		assertTrue(typed, typed.startsWith("当前版本：v 1.0\n\n作者："));
		// A long press shows the whole text, longer than what was typed so far and starting with
		// it; thirty more seconds change nothing, so typing has stopped.
		a.findViewById(R.id.about_text).performLongClick();
		String all = text(a, R.id.about_text);
		assertTrue(all.length() > typed.length() && all.startsWith(typed));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(all, text(a, R.id.about_text));
	}
}
