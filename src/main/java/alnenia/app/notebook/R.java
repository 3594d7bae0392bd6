package alnenia.app.notebook;

public final class R {
	public static final class anim {
		public static final int app_close_enter = 0x7f040000;
		public static final int app_close_exit = 0x7f040001;
		public static final int app_open_enter = 0x7f040002;
		public static final int app_open_exit = 0x7f040003;
		public static final int none = 0x7f040004;
		public static final int popup_color_hide = 0x7f040005;
		public static final int popup_color_show = 0x7f040006;
		public static final int popup_window_hide = 0x7f040007;
		public static final int popup_window_show = 0x7f040008;
	}
	
	public static final class array {
		public static final int menu_layout_items = 0x7f060000;
		public static final int pref_sort_mode_entries = 0x7f060001;
		public static final int pref_sort_mode_entries_value = 0x7f060002;
		public static final int item_delete = 0x7f060003;
	}
	
	public static final class attr {
		
	}
	
	public static final class drawable {
		public static final int add = 0x7f020000;
		public static final int add_btn = 0x7f020001;
		public static final int add_press = 0x7f020002;
		public static final int blue_corner = 0x7f020003;
		public static final int fore_selector = 0x7f020004;
		public static final int gray_selector = 0x7f020005;
		public static final int gray_shape = 0x7f020006;
		public static final int icon = 0x7f020007;
		public static final int icon_about = 0x7f020008;
		public static final int icon_backup = 0x7f020009;
		public static final int icon_delete = 0x7f02000a;
		public static final int icon_item_bg = 0x7f02000b;
		public static final int icon_item_font = 0x7f02000c;
		public static final int icon_item_play = 0x7f02000d;
		public static final int icon_item_search = 0x7f02000e;
		public static final int icon_item_setting = 0x7f02000f;
		public static final int icon_item_style = 0x7f020010;
		public static final int icon_new_memo = 0x7f020011;
		public static final int icon_return = 0x7f020012;
		public static final int icon_save = 0x7f020013;
		public static final int icon_share = 0x7f020014;
		public static final int item_background = 0x7f020015;
		public static final int list_selector = 0x7f020016;
		public static final int pager_title_selector = 0x7f020017;
		public static final int progres = 0x7f020018;
		public static final int progress_background = 0x7f020019;
		public static final int style_seekbar = 0x7f02001a;
		public static final int thumb = 0x7f02001b;
		public static final int toast_bg = 0x7f02001c;
		public static final int typeface_size_decrease = 0x7f02001d;
		public static final int typeface_size_increase = 0x7f02001e;
		public static final int typefaceview_bg = 0x7f02001f;
		public static final int popup_bg = 0x7f020029;
		public static final int window_bg = 0x7f020027;
		public static final int pager_title_selected = 0x7f020026;
		public static final int transparent = 0x7f020025;
		public static final int list_focused = 0x7f020024;
		public static final int list_pressed = 0x7f020023;
		public static final int grey = 0x7f020022;
		public static final int fore_selected = 0x7f020020;
		public static final int fore_default = 0x7f020021;
		public static final int light_window_bg = 0x7f020028;
	}
	
	public static final class id {
		public static final int about_text = 0x7f0a0000;
		public static final int copyright = 0x7f0a0001;
		public static final int bg = 0x7f0a0002;
		public static final int shader = 0x7f0a0003;
		public static final int info = 0x7f0a0004;
		public static final int title_edit = 0x7f0a0005;
		public static final int memo_date = 0x7f0a0006;
		public static final int divider = 0x7f0a0007;
		public static final int search_layout = 0x7f0a0008;
		public static final int memo_edit_scroll = 0x7f0a0009;
		public static final int memo_edit = 0x7f0a000a;
		public static final int memo_count = 0x7f0a000b;
		public static final int method_layout = 0x7f0a000c;
		public static final int newmemo = 0x7f0a000d;
		public static final int memo_header = 0x7f0a000e;
		public static final int memo_list = 0x7f0a000f;
		public static final int progress = 0x7f0a0010;
		public static final int icon = 0x7f0a0011;
		public static final int date = 0x7f0a0012;
		public static final int title = 0x7f0a0013;
		public static final int summary = 0x7f0a0014;
		public static final int next = 0x7f0a0015;
		public static final int title2 = 0x7f0a0016;
		public static final int pager = 0x7f0a0017;
		public static final int font_color = 0x7f0a0018;
		public static final int font_current_size = 0x7f0a0019;
		public static final int font_btn_size_increase = 0x7f0a001a;
		public static final int font_btn_size_decrease = 0x7f0a001b;
		public static final int font_seek_rawmargin = 0x7f0a001c;
		public static final int font_seek_pagemargin = 0x7f0a001d;
		public static final int font_layout = 0x7f0a001e;
		public static final int radio_fontalign_left = 0x7f0a0020;
		public static final int radio_fontalign_center = 0x7f0a0021;
		public static final int radio_fontalign_right = 0x7f0a0022;
		public static final int style_radiogroup = 0x7f0a001f;
		public static final int topbar_return = 0x7f0a0023;
		public static final int topbar_save = 0x7f0a0024;
		public static final int topbar_search = 0x7f0a0025;
		public static final int topbar_share = 0x7f0a0026;
		public static final int topbar_backup = 0x7f0a0027;
		public static final int topbar_delete = 0x7f0a0028;
		public static final int fragment = 0x7f0a0029;
		public static final int grid = 0x7f0a002a;
		public static final int toast_layout_root = 0x7f0a002b;
		public static final int content = 0x7f0a002c;
		public static final int search_edit = 0x7f0a002d;
		public static final int search_btn_last = 0x7f0a002e;
		public static final int search_btn_next = 0x7f0a002f;
		public static final int menu_add = 0x7f0a0030;
		public static final int menu_layout = 0x7f0a0031;
		public static final int menu_about = 0x7f0a0032;
		public static final int menu_setting = 0x7f0a0033;
	}

	public static final class layout {
		public static final int activity_about = 0x7f030000;
		public static final int activity_memo_edit = 0x7f030001;
		public static final int activity_memo_list = 0x7f030002;
		public static final int fragment_bg = 0x7f030003;
		public static final int loading_layout = 0x7f030004;
		public static final int memo_list_item = 0x7f030005;
		public static final int menu_background = 0x7f030006;
		public static final int menu_font = 0x7f030007;
		public static final int menu_grid_item = 0x7f030008;
		public static final int menu_style = 0x7f030009;
		public static final int popup_window_menu = 0x7f03000a;
		public static final int toast_view = 0x7f03000b;
		public static final int top_menu_search = 0x7f03000c;
	}
	
	public static final class menu {
		public static final int main_menu = 0x7f090000;
	}
	
	public static final class string {
		public static final int app_name = 0x7f070000;
	}
	
	public static final class style {
		public static final int AppTheme = 0x7f080000;
		public static final int WhiteTheme = 0x7f080001;
		public static final int popupwindow_anim_style = 0x7f080002;
		public static final int popupwindow_color_anim_style = 0x7f080003;
		public static final int imageview_btn = 0x7f080004;
		public static final int activity_anim = 0x7f080005;
		public static final int preference_date_mode_text = 0x7f080006;
	}
	
	public static final class xml {
		public static final int memo_preferences = 0x7f050000;
	}
}
