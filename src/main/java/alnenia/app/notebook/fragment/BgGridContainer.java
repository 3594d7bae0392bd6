/*
 * Wraps one BgGridView with a loading spinner and keeps the grid invisible until its init has run
 * off the main thread. init runs child.init() in an AsyncTask, then shows the grid, hides the
 * spinner and sets hasPic when the grid holds child views. loadPicFromIntent decodes the image a
 * picker returned, scales it to the window, writes it as PNG to outFile and hands bitmap and path
 * to memoEditActivity, all in a second AsyncTask. show and hide switch the whole container, which
 * BgFragmentView uses to change pages.
 */
package alnenia.app.notebook.fragment;

import alnenia.app.notebook.R;
import alnenia.app.notebook.util.BitmapUtil;
import alnenia.app.notebook.util.StaticProvider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**背景图选择控件的容器*/
public class BgGridContainer extends RelativeLayout{
	ProgressBar bar;
	private BgGridView child;
	private Context context;
	public BgGridContainer(Context context,BgGridView child) {
		super(context);
		this.context=context;
		this.child=child;
		// loading_layout supplies the spinner looked up as R.id.progress below; the child starts
		// invisible so only the spinner shows until Task finishes.
		inflate(context,R.layout.loading_layout,this);
		child.setVisibility(View.INVISIBLE);
		addView(child,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		bar=(ProgressBar) findViewById(R.id.progress);
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	}

	public BgGridView getChild(){
		return child;
	}
	
	boolean hasPic;
	public void setHasPic(boolean hasPic){
		this.hasPic=hasPic;
	}
	public boolean hasPic(){
		return hasPic;
	}
	/**
	 * doInBackground ignores its arguments; the array only starts the task.
	 */
	public void init(){
		new Task().execute(new Void[]{null,null,null});
	}
	
	public void loadPicFromIntent(Intent data,ContentResolver resolver,File outFile){
		// The spinner stays up until LoadPicTask's onPostExecute, which hides it whether or not a
		// bitmap was found.
		bar.setVisibility(VISIBLE);
		new LoadPicTask(resolver,outFile).execute(data);
	}
	
	public void hide(){
		setVisibility(View.INVISIBLE);
	}
	public void show(){
		setVisibility(View.VISIBLE);
	}
	
	private class Task extends AsyncTask<Void, Void, Void>{

		protected Void doInBackground(Void... params) {
			// Runs off the UI thread; for the picture grid this is the folder scan and thumbnail
			// decoding.
			child.init();
			return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			child.setVisibility(View.VISIBLE);
			bar.setVisibility(View.GONE);
			// getChildCount counts the views the GridView currently holds, not the adapter's
			// items.
			if(child.getChildCount()>0)
				hasPic=true;
		}
	}
	
	class LoadPicTask extends AsyncTask<Intent, Void, Object[]>{

		private final File outFile;
		private final ContentResolver resolver;
		
		LoadPicTask(ContentResolver resolver,File outFile){
			this.resolver=resolver;
			this.outFile=outFile;
		}
		
		protected Object[] doInBackground(Intent... params) {
			Object[] objs = null;
			Intent data = params[0];
			Bitmap bmp = null;
			try {
				// First try the full image behind the intent's Uri; without one, or on failure, fall
				// back to the "data" extra.
				if(data.getData()!=null)
					bmp = MediaStore.Images.Media.getBitmap(resolver,data.getData());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if(bmp==null){
				// This warning is logged whenever the Uri attempt yields nothing, even if the
				// extra then supplies a bitmap.
				bmp=(Bitmap) data.getParcelableExtra("data");
				Log.w("Add Pic From Intent", "Bitmap get A plan failed");
			}
			if(bmp==null){
				Log.w("Add Pic From Intent", "Bitmap get B plan failed");
			}
			else{
				// Scaled against the window size so the saved file matches the full-screen
				// background it will become.
				Bitmap small =BitmapUtil.scaleBitmap(bmp, StaticProvider.getWindowWidth(), StaticProvider.getWindowHeight());
				try {
					FileOutputStream out=new FileOutputStream(outFile);
					small.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A write failure returns null, so nothing is added, but onPostExecute still
					// hides the spinner.
					return null;
				}
				// Slot 0 holds the scaled bitmap and slot 1 the file path; objs stays null when
				// both sources fail or the file cannot be written.
				objs = new Object[2];
				objs[0]=small;
				objs[1]=outFile.getPath();
			}
			return objs;
		}
		
		protected void onPostExecute(Object[] result) {
			// result is null when no bitmap could be read from the intent
			if(result!=null){
				// StaticProvider.memoEditActivity must be set; it receives the bitmap and the
				// saved path.
				StaticProvider.memoEditActivity.onBgGridItemAdded((Bitmap)result[0],(String)result[1]);
			}
			bar.setVisibility(GONE);
		}
	}
}
