/*
 * Builds the background menu panel, a third of the window tall, where two titles act as tabs over
 * a picture page and a color page stacked in one RelativeLayout. The constructor inflates
 * menu_background, fills twelve preset colors, wraps a BgPicGridView and a BgColorGridView in
 * BgGridContainer instances and shows the picture page. setOnPicClickListener hands one listener
 * down to both grids, and init starts each container's background load. OnPicClickListener is the
 * single callback through which both grids report a choice.
 */
package alnenia.app.notebook.fragment;

import alnenia.app.notebook.R;
import alnenia.app.notebook.util.StaticProvider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BgFragmentView extends LinearLayout {
	
	public BgFragmentView(Context context){
		super(context);
		this.context=context;
		inflate(context, R.layout.menu_background, this);
		// Integer division, e.g. a 1280px window gives a 426px panel.
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,StaticProvider.getWindowHeight()/3));
		mPager=(RelativeLayout) findViewById(R.id.pager);
		bgTitle=(TextView) findViewById(R.id.title);
		shadeTitle=(TextView) findViewById(R.id.title2);
		bgTitle.setOnClickListener(new BgTitleClick());
		shadeTitle.setOnClickListener(new ShadeTitleClick());
		// Twelve ARGB presets; their order fixes the positions reported by color clicks.
		mColors.add(Color.parseColor("#00000000"));
		mColors.add(Color.parseColor("#50000000"));
		mColors.add(Color.parseColor("#50ffffff"));
		mColors.add(Color.parseColor("#50DD3B3F"));
		mColors.add(Color.parseColor("#50DD5E3F"));
		mColors.add(Color.parseColor("#50CBBE3D"));
		mColors.add(Color.parseColor("#508AB83D"));
		mColors.add(Color.parseColor("#50008F90"));
		mColors.add(Color.parseColor("#5000A57C"));
		mColors.add(Color.parseColor("#5029759E"));
		mColors.add(Color.parseColor("#50AC536E"));
		mColors.add(Color.parseColor("#506E3B97"));
		mColorGrid=new BgColorGridView(context,mColors);
		mPicGrid=new BgPicGridView(context);
		// Index 0 is the picture page and 1 the color page; setCurrentItem, init and hasPic all
		// rely on this order.
		mViews.add(new BgGridContainer(context,mPicGrid));
		mViews.add(new BgGridContainer(context,mColorGrid));
		mPager.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,StaticProvider.getWindowHeight()/3));
		// Both pages overlap in the same RelativeLayout; only their visibility decides which one
		// is seen.
		mPager.addView(mViews.get(0),LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPager.addView(mViews.get(1),LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Marks the picture title selected to match page 0, shown next.
		bgTitle.setSelected(true);
		setCurrentItem(0);
	}
	
	private TextView bgTitle;
	private TextView shadeTitle;
	
	ArrayList<BgGridContainer> mViews=new ArrayList<BgGridContainer>();
	protected RelativeLayout mPager;
	ArrayList<Integer> mColors=new ArrayList<Integer>();
	BgColorGridView mColorGrid;
	BgPicGridView mPicGrid;
	
	View refresh;
	Context context;
	
	protected OnPicClickListener onPicClickListener;
	
	/**
	 * The color grid attaches its adapter only when it receives this listener, so color swatches
	 * appear after this call.
	 */
	public void setOnPicClickListener(OnPicClickListener onPicClickListener){
		this.onPicClickListener=onPicClickListener;
		mColorGrid.setOnPicClickListener(onPicClickListener);
		mPicGrid.setOnPicClickListener(onPicClickListener);
	}
	
	public OnPicClickListener getOnPicClickListener() {
		return onPicClickListener;
	}
	
	/**
	 * addPic places the item just before the add button; refresh re-sets the adapter so the grid
	 * shows it.
	 */
	public void addBgGridItem(BgGridItem item){
		mPicGrid.addPic(item);
		mPicGrid.refresh();
	}
	
	public BgGridContainer getBgGridContainer(int id){
		return mViews.get(id);
	}
	
	/**
	 * Any position other than 0 or 1 leaves both pages as they are.
	 */
	public void setCurrentItem(int position){
		switch(position){
		case 0:mViews.get(0).show();mViews.get(1).hide();break;
		case 1:mViews.get(0).hide();mViews.get(1).show();break;
		}
	}
	
	boolean hasPic;
	public boolean hasPic(){
		return hasPic;
	}
	
	/**
	 * The loads run asynchronously, so hasPic takes container 0's flag as it stands when this
	 * returns; the container sets that flag only when its load finishes.
	 */
	public void init(){
		for(int i=0;i<mViews.size();i++){
			mViews.get(i).init();
		}
		hasPic=!(mViews.get(0)==null || (mViews.get(0).hasPic()==false));
	}
	
	/**
	 * Each title selects itself, deselects the other and shows its own page.
	 */
	class BgTitleClick implements View.OnClickListener{
		public void onClick(View v) {
			bgTitle.setSelected(true);
			shadeTitle.setSelected(false);
			setCurrentItem(0);
		}
	}
	
	class ShadeTitleClick implements View.OnClickListener{
		public void onClick(View v) {
			shadeTitle.setSelected(true);
			bgTitle.setSelected(false);
			setCurrentItem(1);
		}
	}
	
	/**
	 * The picture grid passes itself, the window-sized bitmap and true for isFile; the color grid
	 * passes null for both and false.
	 */
	public interface OnPicClickListener{
		/**点击一个图片
		 *@param adapterView 图片所在的网格，颜色为null
		 *@param view 点击的BgGridItem
		 *@param position 图片的位置
		 *@param bitmap 图片
		 *@param color 颜色
		 *@param isFile 是否是文件
		 * */
		public void onPicClick(AdapterView<?> adapterView,View view,int position,Bitmap bitmap,int color,boolean isFile);
	}
}
