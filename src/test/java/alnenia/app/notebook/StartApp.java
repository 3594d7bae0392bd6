/*
 * Launches the memo list through the shared test base, prints its header and each row's title and
 * date, then draws the whole window into a bitmap saved as a PNG.
 */
package alnenia.app.notebook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does: the Application from the manifest, then the launcher activity.
 * Prints what the first screen shows and writes it to target/start.png. Run: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		MemoListActivity activity = startList();

		System.out.println(((TextView) activity.findViewById(R.id.memo_header)).getText());
		ListView list = (ListView) activity.findViewById(R.id.memo_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows come straight from the adapter with no recycled view, so every item is printed,
			// including rows the list has not laid out.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(((TextView) row.findViewById(R.id.title)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.date)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		// Takes the decor view's laid-out size; a width or height of zero makes createBitmap
		// throw.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}
}
