/*
 * Holds app-wide state built once at process start: the two preference managers, the screen size
 * handed to StaticProvider, the chosen typeface, background bitmap, shade colour and a shared
 * MemoEditPopupWindow. onCreate reads the style preferences to pick font and background, then
 * starts PopupLoaderThread. That thread builds the popup, sends a message so PopupInitCallback
 * calls init on the main thread, and notifies any registered OnPopupLoadFinish. Screens read
 * everything through the getters; hasPopupLoaded reports whether the popup exists yet.
 */
package alnenia.app.notebook;

import alnenia.app.notebook.data.PreferencesManager;
import alnenia.app.notebook.data.StyleSharedPreferencesManager;
import alnenia.app.notebook.popup.MemoEditPopupWindow;
import alnenia.app.notebook.util.BitmapUtil;
import alnenia.app.notebook.util.StaticProvider;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;

public class AlneniaNoteApplication extends Application {

	/**
	 * Volatile because the loader thread writes it while other threads read it.
	 */
	private volatile boolean hasPopupLoaded;

	public boolean hasPopupLoaded() {
		return hasPopupLoaded;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferencesManager = new PreferencesManager(getApplicationContext());
		StyleSPManager = new StyleSharedPreferencesManager(
				getApplicationContext());
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		StaticProvider.setWindowWidth(dm.widthPixels);
		StaticProvider.setWindowHeight(dm.heightPixels);
		final String fontPath = StyleSPManager.getTypefacePath();
		// "default" keeps the system typeface; any other name becomes <font dir>/<name>.ttf, so
		// "kai" maps to ".../kai.ttf", and a missing file leaves typeface null.
		if (fontPath.equals("default"))
			setTypeface(Typeface.DEFAULT);
		else {
			final File f = new File(preferencesManager.getFontPath() + "/"
					+ fontPath + ".ttf");
			if (f.exists()) {
				final String fontFilePath = f.getAbsolutePath();
				setTypeface(fontFilePath);
			}

		}

		final String bgPath = StyleSPManager.getBgPath();

		// "wallpaper" or a path that is not a file leaves currentBg null and hasBackground false.
		if (!"wallpaper".equals(bgPath) && new File(bgPath).isFile())
			setCurrentBg(BitmapUtil.createBg(bgPath));

		setShadeColor(StyleSPManager.getBgColor());

		// The popup is built on a worker thread and initialised back on the main thread
		Handler handler = new Handler(new PopupInitCallback());
		PopupLoaderThread popupLoaderThread = new PopupLoaderThread(handler);
		popupLoaderThread.start();

	}

	class PopupInitCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Runs on the main thread after the loader's message, by which time mPWMenu has been
			// assigned.
			AlneniaNoteApplication.this.mPWMenu.init();
			return false;
		}

	}

	class PopupLoaderThread extends Thread {
		private final Handler tempHandler;

		@Override
		public void run() {
			// Cleared before building so readers see false while the popup is under construction.
			hasPopupLoaded = false;
			// Gives this worker thread a Looper while the popup is built; Looper.loop is never
			// called, so the thread ends when run returns.
			Looper.prepare();
			mPWMenu = new MemoEditPopupWindow(getApplicationContext());
			// Sent before hasPopupLoaded becomes true, so init on the main thread may run before
			// or after that flag flips.
			tempHandler.obtainMessage().sendToTarget();
			hasPopupLoaded = true;

			// The listener is called on this worker thread, and only if it was registered before
			// this point.
			if (onPopupLoadFinish != null)
				onPopupLoadFinish.onPopupLoaded(mPWMenu);
		}

		PopupLoaderThread(Handler handler) {
			super();
			tempHandler = handler;
		}
	}

	/**
	 * Builds an image-pick intent whose crop extras use the screen size, which onCreate must
	 * already have stored in StaticProvider.
	 */
	public static Intent getPhotoIntent() {
		Intent it = new Intent("android.intent.action.PICK",
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		it.setType("image/*");
		it.putExtra("aspectX", StaticProvider.getWindowWidth());
		it.putExtra("aspectY", StaticProvider.getWindowHeight());
		it.putExtra("outputX", StaticProvider.getWindowWidth());
		it.putExtra("outputY", StaticProvider.getWindowHeight());
		it.putExtra("scale", true);
		it.putExtra("return-data", true);
		it.putExtra("noFaceDetection", true);
		return it;
	}

	private OnPopupLoadFinish onPopupLoadFinish;

	public interface OnPopupLoadFinish {
		public void onPopupLoaded(MemoEditPopupWindow popupWindow);
	}

	public void setOnPopupLoadFinish(OnPopupLoadFinish onPopupLoadFinish) {
		this.onPopupLoadFinish = onPopupLoadFinish;
	}

	public OnPopupLoadFinish getOnPopupLoadFinish() {
		return onPopupLoadFinish;
	}

	private PreferencesManager preferencesManager;
	private StyleSharedPreferencesManager StyleSPManager;
	private MemoEditPopupWindow mPWMenu;
	private int shadeColor;
	private Bitmap currentBg;
	private Typeface typeface;
	private boolean hasBackground;

	public MemoEditPopupWindow getMemoEditPWMenu() {
		return mPWMenu;
	}

	public void setShadeColor(int color) {
		this.shadeColor = color;
	}

	public int getShadeColor() {
		return shadeColor;
	}

	public void setCurrentBg(Bitmap bg) {
		// Keeps hasBackground in step with whether a bitmap is held.
		if (bg != null)
			setHasBackground(true);
		else
			setHasBackground(false);
		this.currentBg = bg;
	}

	public Bitmap getCurrentBg() {
		return currentBg;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public void setTypeface(String fontFilePath) {
		final File fontFile = new File(fontFilePath);
		// A path that is not a file leaves the previous typeface unchanged.
		if (fontFile.isFile())
			this.typeface = Typeface.createFromFile(fontFile);
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setHasBackground(boolean hasBackground) {
		this.hasBackground = hasBackground;
	}

	public boolean isHasBackground() {
		return hasBackground;
	}

	public PreferencesManager getPreferencesManager() {
		return preferencesManager;
	}

	public StyleSharedPreferencesManager getStyleSharedPreferencesManager() {
		return StyleSPManager;
	}
}
