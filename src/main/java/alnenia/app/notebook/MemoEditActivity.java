/*
 * Runs the screen for creating, reading and editing one memo. onCreate wires up the popup menu,
 * which may arrive later through the application's load callback, and the in-page searcher, then
 * calls init. init reads the intent's "state" extra and either loads a stored memo by id, starts a
 * blank one, or fills a blank one from shared text or a file URI. onStart reapplies the typeface,
 * background bitmap, shade colour, font style and alignment kept by the application and the style
 * preferences; each menu callback updates the views and commits the choice back. The memo object
 * is the baseline for hasChange, which finish uses to decide between exiting, auto-saving or
 * asking the user.
 */
package alnenia.app.notebook;

import alnenia.app.notebook.data.FontInfo;
import alnenia.app.notebook.data.PreferencesManager;
import alnenia.app.notebook.data.StyleSharedPreferencesManager;
import alnenia.app.notebook.fragment.BgGridContainer;
import alnenia.app.notebook.fragment.BgGridItem;
import alnenia.app.notebook.fragment.BgPicGridView;
import alnenia.app.notebook.instance.Memo;
import alnenia.app.notebook.popup.MemoEditPopupWindow;
import alnenia.app.notebook.popup.SearchClickListener;
import alnenia.app.notebook.util.MemoManager;
import alnenia.app.notebook.util.StaticProvider;
import alnenia.app.view.ToastView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import unnamed.LogCatBroadcaster;

public class MemoEditActivity extends Activity{

	private static String TAG = " -- EditActivity";
	
	// 最大界面显示字数
	private static final int MAX_TEXT_SHOW = 100000;
	
	/**
	 * Compared against the request code, not the result code, in onActivityResult.
	 */
	public static final int RESULT_PHOTO = 256;
	
	/**
	 * STATE_READ is loaded exactly like STATE_EDIT here; STATE_NEWMEMO becomes STATE_EDIT after
	 * the first insert in saveMemo.
	 */
	public static final int STATE_EDIT = 1;
	public static final int STATE_READ = 2;
	public static final int STATE_NEWMEMO = 3;

	private AlneniaNoteApplication application;
	
	/**
	 * Its title and text change only in saveMemo, so hasChange compares the editors against the
	 * last saved or loaded values.
	 */
	private Memo memo;
	private int state;
	
	private TextView mDateText;
	private TextView mCountText;
	private EditText mTitleEdit;
	private EditText mMemoEdit;	
	
	private MemoEditPopupWindow mPWMenu;
	private TextSearcher mSearcher;
	
	/**
	 * Shared with the application. It is replaced only after recycle() has freed the old bitmap
	 * and cleared the application's reference.
	 */
	Bitmap currentBg;
	/**
	 * Reset and recomputed in onStart; superFinish and startActivity read it to choose transition
	 * animations.
	 */
	private boolean hasBackground;
	
	private View shader;
	private View divider;
	private ConstantSizeView root;
	
	protected StyleSharedPreferencesManager mStyleSPManager;
	
	private ToastView toaster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogCatBroadcaster.start(this);
		super.onCreate(savedInstanceState);
		StaticProvider.memoEditActivity = this;
		application = (AlneniaNoteApplication)getApplication();
		setContentView(R.layout.activity_memo_edit);
		
		root = (ConstantSizeView)findViewById(R.id.bg);
		shader = findViewById(R.id.shader);
		
		ScrollView editScroll = (ScrollView)findViewById(R.id.memo_edit_scroll); 
		editScroll.setOverScrollMode(View.OVER_SCROLL_ALWAYS); 
		
		toaster = new ToastView(this);
		
		// The listener is registered before the hasPopupLoaded check, so the menu is bound whether
		// it is ready now or later. Until then mPWMenu stays null, and the menu key only logs a
		// warning.
		application.setOnPopupLoadFinish(new PopupLoadListener());
		if(application.hasPopupLoaded()){
			mPWMenu = application.getMemoEditPWMenu();
			initPopupWindow();
		}

		// The TextSearcher constructor calls findViewById, so it must run after setContentView.
		mSearcher = new TextSearcher(getApplicationContext());
		mSearcher.setSearchClickListener(new TextSearchListener());
		
