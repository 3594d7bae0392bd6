/*
 * Base for both background grids: BgGridContainer calls init on a worker thread, and refresh
 * redraws after the items change.
 */
package alnenia.app.notebook.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public abstract class BgGridView extends GridView{

	public BgGridView(Context context) {
		super(context);
	}
	public BgGridView(Context context, AttributeSet set){
		super(context,set);
	}
	public abstract void init();
	public abstract void refresh();
	
}
