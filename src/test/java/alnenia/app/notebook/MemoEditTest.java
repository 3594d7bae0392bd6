/*
 * Opens stored, shared and file-based memos in the editor and checks its top-bar actions: search,
 * share, backup, delete, save and leaving with unsaved text. Each test adds its memo through the
 * store, opens it with the "state" and "memo_id" extras and acts through topBar, which presses
 * Menu and clicks inside the shared popup. Results are read back from the store, from toasts, from
 * dialogs and from the intents the editor started.
 */
package alnenia.app.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alnenia.app.notebook.popup.MemoEditPopupWindow;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class MemoEditTest extends AppTestBase {

	private MemoEditActivity openMemo(String title, String text) {
		// Both times are 1000 ms, so date display plays no part here.
		return openMemo(addMemo(title, text, 1000, 1000));
	}

	private MemoEditPopupWindow menu(MemoEditActivity e) {
		press(e, KeyEvent.KEYCODE_MENU);
		// The Menu key shows the application's shared popup, returned for the test to inspect.
		return app.getMemoEditPWMenu();
	}

	@Test
	public void menuKeyShowsPanelItemsAndTopBar() {
		MemoEditActivity e = openMemo("a", "b");
		MemoEditPopupWindow pw = menu(e);
		assertTrue(pw.isShowing());
		GridView grid = (GridView) pw.getContentView().findViewById(R.id.grid);
		// Four items in a fixed order, the same positions EditMenuPanelsTest uses to open its
		// panels.
		assertEquals(4, grid.getCount());
		String[] titles = { "字体", "背景", "对齐", "设置" };
		for (int i = 0; i < 4; i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			assertEquals(titles[i], ((android.widget.TextView) item.findViewById(R.id.title)).getText());
		}
		// Only checks that each top-bar button has a listener; other tests click them.
		for (int id : new int[] { R.id.topbar_return, R.id.topbar_save, R.id.topbar_search,
				R.id.topbar_share, R.id.topbar_backup, R.id.topbar_delete })
			assertTrue(pw.getContentView().findViewById(id).hasOnClickListeners());
	}

	/**
	 * expected[0] is the selection start and expected[1] its end.
	 */
	private void select(EditText t, int[] expected) {
		assertEquals(expected[0], t.getSelectionStart());
		assertEquals(expected[1], t.getSelectionEnd());
	}

	@Test
	public void searchSelectsNextAndPreviousMatch() {
		MemoEditActivity e = openMemo("s", "xab ab");
		topBar(e, R.id.topbar_search);
		assertEquals(View.VISIBLE, e.findViewById(R.id.search_layout).getVisibility());
		EditText memo = (EditText) e.findViewById(R.id.memo_edit);
		type(e, R.id.search_edit, "ab");
		click(e, R.id.search_btn_next);
		// In "xab ab" the first "ab" spans 1 to 3 and the next spans 4 to 6; searching back from
		// there selects 1 to 3 again.
		select(memo, new int[] { 1, 3 });
		click(e, R.id.search_btn_next);
		select(memo, new int[] { 4, 6 });
		click(e, R.id.search_btn_last);
		select(memo, new int[] { 1, 3 });
	}

	@Test
	public void searchWithNoMatchToastsAndEmptyQueryDoesNothing() {
		MemoEditActivity e = openMemo("s", "xab");
		topBar(e, R.id.topbar_search);
		EditText memo = (EditText) e.findViewById(R.id.memo_edit);
		type(e, R.id.search_edit, "ab");
		// Searching back from the start finds nothing before the cursor and toasts the query.
		click(e, R.id.search_btn_last);
		assertEquals("在光标位置之前找不到 ab ！", toast());
		click(e, R.id.search_btn_next);
		// The first press selects 1 to 3, the second finds no later match; the selection stays
		// put.
		click(e, R.id.search_btn_next);
		assertEquals("在光标位置之后找不到 ab ！", toast());
		select(memo, new int[] { 1, 3 });
		type(e, R.id.search_edit, "");
		// An empty query leaves the selection unchanged.
		click(e, R.id.search_btn_last);
		select(memo, new int[] { 1, 3 });
	}

	@Test
	public void shareOffersChooserWithTitleAndText() {
		MemoEditActivity e = openMemo("trip", "pack bags");
		topBar(e, R.id.topbar_share);
		// Sharing wraps an ACTION_SEND intent in a chooser.
		Intent chooser = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("trip", send.getStringExtra(Intent.EXTRA_TITLE));
		// Only a prefix is checked, as the shared text may carry more after the body.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("pack bags"));
	}

	@Test
	public void backupWritesTitleTxtAndToastsPath() throws Exception {
		File dir = new File(app.getPreferencesManager().getBackupPath());
		// The backup folder is made first so the file can be written into it.
		dir.mkdirs();
		MemoEditActivity e = openMemo("trip", "pack bags");
		topBar(e, R.id.topbar_backup);
		File file = new File(dir, "trip.txt");
		// The file is named by the title plus ".txt" and holds only the body.
		assertEquals("pack bags", new String(Files.readAllBytes(file.toPath())));
		assertEquals("成功备份至\n" + file.getPath(), toast());

		// A title with a slash makes the backup fail and shows the failure toast.
		type(e, R.id.title_edit, "no/such");
		topBar(e, R.id.topbar_backup);
		assertEquals("备份失败!", toast());
	}

	@Test
	public void backupFallsBackWhenFolderIsNotADirectory() throws Exception {
		File notDir = new File(app.getFilesDir(), "plain-file");
		notDir.createNewFile();
		// The backup setting points at a plain file, so the backup lands in
		// StaticProvider.backupPath instead.
		settings().putString("path_backup", notDir.getPath()).commit();
		MemoEditActivity e = openMemo("trip", "pack bags");
		topBar(e, R.id.topbar_backup);
		assertTrue(new File(alnenia.app.notebook.util.StaticProvider.backupPath, "trip.txt").isFile());
	}

	@Test
	public void deleteInEditorAfterConfirm() {
		long id = addMemo("trip", "pack bags", 1000, 1000);
		MemoEditActivity e = openMemo(id);
		topBar(e, R.id.topbar_delete);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming finishes the editor and removes the memo from the store.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(e.isFinishing());
		assertNull(storedText(id));
	}

	@Test
	public void saveAndLeaveWithUnsavedChanges() {
		long id = addMemo("t", "one", 1000, 1000);
		MemoEditActivity e = openMemo(id);
		type(e, R.id.memo_edit, "two");
		// Typing alone stores nothing; saving stores the text and confirms with a toast.
		topBar(e, R.id.topbar_save);
		assertEquals("已保存您的笔记!", toast());
		assertEquals("two", storedText(id));

		type(e, R.id.memo_edit, "three");
		// Back with unsaved text asks first instead of finishing; the negative button leaves
		// without saving, so "two" stays stored.
		press(e, KeyEvent.KEYCODE_BACK);
		assertFalse(e.isFinishing());
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("不保存", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(e.isFinishing());
		assertEquals("two", storedText(id));

		// With auto save on, leaving by the return button stores the text without asking.
		settings().putBoolean("memo_auto_save", true).commit();
		e = openMemo(id);
		type(e, R.id.memo_edit, "four");
		topBar(e, R.id.topbar_return);
		assertTrue(e.isFinishing());
		assertEquals("four", storedText(id));
	}

	@Test
	public void sharedTextBecomesNewMemo() {
		// Shared text fills title and body and makes a new memo.
		MemoEditActivity e = startEditor(new Intent(Intent.ACTION_SEND).setClass(app, MemoEditActivity.class)
				.setType("text/plain").putExtra(Intent.EXTRA_TITLE, "link").putExtra(Intent.EXTRA_TEXT, "see this"));
		assertEquals("link", text(e, R.id.title_edit));
		assertEquals("see this", text(e, R.id.memo_edit));
		assertEquals(MemoEditActivity.STATE_NEWMEMO, e.getState());
	}

	private MemoEditActivity openFile(File f) {
		// Opens a file Uri with ACTION_VIEW, as a file manager would.
		return startEditor(new Intent(Intent.ACTION_VIEW).setClass(app, MemoEditActivity.class)
				.setDataAndType(Uri.fromFile(f), "text/plain"));
	}

	@Test
	public void textFileOpensAsNewMemoTitledByName() throws Exception {
		File dir = Files.createTempDirectory("open").toFile();
		File f = new File(dir, "notes.v2.txt");
		Files.write(f.toPath(), "line1\r\nline2".getBytes());
		MemoEditActivity e = openFile(f);
		assertEquals("notes.v2", text(e, R.id.title_edit));
		// CRLF becomes LF and each line ends with a newline; the title drops only the last
		// extension, so "notes.v2.txt" gives "notes.v2".
		assertEquals("line1\nline2\n", text(e, R.id.memo_edit));
	}

	@Test
	public void fileTitleRuleAndRefusalInsideDataFolder() throws Exception {
		File dir = Files.createTempDirectory("open").toFile();
		// A name without an extension is kept whole; ".txt" alone gives an empty title.
		for (String[] c : new String[][] { { "README", "README" }, { ".txt", "" } }) {
			File f = new File(dir, c[0]);
			Files.write(f.toPath(), "x".getBytes());
			assertEquals(c[1], text(openFile(f), R.id.title_edit));
		}
		File own = new File(app.getFilesDir(), "secret.txt");
		Files.write(own.toPath(), "private".getBytes());
		// A file inside the app's own files folder opens with empty title and body.
		MemoEditActivity e = openFile(own);
		assertEquals("", text(e, R.id.memo_edit));
		assertEquals("", text(e, R.id.title_edit));
	}

	@Test
	public void characterCountFollowsText() {
		MemoEditActivity e = openMemo("c", "");
		type(e, R.id.memo_edit, "hello");
		// The count updates after a delay, so the clock is advanced five seconds; "hello" gives 5
		// and "he" gives 2.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertEquals("字数：5", text(e, R.id.memo_count));
		type(e, R.id.memo_edit, "he");
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertEquals("字数：2", text(e, R.id.memo_count));
	}
}
