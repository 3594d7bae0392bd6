/*
 * Square image cell used by both grids, one seventh of the window wide, with fore_selector drawn
 * over a background that is a solid color, a picture file or nothing. The color constructor stores
 * and paints the color; the path constructor decodes the file at cell size as a thumbnail, while
 * getBg decodes the same file at window size for use as the real background. getAddBtn builds a
 * cell showing add_btn that opens the photo picker.
 */
package alnenia.app.notebook.fragment;

import alnenia.app.notebook.MemoEditActivity;
import alnenia.app.notebook.R;
import alnenia.app.notebook.util.BitmapUtil;
import alnenia.app.notebook.util.StaticProvider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.io.File;

/**图片对象*/
public class BgGridItem extends ImageView{
	int width;
	public BgGridItem(Context context){
		super(context);
		// e.g. a 720px window gives 102px square cells.
		width=StaticProvider.getWindowWidth()/7;
		setLayoutParams(new AbsListView.LayoutParams(width,width));
		setImageResource(R.drawable.fore_selector);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
		setClickable(true);
	}
	
	public BgGridItem(Context context,int color){
		this(context);
		this.color=color;
		this.setBackgroundColor(color);
	}
	
	public BgGridItem(Context context,String path){
		this(context);	
		this.path=path;
		Bitmap bmpbg=getBmpBackground();
		if(bmpbg!=null){
			// If the file is gone or cannot be decoded, the background stays unset and only the
			// selector shows.
			setBackgroundDrawable(new BitmapDrawable(bmpbg));
		}
	}
	//得到添加按钮
	public static BgGridItem getAddBtn(Context context){
		// The add button carries no color or path, so getColor gives 0 and getPath null.
		BgGridItem item=new BgGridItem(context);
		item.setImageResource(R.drawable.add_btn);
		item.setOnClickListener(new AddBtnClick());
		return item;
	}
	String path;
	public void setPath(String path) {
		this.path = path;
	}
	public String getPath() {
		return path;
	}
	int color;
	public void setColor(int color) {
		this.color = color;
	}
	public int getColor() {
		return color;
	}
	//得到Bitmap
	private Bitmap getBmpBackground(){
		Bitmap bmpbg=null;
		if(path!=null){
			File file=new File(path);
			if(file.exists()){
				bmpbg=BitmapUtil.createBg(path, width, width);
			}
		}
		return bmpbg;
	}
	
	/**
	 * Decodes anew on each call and returns null when path is null or the file no longer exists.
	 */
	public Bitmap getBg(){
		Bitmap bmpbg=null;
		if(path!=null){
			File file=new File(path);
			if(file.exists()){
				bmpbg=BitmapUtil.createBg(path, StaticProvider.getWindowWidth(), StaticProvider.getWindowHeight());
			}
		}
		return bmpbg;
	}

	static class AddBtnClick implements View.OnClickListener{
		public void onClick(View v) {
			// The picked image comes back to memoEditActivity with request code RESULT_PHOTO.
			StaticProvider.memoEditActivity.startActivityForResult(StaticProvider.getPhotoIntent(),MemoEditActivity.RESULT_PHOTO);
		}
		
	}
}
