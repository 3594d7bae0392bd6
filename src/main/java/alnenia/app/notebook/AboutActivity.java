/*
 * Shows an about screen whose text is the installed version name plus a fixed thank-you note,
 * revealed as if typed. onCreate builds that text into strs and posts this Runnable to the
 * main-thread handler. Each run appends the character at index and reposts itself until every
 * character is shown. A long press cancels the pending callback and shows the whole text at once.
 */
package alnenia.app.notebook;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import unnamed.LogCatBroadcaster;

public class AboutActivity extends Activity implements Runnable {

	private TextView mAboutText;

	private String content;
	private char[] strs;
	private int index = 0;
	/**
	 * Runnables posted here run directly; the callback only swallows plain messages, which this
	 * class never sends.
	 */
	private Handler han = new Handler(new NoopMessageCallback());
	/**
	 * Default delay in milliseconds before the next character; run lowers it to 30 once a capital
	 * C has been typed.
	 */
	int sudu = 80;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogCatBroadcaster.start(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		try {
			String versionName = this.getPackageManager().getPackageInfo(
					"alnenia.app.notebook", 0).versionName;
			content = "当前版本：v " + versionName + "\n\n作者：Inkwell团队";
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		TextView CopyRight = (TextView) findViewById(R.id.copyright);
		CopyRight.setText(copyright);
		mAboutText = (TextView) findViewById(R.id.about_text);
		// Adds the text size plus 4 px and a 0.2 multiplier of line height between lines; for a 40
		// px font that is 44 px plus a fifth of a line.
		mAboutText.setLineSpacing(mAboutText.getTextSize() + 4, 0.2f);
		mAboutText.setOnLongClickListener(new ContentLongClickListener());
		strs = (content + authorNote).toCharArray();

		// post runs the first character on the next main-loop pass with no delay.
		han.post(this);
	}

	private final String copyright = "\nCopyright © Inkwell 2014-2014 All rights reserved";
	private String authorNote = "\n\n感谢您使用InkwellNote!\n您的支持就是我们最大的动力!\n\n如果您对我们有意见或建议，请联系我们(^-^)\n\n联系邮箱：support@inkwell.example";

	// Types the about text one character at a time; pauses longer after colons and line breaks
	@Override
	public void run() {
		String string = String.valueOf(strs[index]);
		mAboutText.append(string);
		index++;
		{
			// Delay before the next character: 300 ms after a full-width colon or a line break,
			// otherwise sudu.
			int speedTemp = sudu;
			if ("：".equals(string) || "\n".equals(string))
				speedTemp = 300;

			if ("C".equals(string))
				sudu = 30;
			if (index >= strs.length)
				stop();
			else
				han.postDelayed(this, speedTemp);
		}
	}

	private void stop() {
		// Removing the pending callback ends the repost chain, so no further characters are
		// appended.
		han.removeCallbacks(this);
	}

	class NoopMessageCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			return true;
		}

	}

	class ContentLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			stop();
			// Replaces the partly typed text with the full string; index is left where typing
			// stopped.
			mAboutText.setText(content + authorNote);
			return true;
		}

	}
}
