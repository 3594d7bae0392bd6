/*
 * Stand-in for the building IDE's LogCatBroadcaster, which forwards the app's log to that IDE.
 * The IDE is not part of this project, so start does nothing and the log stays in logcat.
 */
package unnamed;

import android.content.Context;

public class LogCatBroadcaster {
	public static void start(Context context) {
	}
}
