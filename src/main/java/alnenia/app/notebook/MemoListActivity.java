/*
 * Shows the stored memos as a list, opens the editor for a new or existing memo, and lets the user
 * delete rows after a long press. initInstance opens a MemoManager that MemoAdapter uses for every
 * reload and delete. Each refresh reads the memos in the saved sort mode, builds one MemoListItem
 * view per memo and rewrites the header count. onResume and a cancelled return from the editor
 * both refresh, while onStop closes the manager and empties the adapter. Delete mode is a single
 * adapter flag: a long press sets it, and back or a cancelled editor return clears it.
 */
package alnenia.app.notebook;

import alnenia.app.notebook.data.PreferencesManager;
import alnenia.app.notebook.data.StyleSharedPreferencesManager;
import alnenia.app.notebook.instance.Memo;
import alnenia.app.notebook.util.AnimationUtil;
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
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.LogCatBroadcaster;

public class MemoListActivity extends Activity {

	private ListView mMemoList;
	/**
	 * Static, so the nested listeners and rows reach one shared adapter; initMemoList replaces it
	 * on each onCreate.
	 */
	public static MemoAdapter adapter;
	private Context AppContext;
	private MemoManager mMemoManager;
	private PreferencesManager pm;
	private AlneniaNoteApplication application;
	private ImageView mButtonNewMemo;
	private TextView memoHeader;
	private StyleSharedPreferencesManager mStylePref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogCatBroadcaster.start(this);
		super.onCreate(savedInstanceState);
		application = (AlneniaNoteApplication) getApplication();
		this.setContentView(R.layout.activity_memo_list);
		pm = application.getPreferencesManager();
		mStylePref = application.getStyleSharedPreferencesManager();
		memoHeader = (TextView) findViewById(R.id.memo_header);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so the stored window size follows the
		// current display.
		Display display = getWindowManager().getDefaultDisplay();
		StaticProvider.setWindowWidth(display.getWidth());
		StaticProvider.setWindowHeight(display.getHeight());
		View bg = findViewById(R.id.bg);
		View shader = findViewById(R.id.shader);
		Bitmap b = application.getCurrentBg();
		// With no background bitmap the layout's own background stays.
		if (b != null) {
			bg.setBackgroundDrawable(new BitmapDrawable(b));
		}
		int shadeColor = application.getShadeColor();
		// -1 means no shade is set; since -1 is also the ARGB value of opaque white, that colour
		// is skipped as well.
		if (shadeColor != -1) {
			shader.setBackgroundColor(shadeColor);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the database so changes made in other screens show up on return.
		adapter.refresh();
	}

