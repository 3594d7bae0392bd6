/*
 * Builds a full-screen menu popup for editing a memo: a four-cell grid whose first three cells
 * swap a font, background or alignment panel into a FragmentLayout and whose fourth launches
 * MemoSettingActivity, plus a top bar of six image buttons taken from the same inflated layout.
 * The three panels are created once in the constructor and reused, and currentIndex records which
 * one is showing. Tapping the backdrop, releasing the menu key, or the font panel's colour popup
 * being shown all dismiss the window. One OnPopupSettingChangeListener combines the four panel
 * callback types and is passed on to every panel.
 */
package alnenia.app.notebook.popup;

import alnenia.app.notebook.MemoSettingActivity;
import alnenia.app.notebook.PWMenuItemView;
import alnenia.app.notebook.R;
import alnenia.app.notebook.TypefaceView;
import alnenia.app.notebook.data.StyleSharedPreferencesManager;
import alnenia.app.notebook.fragment.BgFragmentView;
import alnenia.app.notebook.fragment.BgGridItem;
import alnenia.app.notebook.fragment.FontFragmentView;
import alnenia.app.notebook.fragment.FragmentLayout;
import alnenia.app.notebook.fragment.StyleFragmentView;
import alnenia.app.view.ToastView;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class MemoEditPopupWindow extends PopupWindow {
	private Context context;

	protected View rootView;

	protected FragmentLayout mFragment;

	private FontFragmentView mMenuFont;
	private BgFragmentView mMenuBg;
	private StyleFragmentView mMenuStyle;

	/**
	 * items, itemsIcon and itemsTitle are indexed together by grid position 0 to 3, so all three
	 * must keep the same length and order; the titles read font, background, alignment and
	 * settings.
	 */
	private PWMenuItemView[] items = new PWMenuItemView[4];
	private int[] itemsIcon = new int[] { R.drawable.icon_item_font,
			R.drawable.icon_item_bg, R.drawable.icon_item_style,
			R.drawable.icon_item_setting };
	private String[] itemsTitle = new String[] { "字体", "背景", "对齐", "设置" };

	protected StyleSharedPreferencesManager mStyleSPManager;

	/**
	 * -1 means no panel is open; it also feeds getPivot, giving -0.125 as the start point for the
	 * first panel's transition.
	 */
	private int currentIndex = -1;

	protected OnPopupSettingChangeListener onPopupSettingChangeListener;

	protected TopBar mTopbar;

	public MemoEditPopupWindow(Context context) {
		super(context);
		this.context = context;
		// One key listener is shared by the root, each item and the grid, so the menu key closes
		// the window whichever of these views has focus.
		MenuKeyListener keyListener = new MenuKeyListener();
		ItemClickEvent clickEvent = new ItemClickEvent();
		rootView = View.inflate(context, R.layout.popup_window_menu, null);
		rootView.findViewById(R.id.bg).setOnClickListener(
				new BgClickListener());
		rootView.setOnKeyListener(keyListener);
		GridView gridview = (GridView) rootView.findViewById(R.id.grid);
		for (int i = 0; i < 4; i++) {
			PWMenuItemView item = new PWMenuItemView(context, i);
			item.setIcon(itemsIcon[i]);
			item.setTitle(itemsTitle[i]);
			item.setOnKeyListener(keyListener);
			item.setClickEvent(clickEvent);
			items[i] = item;
		}
		gridview.setAdapter(new MenuGridAdapter(items));
		gridview.setOnKeyListener(keyListener);
		initial(rootView, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT, true);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.popup_bg));
		setAnimationStyle(R.style.popupwindow_anim_style);
		mFragment = (FragmentLayout) rootView.findViewById(R.id.fragment);
		mStyleSPManager = new StyleSharedPreferencesManager(context);
		mMenuFont = new FontFragmentView(context,
				mStyleSPManager.getFontInfo());
		mMenuBg = new BgFragmentView(context);
		mMenuStyle = new StyleFragmentView(context);
		// The colour picker belongs to the font panel; hooking its show event makes this menu
		// close when the picker opens, so the two popups are not stacked.
		mMenuFont.getColorPopup().setOnShowListener(
				new FontColorShowListener());
		// Must come after rootView is inflated, since TopBar looks up its buttons in rootView.
		mTopbar = new TopBar(context);
	}

	public FontFragmentView getMenuFont() {
		return mMenuFont;
	}

	public BgFragmentView getMenuBg() {
		return mMenuBg;
	}

	public StyleFragmentView getMenuStyle() {
		return mMenuStyle;
	}

	public TopBar getTopbar() {
		return mTopbar;
	}

	public void setAnchor(View anchor) {
		mMenuFont.setAnchor(anchor);
	}

	/**
	 * The listener is passed to all four panel hooks; passing null only clears the stored field
	 * and leaves the panels' previous listeners in place.
	 */
	public void setOnPopupSettingChangeListener(
			OnPopupSettingChangeListener listener) {
		this.onPopupSettingChangeListener = listener;
		if (listener != null) {
			mMenuFont.setOnTypefaceClickListener(listener);
			mMenuFont.setOnFontInfoChangeListener(listener);
			mMenuBg.setOnPicClickListener(listener);
			mMenuStyle.setOnFontAlignTypeChangeListener(listener);
		}
	}

	public OnPopupSettingChangeListener getOnPopupSettingChangeListener() {
		return onPopupSettingChangeListener;
	}

	protected void initial(View view, int width, int height, boolean focus) {
		setContentView(view);
		setWidth(width);
		setHeight(height);
		setFocusable(focus);
	}

	public void init() {
		mMenuBg.init();
	}

	public void addBgGridItem(BgGridItem b) {
		mMenuBg.addBgGridItem(b);
	}

	/**
	 * Empties the panel area and resets currentIndex, so the next open starts with no panel and
	 * the first transition again starts from pivot -0.125.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		mFragment.removeAllViews();
		currentIndex = -1;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	// Relative horizontal centre of the menu item at the given index (4 columns)
	private float getPivot(int index) {
		// Example: index 0 gives 1/4 - 1/8 = 0.125, index 3 gives 1 - 0.125 = 0.875, and -1 gives
		// -0.125.
		return (float) (index + 1) / 4 - (float) 1 / 8;
	}

	public void setOnTopBarItemClickListener(View.OnClickListener listener) {
		mTopbar.setClickListener(listener);
	}

	class ItemClickEvent implements PWMenuItemView.ClickEvent {
		ToastView toaster = new ToastView(context);

		@Override
		public void clickEvent(int i) {
			LinearLayout lay = null;
			switch (i) {
			case 0:
				lay = mMenuFont;
				break;
			case 1:
				lay = mMenuBg;
				break;
			case 2:
				lay = mMenuStyle;
				break;
			case 3:
				Intent intent = new Intent(context, MemoSettingActivity.class);
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK, so the flag keeps this call working whatever context
				// built the popup.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			}

			if (lay != null) {
				// The transition runs from the centre of the previously chosen cell to the new
				// one, e.g. from 0.125 to 0.625 when moving from font to alignment.
				mFragment.replaceContentView(lay, getPivot(currentIndex),
						getPivot(i));
				currentIndex = i;
			} else {
				mFragment.hide();
				currentIndex = -1;
			}
		}
	};

	class BgClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (MemoEditPopupWindow.this.isShowing()) {
				MemoEditPopupWindow.this.dismiss();
			}
		}
	}

	class MenuKeyListener implements View.OnKeyListener {

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acts only on key release; returning true consumes the menu key, while every other
			// key passes through.
			if (event.getAction() == KeyEvent.ACTION_UP
					&& keyCode == KeyEvent.KEYCODE_MENU) {
				if (MemoEditPopupWindow.this.isShowing()) {
					MemoEditPopupWindow.this.dismiss();
				}
				return true;
			}
			return false;
		}
	}

	class FontColorShowListener implements FontColorPopupWindow.OnShowListener {
		@Override
		public void onShow() {
			MemoEditPopupWindow.this.dismiss();
		}
	}

	private class MenuGridAdapter extends BaseAdapter {
		PWMenuItemView[] items;

		public MenuGridAdapter(PWMenuItemView[] _items) {
			this.items = _items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the prebuilt item view for every position and ignores convertView, so all
			// four item views stay held by this window.
			return items[position].getView();
		}
	}

	
	
	public class TopBar {
		
		protected ImageView mTopReturn;
		protected ImageView mTopSave;
		protected ImageView mTopSearch;
		protected ImageView mTopShare;
		protected ImageView mTopBackup;
		protected ImageView mTopDelete;

		private Context context;

		private View[] mTops;

		public TopBar(Context context) {
			this.context = context;
			mTopReturn = findView(R.id.topbar_return);
			mTopSave = findView(R.id.topbar_save);
			mTopSearch = findView(R.id.topbar_search);
			mTopShare = findView(R.id.topbar_share);
			mTopBackup = findView(R.id.topbar_backup);
			mTopDelete = findView(R.id.topbar_delete);
			
			mTops = new View[] { mTopReturn, mTopSave, mTopSearch, mTopShare, mTopBackup, mTopDelete };
		}

		
		private ImageView findView(int id){
			return (ImageView) rootView.findViewById(id);
		}
		
		
		public void setClickListener(View.OnClickListener listener) {
			for (int i = 0; i < mTops.length; i++) {
				mTops[i].setOnClickListener(listener);
			}
		}

		public void startAnimation() {
			for (int i = 0; i < mTops.length; i++) {
				// Delays grow by 50 ms per button starting at 50 ms, so the six buttons begin
				// between 50 and 300 ms, each lasting 130 ms.
				Animation anim = getAnimation(i + 1);
				mTops[i].startAnimation(anim);
			}
		}

		public void exitAnimation() {
			for (int i = 0; i < mTops.length; i++) {
				// Exit uses i rather than i + 1, so delays run from 0 to 250 ms.
				Animation anim = getExitAnim(i);
				mTops[i].startAnimation(anim);
			}
		}

		private Animation getAnimation(int id) {
			AnimationSet as = new AnimationSet(false);

			// Scaling pivots at the horizontal centre and one own height above the top edge, so
			// each button grows from a point above itself while fading in from 0.3 alpha.
			ScaleAnimation sa = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);

			sa.setInterpolator(new OvershootInterpolator(1.0f));
			as.addAnimation(sa);
			as.addAnimation(aa);
			as.setDuration(130);
			as.setStartOffset(id * 50);
			return as;
		}

		private Animation getExitAnim(int id) {
			AnimationSet as = new AnimationSet(false);

			ScaleAnimation sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			AlphaAnimation aa = new AlphaAnimation(1.0f, 0.3f);

			sa.setInterpolator(new AnticipateInterpolator(1.0f));
			as.addAnimation(sa);
			as.addAnimation(aa);
			as.setDuration(130);
			as.setStartOffset(id * 50);
			return as;
		}

	}

	/**
	 * Bundles the four panel callback types so one object can receive every setting change from
	 * this menu.
	 */
	public interface OnPopupSettingChangeListener extends
			StyleFragmentView.OnFontAlignTypeChangeListener,
			FontFragmentView.OnFontInfoChangeListener,
			TypefaceView.OnTypefaceClickListener, BgFragmentView.OnPicClickListener {
	}
}
