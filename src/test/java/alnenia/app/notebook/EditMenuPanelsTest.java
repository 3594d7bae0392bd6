/*
 * Drives the editor's menu panels for font, background and alignment through the shared popup, and
 * checks each change on the editor's views, in the "notbook_style" preferences, and again after a
 * restart or in a new editor. openPanel opens a new-memo editor, presses Menu, clicks a grid item
 * by position (0 font, 1 background, 2 alignment) and returns the popup, whose fragment area then
 * holds that panel. The opened editor is kept in a field so memoEdit always reads the text box of
 * the latest one.
 */
package alnenia.app.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alnenia.app.notebook.fragment.BgFragmentView;
import alnenia.app.notebook.fragment.FontFragmentView;
import alnenia.app.notebook.popup.MemoEditPopupWindow;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

public class EditMenuPanelsTest extends AppTestBase {

	/**
	 * Set by openPanel or directly by a test; memoEdit reads it, so it must be set first.
	 */
	private MemoEditActivity editor;

	private MemoEditPopupWindow openPanel(int item) {
		editor = startEditor(new Intent(app, MemoEditActivity.class));
		press(editor, KeyEvent.KEYCODE_MENU);
		MemoEditPopupWindow pw = app.getMemoEditPWMenu();
		GridView grid = (GridView) pw.getContentView().findViewById(R.id.grid);
		// Clicks the adapter's view for the position rather than a drawn child of the grid.
		grid.getAdapter().getView(item, null, grid).performClick();
		idle();
		return pw;
	}

	private SharedPreferences style() {
		// The name must match the app's style file exactly as spelled.
		return app.getSharedPreferences("notbook_style", 0);
	}

	private EditText memoEdit() {
		return (EditText) editor.findViewById(R.id.memo_edit);
	}

	@Test
	public void fontPanelChangesSizeColourSpacingAndTypeface() throws Exception {
		File fonts = new File(app.getFilesDir(), "fonts");
		fonts.mkdirs();
		// An empty .ttf is enough to be listed as a face; it shows by its name without the
		// extension.
		new File(fonts, "Song.ttf").createNewFile();
		// The font folder setting must point here before the panel is built, or the file is not
		// listed.
		settings().putString("path_font", fonts.getPath()).commit();
		MemoEditPopupWindow pw = openPanel(0);
		FontFragmentView font = pw.getMenuFont();
		// A panel is shown by becoming the first child of the popup's fragment layout.
		assertEquals(font, ((LinearLayout) pw.getContentView().findViewById(R.id.fragment)).getChildAt(0));

		font.findViewById(R.id.font_btn_size_increase).performClick();
		// One press gives 15, applied to the editor and stored as font_size at once, with no idle
		// needed.
		assertEquals("当前字号：15", ((TextView) font.findViewById(R.id.font_current_size)).getText());
		assertEquals(15f, memoEdit().getTextSize(), 0.01);
		assertEquals(15, style().getInt("font_size", 0));

		// The bars were built on the popup's thread, so their change reaches the editor on the next frame.
		((SeekBar) font.findViewById(R.id.font_seek_rawmargin)).setProgress(30);
		((SeekBar) font.findViewById(R.id.font_seek_pagemargin)).setProgress(40);
		idle();
		// The page-margin bar's 40 becomes the text box's left padding, while the rawmargin bar's
		// 30 is stored as font_space_line.
		assertEquals(40, memoEdit().getPaddingLeft());
		assertEquals(30, style().getInt("font_space_line", 0));

		font.findViewById(R.id.font_color).performClick();
		idle();
		// The colour grid replaces the menu popup: the menu is hidden while the colours show.
		assertTrue(font.getColorPopup().isShowing());
		assertFalse(pw.isShowing());
		GridView colours = (GridView) font.getColorPopup().getContentView();
		// 19 swatches; the one at position 3 is #FF4444 and is applied to the editor's text
		// colour.
		assertEquals(19, colours.getCount());
		colours.getAdapter().getView(3, null, colours).performClick();
		assertEquals(Color.parseColor("#FF4444"), memoEdit().getCurrentTextColor());

		LinearLayout faces = (LinearLayout) font.findViewById(R.id.font_layout);
		// The default face comes first, then one entry per file in the font folder.
		assertEquals(2, faces.getChildCount());
		assertEquals("默认字体", ((TextView) faces.getChildAt(0)).getText());
		assertEquals("Song", ((TextView) faces.getChildAt(1)).getText());
		faces.getChildAt(1).performClick();
		// The typeface is stored by its listed name, not by its file path.
		assertEquals("Song", style().getString("typeface_path", ""));
		Typeface song = ((TextView) faces.getChildAt(1)).getTypeface();
		assertEquals(song, memoEdit().getTypeface());

		// Clearing the app's typeface makes restartApp rebuild it from the stored name, as a fresh
		// process would.
		app.setTypeface((Typeface) null); // as in a new process
		restartApp();
		assertNotNull(app.getTypeface());
		// A typeface other than the default proves the stored font file was loaded.
		assertFalse(Typeface.DEFAULT.equals(app.getTypeface()));
		assertEquals(Color.parseColor("#FF4444"), style().getInt("font_color", 0));
	}

