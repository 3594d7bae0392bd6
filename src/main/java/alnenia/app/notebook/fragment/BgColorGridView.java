/*
 * Shows a five-column grid of color swatches, one BgGridItem per entry of mColors, built in the
 * constructor and kept in mItems so the adapter always hands back the same view for a position.
 * The adapter is attached only in setOnPicClickListener, so the grid draws nothing until a
 * listener is set. A swatch click reports its color and index to the shared OnPicClickListener
 * with no grid or bitmap and isFile false. addColor keeps mColors and mItems in step, since the
 * adapter counts from one and draws from the other.
 */
package alnenia.app.notebook.fragment;

import alnenia.app.notebook.util.StaticProvider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**背景图选择控件*/
public class BgColorGridView extends BgGridView{
	/**
	 * True only while the constructor builds items; getView returns a ProgressBar during that
	 * window.
	 */
	private boolean isLoading;
	Context context;
	ArrayList<Integer> mColors;
	ArrayList<BgGridItem> mItems;
	protected ColorsAdapter mAdapter;
	public BgColorGridView(Context context) {
		super(context);
	}
	
	/**
	 * Builds one BgGridItem per color up front; addColor builds the item for a color added later.
	 */
	public BgColorGridView(Context context ,ArrayList<Integer> colorList){
		this(context);
		isLoading=true;
		this.context=context;
		this.mColors=colorList;
		mAdapter=new ColorsAdapter();
		mItems=new ArrayList<BgGridItem>();
		setNumColumns(5);
		// Gap is one thirtieth of the window width, e.g. 720px gives 24px between cells.
		int span=StaticProvider.getWindowWidth()/30;
		setHorizontalSpacing(span);
		setVerticalSpacing(span);
		for(int i=0;i<colorList.size();i++){
			BgGridItem item=new BgGridItem(context,getColor(i));
			// mItems starts empty, so pos equals i and each listener carries its color's index.
			int pos=mItems.size();
			item.setOnClickListener(new OnColorClick(item,pos));
			mItems.add(item);
		}
		isLoading=false;
	}
	
	/**
	 * Null until set; clicks before that are ignored.
	 */
	protected BgFragmentView.OnPicClickListener onPicClickListener;

	public void setOnPicClickListener(BgFragmentView.OnPicClickListener onPicClickListener) {
		this.onPicClickListener=onPicClickListener;
		// The adapter is attached here, not in the constructor, so the grid stays empty until a
		// listener arrives.
		setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	

	public BgFragmentView.OnPicClickListener getOnPicClickListener() {
		return onPicClickListener;
	}
	
	public View getView(){
		return isLoading?(new ProgressBar(context)):this;
	}

	public void setColors(ArrayList<Integer> colors){
		this.mColors=colors;
	}

	public ArrayList<Integer> getColors(){
		return mColors;
	}
	
	/**
	 * The new item's position is the old list size, i.e. the index the color now has in mColors.
	 */
	public void addColor(int color){
		mColors.add(color);
		BgGridItem item=new BgGridItem(context,color);
		item.setOnClickListener(new OnColorClick(item,mItems.size()));
		mItems.add(item);
	}
	
	public int getColor(int pos){
		return mColors.get(pos);
	}
	
	public void removeColor(int pos){
		mColors.remove(pos);
	}
	
	class ColorsAdapter extends BaseAdapter{
		public int getCount() {
			return mColors.size();
		}

		public Object getItem(int position) {
			return mColors.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Ignores convertView and returns the prebuilt item, so mItems needs at least getCount()
		 * entries.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			return mItems.get(position);
		}
	}
	
	class OnColorClick implements View.OnClickListener{
		private final BgGridItem item;
		private final int position;
		public void onClick(View v) {
			if(onPicClickListener!=null){
				// Color cells pass a null grid and bitmap and false for isFile; the listener tells
				// them apart by these.
				onPicClickListener.onPicClick(null, item, position, null, item.getColor(), false);
			}
		}
		OnColorClick(BgGridItem item,int position){
			this.item=item;
			this.position=position;
		}
		
	}
	/**
	 * Nothing to load here; every item is already built by the constructor.
	 */
	@Override
	public void init() {

	}
	public void refresh() {
	}
}