	@Override
	protected void onStop() {
		mMemoManager.close();
		adapter.clear();
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_add:
			// Opens the editor for a new memo, the same as the new-memo button.
			openMemo(MemoEditActivity.STATE_NEWMEMO, 0);
			break;
		case R.id.menu_setting:
			startActivity(new Intent(this, MemoSettingActivity.class));
			break;
		case R.id.menu_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.menu_layout:
			showDialog(R.id.menu_layout);
			break;
		}
		// Returns false for every item, whether handled or not.
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case R.id.menu_layout:
			// The three checkboxes toggle the header, the row icons and the row dates, in that
			// order. The checked array starts all false whatever the current state.
			builder.setTitle("布局设置")
					.setMultiChoiceItems(R.array.menu_layout_items,
							new boolean[3],
							new DialogInterface.OnMultiChoiceClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which, boolean isChecked) {
									switch (which) {
									case 0:
										if (isChecked) {
											memoHeader.setVisibility(View.VISIBLE);
										} else {
											memoHeader.setVisibility(View.INVISIBLE);
										}
										break;
									case 1:
										// Icon and date flags are read only when rows are built,
										// so refresh must rebuild the rows for a change to show.
										adapter.setIconVisible(isChecked);
										adapter.refresh();
										break;
									case 2:
										adapter.setDateV(isChecked);
										adapter.refresh();
										break;

									default:
										break;
									}
								}
							}).setPositiveButton("确定", null);
			break;
		default:
			break;
		}
		AlertDialog dialog = builder.create();
		return dialog;
	}

	@Override
	public void startActivity(Intent i) {
		// The enter animation is always app_open_enter. The exit animation is none when the
		// application has a background and app_open_exit otherwise, and it must be set right after
		// the start call.
		int exit;
		if (!application.isHasBackground()) {
			exit = R.anim.app_open_exit;
		} else {
			exit = R.anim.none;
		}
		super.startActivity(i);
		overridePendingTransition(R.anim.app_open_enter, exit);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		int exit;
		if (!application.isHasBackground()) {
			exit = R.anim.app_open_exit;
		} else {
			exit = R.anim.none;
		}
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.app_open_enter, exit);
	}

	@Override
	public void onBackPressed() {
		// Goes through finish so that the first back press only leaves delete mode.
		finish();
	}

	@Override
	public void finish() {
		// While delete buttons show, finish hides them and keeps the activity open; the next call
		// really closes it.
		if (adapter.isDeleteVisible()) {
			adapter.setDeleteVisible(false);
			adapter.notifyDataSetChanged();
		} else {
			super.finish();
			overridePendingTransition(R.anim.app_close_enter,
					R.anim.app_close_exit);
		}
	}

	private void init() {
		initInstance();
		initMemoList();
		initButton();
		refreshHeader();
	}

	private void initInstance() {
		AppContext = getApplicationContext();
		// Opened once here; the adapter's refresh and deleteMemo depend on it staying open.
		mMemoManager = new MemoManager(AppContext).open();
		mMemoList = (ListView) findViewById(R.id.memo_list);
		mMemoList.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
	}

	private void initMemoList() {
		// The help memo is inserted only on the first start. If reading the asset fails, the
		// method returns before the flag is cleared, so insertion is tried again next start.
		if (pm.isFirstStart()) {
			// 创建帮助说明笔记
			{

				String memo = null;
				try {
					BufferedInputStream in = new BufferedInputStream(
							AppContext.getAssets().open("help"));
					// The buffer is sized from available() and filled by one read, then decoded
					// with the platform default charset.
					byte[] memoBuff = new byte[in.available()];
					in.read(memoBuff);
					in.close();
					memo = new String(memoBuff);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Memo helpMemo = new Memo();
				// One timestamp for both dates, so the help memo shows the same date in either
				// sort mode.
				long date = System.currentTimeMillis();
				helpMemo.setTitle("使用帮助");
				helpMemo.setMemo(memo);
				helpMemo.setCreatedDate(date);
				helpMemo.setModifiedDate(date);
				mMemoManager.insertMemo(helpMemo);
				pm.setFirstStart(false);
			}
		}
		adapter = new MemoAdapter(mMemoManager.getMemoList(pm.getSortMode()));
		mMemoList.setAdapter(adapter);
		mMemoList.setOnItemClickListener(new ItemClicked());
		mMemoList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press on any row turns on delete buttons for all rows. Returning true
				// consumes the press so the item click does not also open the memo.
				adapter.setDeleteVisible(true);
				adapter.notifyDataSetChanged();
				return true;
			}
		});
		adapter.refresh();
	}

	private void initButton() {
		mButtonNewMemo = getImageView(R.id.newmemo);
		mButtonNewMemo.setOnClickListener(new AddMemoClickListener());
	}

	private ImageView getImageView(int id) {
		return (ImageView) findViewById(id);
	}

	class ItemClicked implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// openMemo turns this list position into the memo's database id.
			openMemo(MemoEditActivity.STATE_EDIT, position);
		}
	}

	class AddMemoClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			openMemo(MemoEditActivity.STATE_NEWMEMO, 0);
		}
	}

	private void refreshHeader() {
		memoHeader.setTextColor(mStylePref.getFontColor());
		memoHeader.setTypeface(application.getTypeface());
		// Needs the adapter to exist; refresh calls this after every reload, so the count follows
		// deletes.
		memoHeader.setText("共有" + adapter.getCount() + "条笔记");
	}

	/**
	 * STATE_EDIT opens the memo at pos by its database id, and STATE_NEWMEMO opens a new one.
	 * Request code 100 is what onActivityResult checks.
	 */
	private void openMemo(int state, int pos) {
		Intent i = new Intent(this, MemoEditActivity.class);
		i.putExtra("state", state);
		// A new memo has no memo id to pass
		if (state != MemoEditActivity.STATE_NEWMEMO) {
			i.putExtra("memo_id", adapter.getItemId(pos));
		}
		Log.w("程序流畅测试", "start edit start  " + System.currentTimeMillis());
		startActivityForResult(i, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled return from request 100 leaves delete mode and reloads here; onResume,
		// which runs after this, refreshes the list in every case.
		if (resultCode == RESULT_CANCELED) {
			Log.i("Result", "Result_OK");
			if (requestCode == 100) {
				adapter.setDeleteVisible(false);
				adapter.refresh();
				Log.i("RequestCode", "Run");
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Keeps memos and items parallel by index, one prebuilt row view per memo. getView ignores
	 * convertView and returns the stored view.
	 */
	private class MemoAdapter extends BaseAdapter {
		ArrayList<Memo> memos;
		ArrayList<MemoListItem> items = new ArrayList<MemoListItem>();
		TranslateAnimation trans;
		Animation alpha = new AlphaAnimation(0.5f, 1);
		// 是否显示图标
		boolean iconV = true;
		// 是否显示删除按钮
		boolean deleteVisible = false;
		// 是否显示日期
		boolean dateV = true;

		// 构造函数
		public MemoAdapter(ArrayList<Memo> memos) {
			setMemos(memos);
			// Slides a view in from one of its own widths to the right over 200 ms.
			trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			trans.setDuration(200);
		}

		// 设置是否显示图标
		public void setIconVisible(boolean in) {
			iconV = in;
		}

		public boolean isIconV() {
			return iconV;
		}

		// 设置是否显示删除按钮
		public void setDeleteVisible(boolean in) {
			deleteVisible = in;
		}

		public boolean isDeleteVisible() {
			return deleteVisible;
		}

		// 设置是否显示日期
		public void setDateV(boolean in) {
			dateV = in;
		}

		public boolean isDateV() {
			return dateV;
		}

		/**
		 * Rebuilds every row view. Each row stores its index, which its delete button later uses.
		 */
		public void setMemos(ArrayList<Memo> memos) {
			items.clear();
			this.memos = memos;
			for (int i = 0; i < memos.size(); i++) {
				items.add(getViewFromMemo(getItem(i), i));
			}
		}

		public ArrayList<Memo> getMemos() {
			return this.memos;
		}

		@Override
		public int getCount() {
			return memos.size();
		}

		@Override
		public Memo getItem(int position) {

			return memos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The delete flag is applied at draw time, so toggling it and calling
			// notifyDataSetChanged updates rows without rebuilding them.
			items.get(position).setDeleteVisibility(deleteVisible);
			return items.get(position);
		}

		// 添加memo到List中
		public void addMemo(Memo memo) {
			memos.add(memo);
			// The new row's position is the new last index.
			items.add(getViewFromMemo(memo, memos.size() - 1));
		}

		// 从List中删除memo
		public void deleteMemo(int position) {
			// Deletes from the database first, then removes the same index from both lists to keep
			// them aligned. Later rows keep stale positions until a refresh: deleting index 1 of 3
			// leaves the old index-2 row at index 1 still holding position 2.
			mMemoManager.deleteMemo(memos.get(position).getId());
			memos.remove(position);
			items.remove(position);
		}

		public void refresh() {
			// Reloads from the database in the current sort mode, rebuilds all rows and updates
			// the header.
			setMemos(mMemoManager.getMemoList(pm.getSortMode()));
			refreshHeader();
			this.notifyDataSetChanged();
		}

		// 清除全部List中的memo
		public void clear() {
			// Both lists are emptied; the memos list is the one returned by the manager.
			items.clear();
			memos.clear();
			notifyDataSetChanged();
		}

		// 将一个Memo转为自定view交给adapter称的MemoListItem
		// ArrayList<Memo>转为ArrayList<MemoListItem>
		public MemoListItem getViewFromMemo(Memo memo, int pos) {
			// The icon, delete and date flags and the typeface are copied in when the row is
			// built.
			MemoListItem item = new MemoListItem(AppContext, memo);
			item.setPosition(pos);
			item.setIconVisibility(iconV);
			item.setDeleteVisibility(deleteVisible);
			item.setDateVisibility(dateV);
			item.setTypeface(application.getTypeface());
			return item;
		}
	}

	/**
	 * 自定义ListView列表项
	 */
	private class MemoListItem extends LinearLayout {

		ImageView icon;
		TextView title;
		TextView date;
		TextView summary;
		ImageView delete;
		Context context;
		/**
		 * Index of this row in the adapter lists, set by getViewFromMemo and used by the delete
		 * button.
		 */
		int position;
		Memo memo;

		boolean isLongClickState;
		boolean isFirstShow = true;

		public MemoListItem(Context context, Memo memo) {
			super(context);
			this.context = context;
			this.memo = memo;
			init();
		}

		public void setPosition(int pos) {
			this.position = pos;
		}

		public int getPosition() {
			return position;
		}

		public void setFirstShow(boolean isShow) {
			isFirstShow = isShow;
		}

		public boolean isFirstShow() {
			return isFirstShow;
		}

		private void init() {
			// Inflates the row layout as children of this view.
			inflate(context, R.layout.memo_list_item, this);
			icon = (ImageView) findViewById(R.id.icon);
			title = (TextView) findViewById(R.id.title);
			date = (TextView) findViewById(R.id.date);
			summary = (TextView) findViewById(R.id.summary);
			delete = (ImageView) findViewById(R.id.next);
			summary.setMaxLines(3);
			summary.setEllipsize(TextUtils.TruncateAt.END);
			int color = mStylePref.getFontColor();
			title.setTextColor(color);
			date.setTextColor(color);
			summary.setTextColor(color);
			delete.setOnClickListener(new DeleteClickListener());
			title.setText(memo.getTitle());
			summary.setText(memo.getMemo());
			// Sort mode 0 shows the created date and mode 1 the modified date; any other mode
			// leaves the layout's own date text.
			switch (pm.getSortMode()) {
			case 0:
				setDate(memo.getCreatedDate());
				break;
			case 1:
				setDate(memo.getModifiedDate());
				break;
			default:
				break;
			}
		}

		public void setIcon(Bitmap b) {
			icon.setImageBitmap(b);
		}

		public void setTypeface(Typeface typeface) {
			// A null typeface keeps the default font.
			if (typeface != null) {
				title.setTypeface(typeface);
				date.setTypeface(typeface);
				summary.setTypeface(typeface);
			}
		}

		public void setTitle(String titleText) {
			title.setText(titleText);
		}

		public String getTitle() {
			return title.getText().toString();
		}

		public void setDate(long longDate) {
			CharSequence text = "";
			long t = System.currentTimeMillis();
			// Under 10 seconds old, including future times whose difference is negative, shows a
			// fixed just-now text. Older than 86400000 ms (24 hours) shows yyyy-MM-dd. Anything in
			// between gets a relative span at one-second resolution; for example, a memo saved
			// 300000 ms ago falls in that middle branch.
			if ((t - longDate) < 1000 * 10) {
				text = "刚刚";
			} else if ((t - longDate) > 86400000) {

				text = DateFormat.format("yyyy-MM-dd", longDate);
			} else {
				text = DateUtils.getRelativeTimeSpanString(longDate, t, 1000L);
			}
			date.setText(text);
		}

		public String getDate() {
			return date.getText().toString();
		}

		public void setGoTo(Bitmap b) {
			delete.setImageBitmap(b);
		}

		public void setIconVisibility(boolean show) {
			if (show) {
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.GONE);
			}
		}

		public void setDeleteVisibility(boolean show) {
			if (show) {
				AnimationUtil.showView(delete);
			} else {
				AnimationUtil.hideView(delete);
			}
		}

		public void setDateVisibility(boolean show) {
			if (show) {
				date.setVisibility(View.VISIBLE);
			} else {
				date.setVisibility(View.GONE);
			}
		}

		class DeleteClickListener implements View.OnClickListener {

			@Override
			public void onClick(View view) {
				Log.i("Delete", "position=" + position);
				// Uses this row's stored position; the refresh right after rebuilds all rows so
				// positions match the lists again.
				adapter.deleteMemo(position);
				adapter.refresh();
				new ToastView(AppContext).showToast("已删除!", 500);
			}
		}
	}

}