		init();
		
	}
	
	/**
	 * The popup instance comes from the application, so these listeners must be rebound to each
	 * new activity instance.
	 */
	private void initPopupWindow() {
		mPWMenu.setOnPopupSettingChangeListener(new MenuViewListener());
		mPWMenu.setAnchor(root);
		mPWMenu.setOnTopBarItemClickListener(new TopbarClickListener());
	}
	
	private void init(){
	
		mStyleSPManager = application.getStyleSharedPreferencesManager();
		currentBg = application.getCurrentBg();
		
		Intent intent = getIntent();
		setState(intent.getIntExtra("state", STATE_NEWMEMO));	
		
		mTitleEdit = (EditText)findViewById(R.id.title_edit);
		mMemoEdit = (EditText)findViewById(R.id.memo_edit);
		mDateText = (TextView)findViewById(R.id.memo_date);
		mCountText = (TextView)findViewById(R.id.memo_count);
		divider = findViewById(R.id.divider);
		
		// Registered while the editor is still empty, so the counter starts at 0 and animates up
		// when initMemoInfo or the intent fills the text.
		mMemoEdit.addTextChangedListener(new MemoEditorListener());
		
		// 保证memoedit输入法防止抢焦点
		mDateText.setFocusable(true);
		mDateText.setFocusableInTouchMode(true);
		mDateText.requestFocus();

		// STATE_NEWMEMO is the default when the intent carries no "state" extra.
		if(state==STATE_EDIT || state==STATE_READ){
			initMemoInfo();
		} else if(state==STATE_NEWMEMO){
			createMemoInfo();
			
			intent = getIntent();
			String action = intent.getAction();
			if(Intent.ACTION_SEND.equals(action) ) {
				
				mTitleEdit.setText(intent.getStringExtra(Intent.EXTRA_TITLE));
				mMemoEdit.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
					
			} else if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_EDIT.equals(action)) {
				Uri uri = intent.getData();
				if("file".equals(uri.getScheme())){
					File file = new File(uri.getPath());
					try {
						// Files under the app's own data directory are refused. The IOException is
						// caught below and only logged, which leaves both fields empty.
						if(isInAppDataDir(file)){
							throw new IOException("File is not readable from here: " + file);
						}
						String s = StaticProvider.readFileContent(file);
						mMemoEdit.setText(s);
						
						String fileName = file.getName();
						// Only the last extension is dropped: "notes.txt" gives "notes", "a.b.txt"
						// gives "a.b", and "README" stays "README".
						int dot = fileName.lastIndexOf(".");
						mTitleEdit.setText(dot >= 0 ? fileName.substring(0, dot) : fileName);
						
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			} else {
				// A plain new memo puts the cursor in the title. Intent-filled memos keep focus on
				// the date label set above.
				mTitleEdit.requestFocus();
			}
		} 
			
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * stops a sibling such as "/x/app2" from matching the data directory "/x/app".
	 */
	private boolean isInAppDataDir(File file) throws IOException {
		String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
	}
	
	private void initMemoInfo(){
		Intent intent =getIntent();
		// With no "memo_id" extra, id 0 is requested.
		long memoID = intent.getLongExtra("memo_id", 0);
	
		MemoManager mm = new MemoManager(getApplicationContext()).open();
		memo = mm.getMemo(memoID);
		mm.close();
		
		mTitleEdit.setText(memo.getTitle());
		mMemoEdit.setText(memo.getMemo());
		setDate(memo.getCreatedDate());
		// Shows the stored length at first; MemoEditorListener overwrites this label as soon as
		// the text changes.
		mCountText.setText("当前字号："+getMemoLength());
	}
	
	/**
	 * Empty title and text mean hasChange becomes true as soon as anything is typed or filled in
	 * from the intent.
	 */
	private void createMemoInfo(){
		long date = System.currentTimeMillis();
		memo = new Memo("", "", date , date);
		setDate(date);
	}
	
	protected void onStart(){
		super.onStart();
		
		hasBackground = false;
		Typeface tf = application.getTypeface();
		if(tf != null){
			mTitleEdit.setTypeface(tf);
			mMemoEdit.setTypeface(tf);
			mDateText.setTypeface(tf);
			mCountText.setTypeface(tf);
		}
		
		if(currentBg!=null){
			root.setBackgroundBitmap(currentBg);
			hasBackground = true;
		}

		// -1 marks "no shade colour". The stored colour is used as a fallback and cached on the
		// application so later starts skip the preference read.
		if(application.getShadeColor()!=-1){
			shader.setBackgroundColor(application.getShadeColor());
		} else {
			int color = mStyleSPManager.getBgColor();
			if(color!=-1){
				application.setShadeColor(color);
				shader.setBackgroundColor(color);
			}
		}
		
		refreshFontStyle(mStyleSPManager.getFontInfo());
		setGravityByAlignType(mStyleSPManager.getFontAlignType());
		
	}
	
	/**
	 * Builds the delete confirmation for DIALOG_SURE_DELETE; any other id falls through to the
	 * default handling.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case DIALOG_SURE_DELETE :
			dialog = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setIcon(R.drawable.icon_delete)
			.setMessage("确定要删除当前笔记吗？")
			.setPositiveButton("确定", new DeleteConfirmListener())
			.setNegativeButton("取消", null)
			.create();	
			break;
			default :dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	/**
	 * Called from onStart with the stored info as well as from the menu, so it re-commits
	 * unchanged values on every start.
	 */
	private void refreshFontStyle(FontInfo info){
		
		int color = info.getFontColor();
		
		mMemoEdit.setTextSize(info.getFontSize());
		mMemoEdit.setTextColor(color);
		// The extra spacing is added to a line height scaled by 0.1. For size 16 and line space 4,
		// each line is about a tenth of its natural height plus 26.
		mMemoEdit.setLineSpacing(6 + info.getFontSize() + info.getFontLineSpace(),0.1f);
		// The margin setting pads left and right only; top and bottom are fixed at 10.
		mMemoEdit.setPadding(info.getFontMarginSpace(), 10, info.getFontMarginSpace(), 10);
		
		divider.setBackgroundColor(color);
		mTitleEdit.setTextColor(color);
		mDateText.setTextColor(color);
		mCountText.setTextColor(color);
		
		mStyleSPManager.putFontInfo(info);
		mStyleSPManager.commit();

	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == RESULT_OK && requestCode == RESULT_PHOTO){
			
			// If the process was killed while the picker was open, the popup may not have reloaded
			// yet. In that case the picture is dropped and the user is asked to pick it again.
			if(application.hasPopupLoaded()){
				BgGridContainer bpgv = mPWMenu.getMenuBg().getBgGridContainer(0);
				String picPath = application.getPreferencesManager().getPicPath();	
				// The copy is named "<picPath>/<current millis>.png".
				picPath += "/"+System.currentTimeMillis()+".png" ;
				bpgv.loadPicFromIntent(data,getContentResolver(),new File(picPath));
			} else {
				Log.w(TAG, prepareStr);
				new ToastView(this).showToast("抱歉!可能由于内存不足，程序被强行关闭了\n请重新选择图片 ≥﹏≤", 500);
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private static final String prepareStr = "Process has been killed before,init application ing,cannot exe onActivityResult in normal";

	/**
	 * Recycles the old bitmap before taking the new one, makes the new one the background,
	 * persists its path, and adds it to the grid. mPWMenu must already be set.
	 */
	public void onBgGridItemAdded(Bitmap bg,String path) {
		
		recycle();
		currentBg = bg;
		application.setCurrentBg(currentBg);
		root.setBackgroundDrawable(new BitmapDrawable(currentBg));
		
		mStyleSPManager.putBgPath(path);
		mStyleSPManager.commit();
	
		mPWMenu.addBgGridItem(new BgGridItem(application,path));
		
	}
	
	class MenuViewListener implements MemoEditPopupWindow.OnPopupSettingChangeListener{
		@Override
		public void onPicClick(AdapterView<?> parent, View view, int position,
				Bitmap result, int color, boolean isPic) {
			// A colour pick only tints the shade layer. A picture pick replaces the background
			// bitmap.
			if(!isPic){
				shader.setBackgroundColor(color);
				mStyleSPManager.putBgColor(color);
				application.setShadeColor(color);
				Log.i(TAG+" BG COLOR", "COLOR = " + Integer.toHexString(color));
			} else {
				// Skipping the current bitmap prevents recycle() from freeing the very bitmap
				// about to be displayed.
				if(result!=null&&!result.equals(currentBg)){
					recycle();
					currentBg = result;
					application.setCurrentBg(currentBg);
					root.setBackgroundDrawable(new BitmapDrawable(currentBg));
					// Assumes picture clicks come from a BgPicGridView; the path is looked up by
					// the clicked position.
					mStyleSPManager.putBgPath(((BgPicGridView)parent).getPic(position).getPath());
				}
			}
			// One commit covers both the colour branch and the picture branch.
			mStyleSPManager.commit();
		}

		@Override
		public void onTypefaceClick(View view,Typeface tf, String path,int index) {

			application.setTypeface(tf);
			mTitleEdit.setTypeface(tf);
			mMemoEdit.setTypeface(tf);
			mCountText.setTypeface(tf);
			mDateText.setTypeface(tf);
			
			// The default typeface is stored as the marker "default" rather than as a file path.
			if(tf.equals(Typeface.DEFAULT))
				mStyleSPManager.putTypefacePath("default");
			else
				mStyleSPManager.putTypefacePath(path);
			mStyleSPManager.commit();
		}

		@Override
		public void onFontInfoChange(FontInfo info) {
			refreshFontStyle(info);
		}
		
		@Override
		public void onFontAlignTypeChange(RadioGroup group, int radioButtonId) {
			// The radio button id is used directly as the alignment code read by
			// setGravityByAlignType.
			setGravityByAlignType(radioButtonId);
			mStyleSPManager.putFontAlignType(radioButtonId);
			mStyleSPManager.commit();
		}
		
		
	}
	/**
	 * Holds the last value passed to setGravityByAlignType.
	 */
	int alignType = 0;
	
	void log(String s){
		Log.i(TAG, s);
	}
	/**
	 * 0 aligns left, 1 centres and 2 aligns right, all top-anchored. Any other value leaves the
	 * gravity unchanged.
	 */
	void setGravityByAlignType(int radioButtonId){
		alignType = radioButtonId;
		switch (alignType) {
		case 0:
			mMemoEdit.setGravity(Gravity.LEFT|Gravity.TOP);
			break;
		case 1:
			mMemoEdit.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
			break;
		case 2:
			mMemoEdit.setGravity(Gravity.RIGHT|Gravity.TOP);
			break;
		}
	}
	
	/**
	 * A recycled bitmap cannot be drawn again, so both this field and the application's copy are
	 * cleared. System.gc only hints that memory should be reclaimed.
	 */
	private void recycle(){
		if(currentBg!=null){
			if(!currentBg.isRecycled())
				currentBg.recycle();
			currentBg = null;
			application.setCurrentBg(null);
			System.gc();
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_MENU:
			// 检测是否已经初始化menu
			if(mPWMenu!=null){
				if(!mPWMenu.isShowing()){
					hideInputMethod();
					mPWMenu.showAtLocation(mMemoEdit, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
					mPWMenu.setFocusable(true);
					mPWMenu.getTopbar().startAnimation();
				}
			} else {
				Log.w(TAG+" WRONG", "popup window hasnot prepare, init thread is still running");
			}
			
			break;
		default :res = super.onKeyUp(keyCode, event);
		}
		return res;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean res;
		// Back while the searcher is visible hides it and is consumed. If the soft input state is
		// "visible", the key is passed on instead.
		if(KeyEvent.KEYCODE_BACK==keyCode &&
				mSearcher!=null && mSearcher.isShowing()){
			int mode = getWindow().getAttributes().softInputMode;
			if(mode==WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE){
				res = super.onKeyDown(keyCode, event);
			} else {
				mSearcher.hideSearcher();
				res = true;
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	class TopbarClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topbar_return:
				mPWMenu.dismiss();
				finish();
				break;
			case R.id.topbar_share:
				Intent mailIntent = new Intent();
				mailIntent.setAction(Intent.ACTION_SEND);
				mailIntent.addCategory(Intent.CATEGORY_DEFAULT);
				// The title goes into both the subject and the title extras, so different share
				// targets can pick either.
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, mTitleEdit.getText().toString());
				mailIntent.putExtra(Intent.EXTRA_TEXT, mMemoEdit.getText().toString()+"(分享来自AndreamNote)");
				mailIntent.putExtra(Intent.EXTRA_TITLE, mTitleEdit.getText().toString());
				mailIntent.setType("text/plain"); 
				mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(mailIntent, "请选择分享方式"));

				break;
			case R.id.topbar_search:
				mPWMenu.dismiss();
				
				if(!mSearcher.isShowing()){
					mSearcher.showSearcher();
				}
				
				break;
			// Saves before dismissing. A new memo is inserted here once and updated on later
			// saves.
			case R.id.topbar_save:
				saveMemo();
				mPWMenu.dismiss();
				break;
			case R.id.topbar_backup:
				// Backs up the current editor text, not the saved memo. The toast shows either the
				// returned path or a failure message.
				try {
					String backupPath = StaticProvider.backupMemo(MemoEditActivity.this, 
							mTitleEdit.getText().toString(),
							mMemoEdit.getText().toString(), 
							System.currentTimeMillis());
					
					showNewToast("成功备份至\n"+backupPath);
					
				} catch (IOException e) {
					e.printStackTrace();
					showNewToast("备份失败!");
				} 
				
				break;
			case R.id.topbar_delete:
				// showDialog creates the dialog through onCreateDialog once per id and reuses it
				// afterwards.
				showDialog(DIALOG_SURE_DELETE);
				break;
			}
			
		}
	}
	
	/**
	 * Wraps the search bar already present in the activity layout. Showing and hiding only switch
	 * its visibility, and findViewById here resolves against the activity.
	 */
	private class TextSearcher{
		private Context mContext;
		protected SearchClickListener searchClickListener;
		private View searchView;
		
		private EditText mSearchEdit;
		private Button mSearchBtnLast;
		private Button mSearchBtnNext;
		
		public TextSearcher(Context context){
			mContext = context;
			
			searchView = findViewById(R.id.search_layout);
			
			mSearchEdit = (EditText)searchView.findViewById(R.id.search_edit);
			mSearchBtnLast = (Button)searchView.findViewById(R.id.search_btn_last);
			mSearchBtnNext = (Button)searchView.findViewById(R.id.search_btn_next);
			
			SearchButtonClickListener searchBtnClickListener = new SearchButtonClickListener();
			mSearchBtnLast.setOnClickListener(searchBtnClickListener);
			mSearchBtnNext.setOnClickListener(searchBtnClickListener);
			searchView.setOnKeyListener(new SearchKeyListener());
		}
		
		public void setSearchClickListener(SearchClickListener searchClickListener){
			this.searchClickListener = searchClickListener;
		}
		
		public SearchClickListener getSearchClickListener(){
			return searchClickListener;
		}
		
		public void showSearcher(){
			searchView.setVisibility(View.VISIBLE);
		}
		
		public void hideSearcher(){
			searchView.setVisibility(View.GONE);
		}
		
		/**
		 * True when the input method is currently attached to the search field.
		 */
		public boolean isActive(){
			InputMethodManager imm = getIMM();
			return imm.isActive(mSearchEdit);
		}
		
		public void toggle(){
			if(searchView.getVisibility()==View.VISIBLE)
				hideSearcher();
			else
				showSearcher();
		}
		
		public boolean isShowing(){
			return searchView.getVisibility()==View.VISIBLE;
		}
		
		class SearchEditClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				if(searchClickListener!=null){
					String search = mSearchEdit.getText().toString();
					searchClickListener.onSearchClick(v, search);
				}
			}
		}
		
		class SearchButtonClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				if(searchClickListener!=null){
					String search = mSearchEdit.getText().toString();
					searchClickListener.onSearchClick(v, search);
				}
			}
		}
		
		/**
		 * Returns false, so the back key still reaches other handlers after this one. The first
		 * press hides the keyboard if it serves either field; otherwise the bar is hidden.
		 */
		class SearchKeyListener implements View.OnKeyListener{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				
				case KeyEvent.KEYCODE_BACK :
					if(getIMM().isActive(mSearchEdit) || getIMM().isActive(mMemoEdit)){
						hideInputMethod();
					} else {
						hideSearcher();
					}
					
					break;
				
				}
				return false;
			}
		}
	}
	
	/**
	 * Searches relative to the current selection, so repeated presses step from match to match.
	 */
	class TextSearchListener implements SearchClickListener{
		@Override
		public void onSearchClick(View v, String search) {
			if(search==null || search.equals(""))
				return;
			
			int position = 0;
			
			mMemoEdit.requestFocus();
			
			String memoStr = mMemoEdit.getText().toString();
			int selectionStart = mMemoEdit.getSelectionStart();
			int selectionEnd = mMemoEdit.getSelectionEnd();
			switch (v.getId()) {
			case R.id.search_btn_last:
				// Only text before selectionStart is searched, so the selected match is not found
				// again. For "abcabc" with 3..6 selected, searching "abc" selects 0..3.
				String last = memoStr.substring(0,selectionStart);
				position=last.lastIndexOf(search);
				if(position!=-1){
					mMemoEdit.setSelection(position, position+search.length());
				} else {
					showToast("在光标位置之前找不到 " + search + " ！");
				}
				
				break;
			case R.id.search_btn_next:
	
				
				// Starts at selectionEnd. For "abcabc" with 0..3 selected, searching "abc" finds 3
				// and selects 3..6.
				position =memoStr.indexOf(search,selectionEnd);
				if(position!=-1){
					mMemoEdit.setSelection(position, position+search.length());
					mMemoEdit.setSelection(position, position+search.length());

				} else {
					showToast("在光标位置之后找不到 " + search + " ！");
				}
				break;
			}
			// On a miss, the logged position is -1.
			String content = "Content=" + search + " Selection=" + position + "," + (position+search.length());
			Log.i(TAG+" Search Test", content);
		}
	}
	
	/**
	 * Calls superFinish directly, so the unsaved-change check in finish is not repeated.
	 */
	public void finishAfterSave(){
		saveMemo();
		superFinish();
	}
	
	/**
	 * Copies the editor text into memo, which makes hasChange false afterwards. The first insert
	 * stores the returned id and switches to STATE_EDIT so later saves update that row.
	 */
	private void saveMemo(){
		memo.setTitle(mTitleEdit.getText().toString());
		memo.setMemo(mMemoEdit.getText().toString());
		memo.setModifiedDate(System.currentTimeMillis());
		
		MemoManager mm = new MemoManager(this).open();
		
		if(state==STATE_NEWMEMO){
			state=STATE_EDIT;
			memo.setId(mm.insertMemo(memo));
		} else{
			mm.updateMemo(memo);
		}
		
		showToast("已保存您的笔记!");
		
		mm.close();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish(){
		if(!hasChange()){
			superFinish();
		} else {
			PreferencesManager pm = new PreferencesManager(this);
			boolean isAutoSave = pm.isAutoSave();
			if(isAutoSave){
				finishAfterSave();
			} else {
				new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("您的笔记的改动还未保存!\n是否在退出前保存？")
					.setIcon(R.drawable.icon_about)
					.setPositiveButton("保存", new SaveConfirmListener())
					.setNegativeButton("不保存", new NoSaveListener())
					.create()
					.show();
			}
		}
		
	}
	
	/**
	 * Also finishes any activity this one started with request code 100. The transition is
	 * overridden after super.finish, with no enter animation when a background picture is shown.
	 */
	public void superFinish(){
		
		super.finishActivity(100);
		
		int cAnim;
		if(!hasBackground){
			cAnim = R.anim.app_close_enter;
		} else {
			cAnim = R.anim.none;
		}
		super.finish();
		overridePendingTransition(cAnim,R.anim.app_close_exit);
	}
	
	private static final int DIALOG_SURE_DELETE = 2;
		
	/**
	 * Deletes by the memo's current id, then closes. The toast uses a fresh ToastView because the
	 * activity is finishing.
	 */
	class DeleteConfirmListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			MemoManager mm = new MemoManager(getApplicationContext()).open();
			mm.deleteMemo(memo.getId());
			mm.close();
			
			superFinish();
			showNewToast("删除成功!");
		}
	}
	
	class SaveConfirmListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finishAfterSave();
		}
	}
	
	class NoSaveListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			superFinish();
		}
	}
		
	/**
	 * Every activity started from here, including the share chooser, gets the open animation. An
	 * exit animation of 0 keeps the background picture still.
	 */
	public void startActivity(Intent intent){
		super.startActivity(intent);
		int cAnim;
		if(!hasBackground){
			cAnim = R.anim.app_open_exit;
		} else {
			cAnim = 0;
		}
		overridePendingTransition(R.anim.app_open_enter, cAnim);
	}
	
	public int getTextLength(){
		return mMemoEdit.getText().toString().length();
	}
	
	public void showToast(String str){
		toaster.showToast(str, 500);
	}
	public void showNewToast(String str){
		new ToastView(this).showToast(str, 500);
	}
			
	class PopupLoadListener implements AlneniaNoteApplication.OnPopupLoadFinish{
		@Override
		public void onPopupLoaded(MemoEditPopupWindow pw) {
			mPWMenu = pw;
			initPopupWindow();
		}
	}
	
	/**
	 * Measures the memo object's stored text, not the editor.
	 */
	public long getMemoLength(){
		return memo.getMemo().length();
	}
	
	public void setState(int state){
		this.state = state;
	}
	
	public int getState(){
		return state;
	}
	
	/**
	 * Shows the date only ("yyyy-MM-dd") and also overwrites the memo's modified date.
	 */
	public void setDate(long date){
		mDateText.setText(DateFormat.format("yyyy-MM-dd", date));
		memo.setModifiedDate(date);
	}
	
	/**
	 * if memo has been changed<br>
	 * Notes that:<br>
	 * 只检查标题和内容的变化
	 * @return true if changed
	 */
	public boolean hasChange(){
		
		// Only the title and text count; style or background changes never mark the memo as
		// changed.
		return 	!memo.getTitle().equals(mTitleEdit.getText().toString()) || 
				!memo.getMemo().equals(mMemoEdit.getText().toString());
	}
	
	/**
	 * 隐藏输入键盘
	 */
	public void hideInputMethod(){
		// Both editors share one window, so the title's token hides the keyboard whichever field
		// has focus.
		getIMM().hideSoftInputFromWindow(mTitleEdit.getWindowToken(), 0);
	}
	
	public InputMethodManager getIMM(){
		return (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/**
	 * Animates the count label toward the real length. Each text change posts run, and each run
	 * moves the shown count closer and reschedules itself until the two match.
	 */
	private class MemoEditorListener implements TextWatcher, Runnable{

		int showedTextLength = 0;
		
		Handler handler ;
		
		public MemoEditorListener() {
			if(mMemoEdit!=null){
				showedTextLength = getTextLength();
			}
			handler = new Handler();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// At MAX_TEXT_SHOW or above, the animation is skipped and the exact count is shown.
			if(showedTextLength<MAX_TEXT_SHOW && getTextLength()<MAX_TEXT_SHOW){
				handler.post(this);
			} else {
				mCountText.setText("字数："+getTextLength());

			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void run() {
			crease();
			
			mCountText.setText("字数："+showedTextLength);
			// The delay halves with each unit of gap: a gap of 1 waits 150 ms, a gap of 3 waits 37
			// ms, and a gap of 9 or more rounds to 0.
			int delay = (int)(300*Math.pow(0.5, Math.abs(getTextLength()-showedTextLength)));
			handler.postDelayed(this, delay);
			// Removing callbacks after posting ends the loop once the target is reached, and also
			// drops extra copies queued by onTextChanged.
			if(showedTextLength==getTextLength()) handler.removeCallbacks(this);
		}
		
		/**
		 * Gaps over 50 first shrink by an eighth (integer division), then move by one. For
		 * example, 0 toward 200 goes to 26, then 48.
		 */
		private void crease(){
			if(showedTextLength<getTextLength()){
				
				if(showedTextLength<getTextLength()-50)
					showedTextLength += (getTextLength()-showedTextLength)/8;
				showedTextLength++;
				
			} else if(showedTextLength>getTextLength()){
				
				if(showedTextLength>getTextLength()+50)
					showedTextLength -= (showedTextLength-getTextLength())/8;
				showedTextLength--;
				
			}
		}
		
	}
}
