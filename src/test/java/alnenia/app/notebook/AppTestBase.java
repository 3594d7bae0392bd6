/*
 * Gives every test a freshly started application under Robolectric, with the editor's popup
 * already built, plus small helpers that drive activities and the memo store the way a user would.
 * Before each test, AsyncTasks are made to run inline, the manifest's Application is taken and its
 * popup-loading thread is awaited; restartApp repeats that startup and wait. Helpers that act on
 * views end by idling the main looper, so posted work has run before a test asserts. Memos are
 * written and read through a MemoManager opened and closed per call, so tests see what is stored,
 * not what a screen shows.
 */
package alnenia.app.notebook;

import static org.robolectric.Shadows.shadowOf;

import alnenia.app.notebook.instance.Memo;
import alnenia.app.notebook.util.MemoManager;
import alnenia.app.view.ToastView;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Starts each test behind the app's own start: the manifest's Application with its popup built. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * The Application Robolectric created for the current test; subclasses reach the popup,
	 * preferences and typeface through it.
	 */
	protected AlneniaNoteApplication app;

	@Before
	public void startApp() throws InterruptedException {
		// The grids' AsyncTasks run on the calling thread, so their results are there once idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Robolectric has already created and started the manifest's Application before any
		// @Before method runs.
		app = (AlneniaNoteApplication) RuntimeEnvironment.getApplication();
		awaitPopup();
	}

	/** Starts the app again, as the next launch does, over what is stored now. */
	protected void restartApp() throws InterruptedException {
		// Calling onCreate again on the same instance reruns startup over the stored data,
		// including a new popup-loading thread, hence the wait that follows.
		app.onCreate();
		awaitPopup();
	}

	/**
	 * Joins every live PopupLoaderThread, then idles the main looper so anything that thread left
	 * for the main thread has run.
	 */
	private static void awaitPopup() throws InterruptedException {
		// Only live threads are listed, so a loader that already ended is skipped and nothing is
		// waited on.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof AlneniaNoteApplication.PopupLoaderThread) t.join();
		idle();
	}

	static void idle() {
		// Runs every main-looper task due now without moving the clock; delayed tasks stay queued
		// until a test calls idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MemoListActivity startList() {
		// The launcher intent from the package manager starts the list as the home screen would,
		// with the manifest's action and category.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("alnenia.app.notebook");
		MemoListActivity a = Robolectric.buildActivity(MemoListActivity.class, launch).setup().get();
		idle();
		return a;
	}

	static MemoEditActivity startEditor(Intent intent) {
		MemoEditActivity a = Robolectric.buildActivity(MemoEditActivity.class, intent).setup().get();
		idle();
		return a;
	}

	/** Opens the stored memo id in the editor, as a tap on its row does. */
	MemoEditActivity openMemo(long id) {
		// The "state" and "memo_id" extras are what make the editor load a stored memo rather than
		// start a new one.
		return startEditor(new Intent(app, MemoEditActivity.class).putExtra("state", MemoEditActivity.STATE_EDIT).putExtra("memo_id", id));
	}

	/** Opens the editor's menu with the Menu key and taps one of its top bar's actions. */
	void topBar(MemoEditActivity e, int id) {
		// The top bar is inside the application's shared popup, not the activity, so its buttons
		// are found through app.
		press(e, KeyEvent.KEYCODE_MENU);
		app.getMemoEditPWMenu().getContentView().findViewById(id).performClick();
		idle();
	}

	SharedPreferences.Editor settings() {
		// Mode 0 is private; the name is the package's default preferences file. Callers must
		// commit the returned editor.
		return app.getSharedPreferences("alnenia.app.notebook_preferences", 0).edit();
	}

	static long addMemo(String title, String text, long created, long modified) {
		// open() returns the manager itself; each helper closes it again so no connection outlives
		// the call.
		MemoManager mm = new MemoManager(RuntimeEnvironment.getApplication()).open();
		long id = mm.insertMemo(new Memo(title, text, created, modified));
		mm.close();
		return id;
	}

	static String storedText(long id) {
		MemoManager mm = new MemoManager(RuntimeEnvironment.getApplication()).open();
		Memo m = mm.getMemo(id);
		mm.close();
		// Null when no memo has that id, for instance after it was deleted.
		return m == null ? null : m.getMemo();
	}

	static void press(Activity a, int keyCode) {
		// Both halves of a press are sent, since a handler may act on key down or on key up.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
		idle();
	}

	static String toast() {
		// The app's toasts carry a ToastView, so the text is read from that view; only the most
		// recent toast is seen.
		return ((ToastView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	static void png(File f) throws IOException {
		// Parent folders are made because a picture folder may not exist yet.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A blank 40 by 60 bitmap stored as PNG gives a real image file; PNG is lossless, so
			// the quality argument has no effect.
			Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
