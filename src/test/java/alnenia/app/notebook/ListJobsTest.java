package alnenia.app.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alnenia.app.notebook.util.MemoManager;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ListJobsTest extends AppTestBase {

	private static ListView list(MemoListActivity a) {
		return (ListView) a.findViewById(R.id.memo_list);
	}

	private static View row(MemoListActivity a, int i) {
		ListView l = list(a);
		return l.getAdapter().getView(i, null, l);
	}

	private static String rowText(MemoListActivity a, int i, int id) {
		return ((TextView) row(a, i).findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartShowsHelpMemo() {
		MemoListActivity a = startList();
		assertEquals("共有1条笔记", text(a, R.id.memo_header));
		assertEquals("使用帮助", rowText(a, 0, R.id.title));
		assertTrue(rowText(a, 0, R.id.summary).startsWith("欢迎使用记事本"));
		assertEquals("刚刚", rowText(a, 0, R.id.date));
	}

	@Test
	public void listShowsNewestFirstBySortMode() {
		long now = System.currentTimeMillis();
		addMemo("old", "made first, changed last", now - 3 * 86400000L, now - 60000);
		addMemo("new", "made last", now - 86400000L * 2, now - 86400000L * 2);
		MemoListActivity a = startList();
		assertEquals("共有3条笔记", text(a, R.id.memo_header));
		assertEquals("使用帮助", rowText(a, 0, R.id.title));
		assertEquals("new", rowText(a, 1, R.id.title));
		assertEquals("old", rowText(a, 2, R.id.title));

		app.getSharedPreferences("alnenia.app.notebook_preferences", 0).edit()
				.putString("list_sort_mode", "1").commit();
		a = startList();
		assertEquals("old", rowText(a, 1, R.id.title));
		assertEquals("new", rowText(a, 2, R.id.title));
	}

	@Test
	public void newMemoFromButtonAndMenuIsListedAfterSave() {
		MemoListActivity a = startList();
		shadowOf(a).clickMenuItem(R.id.menu_add);
		Intent fromMenu = shadowOf(a).getNextStartedActivity();
		click(a, R.id.newmemo);
		Intent fromButton = shadowOf(a).getNextStartedActivity();
		assertEquals(MemoEditActivity.class.getName(), fromMenu.getComponent().getClassName());
		assertEquals(3, fromButton.getIntExtra("state", 0));

		MemoEditActivity e = startEditor(fromButton);
		assertEquals("", text(e, R.id.title_edit));
		assertEquals("", text(e, R.id.memo_edit));
		type(e, R.id.title_edit, "shopping");
		type(e, R.id.memo_edit, "milk");
		press(e, KeyEvent.KEYCODE_MENU);
		app.getMemoEditPWMenu().getContentView().findViewById(R.id.topbar_save).performClick();
		e.finish();
		shadowOf(a).receiveResult(fromButton, MemoEditActivity.RESULT_CANCELED, null);
		assertEquals("共有2条笔记", text(a, R.id.memo_header));
		assertEquals("shopping", rowText(a, 0, R.id.title));
	}

	@Test
	public void tapOpensMemoAndSaveUpdatesIt() {
		long now = System.currentTimeMillis();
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
		press(e, KeyEvent.KEYCODE_MENU);
		app.getMemoEditPWMenu().getContentView().findViewById(R.id.topbar_save).performClick();
		MemoManager mm = new MemoManager(app).open();
		assertEquals("day two", mm.getMemo(id).getMemo());
		mm.close();
	}

	@Test
	public void longPressShowsDeleteButtonsAndBackHidesThemFirst() {
		addMemo("gone", "soon", 1000, 1000);
		MemoListActivity a = startList();
		ListView l = list(a);
		l.getOnItemLongClickListener().onItemLongClick(l, row(a, 1), 1, 0);
		idle();
		View delete = row(a, 1).findViewById(R.id.next);
		assertEquals(View.VISIBLE, delete.getVisibility());

		press(a, KeyEvent.KEYCODE_BACK);
		assertFalse(a.isFinishing());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.next).getVisibility());
		press(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
	}

	@Test
	public void deleteButtonRemovesMemo() {
		addMemo("gone", "soon", 1000, 1000);
		MemoListActivity a = startList();
		ListView l = list(a);
		l.getOnItemLongClickListener().onItemLongClick(l, row(a, 1), 1, 0);
		idle();
		row(a, 1).findViewById(R.id.next).performClick();
		idle();
		assertEquals("共有1条笔记", text(a, R.id.memo_header));
		assertEquals("已删除!", toast());
		MemoManager mm = new MemoManager(app).open();
		assertEquals(1, mm.getMemoList(0).size());
		mm.close();
	}

	@Test
	public void layoutDialogTogglesHeaderIconsAndDates() {
		MemoListActivity a = startList();
		shadowOf(a).clickMenuItem(R.id.menu_layout);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = d.getListView();
		assertEquals(3, items.getCount());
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
}
