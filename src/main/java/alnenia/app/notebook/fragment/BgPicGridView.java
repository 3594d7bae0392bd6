/*
 * Shows the picture files of one folder as a five-column grid followed by an add button cell. The
 * folder comes from PreferencesManager.getPicPath, or the app's background folder when that is not
 * a directory, and is created if missing. init, run off the UI thread by BgGridContainer, builds
 * one BgGridItem per image file into mPics with the add button last, and the adapter returns those
 * views directly. A click reports the picture's current index and window-sized bitmap; a long
 * press offers deletion, which removes the file and the item and re-sets the adapter.
 */
package alnenia.app.notebook.fragment;

import alnenia.app.notebook.R;
import alnenia.app.notebook.data.PreferencesManager;
import alnenia.app.notebook.util.StaticProvider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;

/**背景图选择控件*/
public class BgPicGridView extends BgGridView {
	private boolean isLoading=true;
	Context context;
	ArrayList<BgGridItem> mPics;
	protected PicsAdapter mAdapter;
	private File f;
	public BgPicGridView(Context context) {
		super(context);
		this.context=context;
		this.mPics=new ArrayList<BgGridItem>();
		PreferencesManager pref=new PreferencesManager(context);
		f=new File(pref.getPicPath());
		// mkdirs below runs only if the chosen folder does not exist at all.
		if(!f.isDirectory()){
			f=new File(StaticProvider.getAlneniaPath()+"/background");
		}
		if(!f.exists()){
			f.mkdirs();
		}
		mAdapter=new PicsAdapter();
		this.setAdapter(mAdapter);
		this.setNumColumns(5);
		int span=StaticProvider.getWindowWidth()/30;
		setHorizontalSpacing(span);
		setVerticalSpacing(span);
	}
	
	private BgPicGridView getInstance(){
		return this;
	}
	
	/**
	 * Re-setting the adapter makes the GridView rebuild its cells from mPics after an item was
	 * added or removed.
	 */
	public void refresh(){
		setVisibility(View.GONE);
		setAdapter(mAdapter);
		setVisibility(View.VISIBLE);
	}
	
	public Parcelable onSaveInstanceState(){
		return super.onSaveInstanceState();
	}
	
	public void init() {
		File[]files=f.listFiles();
		// listFiles gives null when the folder cannot be listed; then no add button is appended
		// and isLoading stays true.
		if(files!=null){
			for(int i=0;i<files.length;i++){
				String path=files[i].getAbsolutePath();
				// Suffix match is case-sensitive, so a file named "a.PNG" is not listed.
				boolean isPic=path.endsWith(".png")
				|| path.endsWith(".jpg")
				|| path.endsWith(".pneg")
				|| path.endsWith(".jpeg")
				|| path.endsWith(".bmp");
				if(isPic){
					BgGridItem item=new BgGridItem(context,path);
					// Only a starting value; onClick and onLongClick look the index up again with
					// indexOf.
					PicClick picClick=new PicClick(mPics.size());
					item.setOnClickListener(picClick);
					item.setOnLongClickListener(picClick);
					mPics.add(item);
				}
			}
			BgGridItem addBtn=BgGridItem.getAddBtn(context);
			mPics.add(addBtn);
			isLoading=false;
		}
	}
	
	protected BgFragmentView.OnPicClickListener onPicClickListener;

	public void setOnPicClickListener(BgFragmentView.OnPicClickListener onPicClickListener) {
		this.onPicClickListener=onPicClickListener;
	}
	

	public BgFragmentView.OnPicClickListener getOnPicClickListener() {
		return onPicClickListener;
	}
	
	public void addPic(BgGridItem item){
		// Inserts just before the add button, so mPics must not be empty; with three pictures plus
		// the button (size 4) the item lands at index 3 and the button moves to 4.
		PicClick picClick=new PicClick(mPics.size()-1);
		item.setOnClickListener(picClick);
		item.setOnLongClickListener(picClick);
		mPics.add(mPics.size()-1,item);
	}
	
	public void removePic(int pos){
		mPics.remove(pos);
	}
	
	public BgGridItem getPic(int pos){
		return mPics.get(pos);
	}
	
	public int getPicCount(){
		return mPics.size();
	}
	
	class PicsAdapter extends BaseAdapter{
		
		
		public int getCount() {
			return mPics.size();
		}

		public Object getItem(int position) {
			return mPics.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Ignores convertView and always returns the prebuilt item for that position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			return getPic(position);
		}
		
	}
	
	
	private class PicClick implements View.OnClickListener,View.OnLongClickListener{
		
		private int position;
		public PicClick(int pos){
			position=pos;
		}
		
		public void onClick(View v) {
			if(onPicClickListener!=null){
				// The index is looked up at click time so it stays right after earlier deletions.
				position=mPics.indexOf(v);
				BgGridItem item=mPics.get(position);
				onPicClickListener.onPicClick(getInstance(),item, position, item.getBg(), item.getColor(), true);
				Log.i("OnPicClick", "position="+position);
			}
		}

		public boolean onLongClick(View v) {
			// Saved for DeleteItemClick, which reads it once the user picks from the dialog.
			position=mPics.indexOf(v);
			// The dialog uses memoEditActivity as its context; which is not checked, so any entry
			// of R.array.item_delete deletes.
			new AlertDialog.Builder(StaticProvider.memoEditActivity).setItems(R.array.item_delete, new DeleteItemClick()).create().show();
			return true;
		}
		
		class DeleteItemClick implements DialogInterface.OnClickListener{

			public void onClick(DialogInterface dialog, int which) {
				// Deletes the file first, then drops the item from mPics, and refresh redraws the
				// grid without it.
				new File(mPics.get(position).getPath()).delete();
				removePic(position);
				refresh();
			}
			
		}

	}
}