	@Test
	public void fontSizeStaysWithin9And50() {
		// 40 presses up stop at the upper limit 50, and 45 presses down stop at 9; presses past a
		// limit change nothing.
		FontFragmentView font = openPanel(0).getMenuFont();
		for (int i = 0; i < 40; i++)
			font.findViewById(R.id.font_btn_size_increase).performClick();
		assertEquals(50, style().getInt("font_size", 0));
		for (int i = 0; i < 45; i++)
			font.findViewById(R.id.font_btn_size_decrease).performClick();
		assertEquals(9, style().getInt("font_size", 0));
	}

	@Test
	public void backgroundPanelPicksAddsDeletesPicturesAndShades() throws Exception {
		// The picture is written before the restart so the start-up scan lists it in the grid.
		File picDir = new File(app.getPreferencesManager().getPicPath());
		File pic = new File(picDir, "a.png");
		png(pic);
		restartApp();
		BgFragmentView bg = openPanel(1).getMenuBg();
		GridView pics = (GridView) bg.getBgGridContainer(0).getChild();
		// The one picture plus a last tile that asks for a new picture.
		assertEquals(2, pics.getCount());

		pics.getAdapter().getView(0, null, pics).performClick();
		assertTrue(editor.findViewById(R.id.bg).getBackground() instanceof BitmapDrawable);
		assertEquals(pic.getPath(), style().getString("bg_path", ""));

		pics.getAdapter().getView(1, null, pics).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(app.getCacheDir(), "picked.png");
		png(picked);
		// A result whose data is a file Uri is added to the grid and becomes the background.
		shadowOf(editor).receiveResult(pick, MemoEditActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		idle();
		assertEquals(3, pics.getCount());
		String added = style().getString("bg_path", "");
		// The stored path is a new .png file, different from a.png, so the picked image was stored
		// anew.
		assertTrue(added.endsWith(".png") && new File(added).isFile() && !added.equals(pic.getPath()));
		// A camera's answer carries only a thumbnail, no Uri. A second later, so its file, named by
		// the millisecond, is a new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// With three entries, position 2 is the asking tile again.
		pics.getAdapter().getView(2, null, pics).performClick();
		pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		Bitmap thumb = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		// The answer carries a Bitmap under "data" and no Uri, which still adds a picture file.
		shadowOf(editor).receiveResult(pick, MemoEditActivity.RESULT_OK, new Intent().putExtra("data", thumb));
		idle();
		assertEquals(4, pics.getCount());
		assertTrue(new File(style().getString("bg_path", "")).isFile());

		pics.getAdapter().getView(0, null, pics).performLongClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's first item deletes the picture's file and its tile, so four entries become
		// three.
		d.getListView().performItemClick(null, 0, 0);
		idle();
		assertFalse(pic.exists());
		assertEquals(3, pics.getCount());

		// The title2 tab selects the shade grid in container 1 and makes it visible.
		bg.findViewById(R.id.title2).performClick();
		assertTrue(bg.findViewById(R.id.title2).isSelected());
		GridView shades = (GridView) bg.getBgGridContainer(1).getChild();
		assertEquals(View.VISIBLE, bg.getBgGridContainer(1).getVisibility());
		assertEquals(12, shades.getCount());
		shades.getAdapter().getView(3, null, shades).performClick();
		// Shade 3 is a colour with alpha 0x50, set on the shader view over the background and
		// stored as bg_color.
		int shade = Color.parseColor("#50DD3B3F");
		assertEquals(shade, ((ColorDrawable) editor.findViewById(R.id.shader).getBackground()).getColor());
		assertEquals(shade, style().getInt("bg_color", 0));
	}

	@Test
	public void alignmentPanelAlignsTextAndKeepsIt() {
		MemoEditPopupWindow pw = openPanel(2);
		((RadioButton) pw.getMenuStyle().findViewById(R.id.radio_fontalign_center)).performClick();
		// Centre alignment means CENTER_HORIZONTAL with TOP, stored as type 1.
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, memoEdit().getGravity());
		assertEquals(1, style().getInt("font_align_type", 0));
		// A new editor reads the stored type, so the alignment stays.
		editor = startEditor(new Intent(app, MemoEditActivity.class));
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, memoEdit().getGravity());
	}
}
