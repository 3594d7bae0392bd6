/*
 * Callback for a search action, receiving the clicked view and the query string.
 */
package alnenia.app.notebook.popup;

import android.view.View;

public interface SearchClickListener {
	public void onSearchClick(View v, String query);
}
