/*
 * Checks rules below the screens: memo store operations and sort orders, how much a large bitmap
 * is shrunk, how a row's date is worded, and that the help memo is made only once. Memos go
 * straight into the store or through addMemo, and rows are read from the list's adapter.
 */
package alnenia.app.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import alnenia.app.notebook.instance.Memo;
import alnenia.app.notebook.util.BitmapUtil;
import alnenia.app.notebook.util.MemoManager;

import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class RulesTest extends AppTestBase {

	@Test
	public void memoManagerInsertsUpdatesDeletesAndSorts() {
		MemoManager mm = new MemoManager(app).open();
		// Ids grow with each insert; mode 0 puts b first (created 200 after 100), mode 1 puts a
		// first (changed 400 after 300).
		long a = mm.insertMemo(new Memo("a", "first", 100, 400));
		long b = mm.insertMemo(new Memo("b", "second", 200, 300));
		assertTrue(a > 0 && b > a);
		assertEquals("b", mm.getMemoList(0).get(0).getTitle());
		assertEquals("a", mm.getMemoList(1).get(0).getTitle());

		Memo m = mm.getMemo(a);
		m.setMemo("changed");
		assertTrue(mm.updateMemo(m));
		assertEquals("changed", mm.getMemo(a).getMemo());
		// A memo with a null title is refused with -1.
		assertEquals(-1, mm.insertMemo(new Memo(null, "no title", 1, 1)));

		assertTrue(mm.deleteMemo(a));
		// A second delete of the same id finds nothing and returns false.
		assertFalse(mm.deleteMemo(a));
		assertNull(mm.getMemo(a));
		assertEquals(1, mm.getMemoList(0).size());
		mm.close();
	}

	@Test
	public void sampleSizeRoundsToPowerOfTwoUpTo8ThenToMultipleOf8() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.outWidth = 3000;
		o.outHeight = 3000;
		// 3000 by 3000 is nine times the million-pixel limit, so each side shrinks by 3, rounded
		// up to the power of two 4; 9000 by 9000 needs 9, above 8, so it is rounded up to the
		// multiple of 8, 16.
		assertEquals(4, BitmapUtil.computeSampleSize(o, -1, 1000000));
		o.outWidth = 9000;
		o.outHeight = 9000;
		assertEquals(16, BitmapUtil.computeSampleSize(o, -1, 1000000));
	}

	@Test
	public void rowDateIsJustNowRelativeOrCalendarDate() {
		long now = System.currentTimeMillis();
		// Rows by creation are help (just now), "hours" (a relative span to the second) and "days"
		// (a yyyy-MM-dd date).
		long hours = now - 2 * 3600000L, days = now - 3 * 86400000L;
		addMemo("days", "", days, days);
		addMemo("hours", "", hours, hours);
		ListView list = (ListView) startList().findViewById(R.id.memo_list);
		String[] dates = new String[3];
		for (int i = 0; i < 3; i++)
			dates[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.date)).getText().toString();
		assertEquals("刚刚", dates[0]);
		assertEquals(DateUtils.getRelativeTimeSpanString(hours, System.currentTimeMillis(), 1000L).toString(), dates[1]);
		assertEquals(DateFormat.format("yyyy-MM-dd", days).toString(), dates[2]);
	}

	@Test
	public void helpMemoIsMadeOnlyOnFirstStart() {
		startList();
		// A second start finds memos already stored and adds no second help memo.
		MemoListActivity again = startList();
		assertEquals("共有1条笔记", text(again, R.id.memo_header));
	}
}
