package com.draravan.customkeyboard;

public final class R {
	public static final class drawable {
		public static final int bg_keyboardview = 2130837678;
		public static final int bg_keyboardview_yes = 2130837679;
		public static final int icon_delete_32dp = 2130837949;
		public static final int icon_enter_32dp = 2130837951;
		public static final int icon_hide_keyboard = 2130837953;
		public static final int img_keyboard_normal = 2130837966;
		public static final int img_keyboard_pressed = 2130837967;
	}
	public static final class id {
		public static final int keyboard_view = 2131823961;
	}
	public static final class layout {
		public static final int layout_keyboardview = 2130968881;
	}
	public static final class string {
		public static final int app_name = 2131361989;
	}
	public static final class xml {
		public static final int keyboard_identity = 2131230722;
		public static final int keyboard_ip_address = 2131230723;
		public static final int keyboard_number = 2131230724;
		public static final int keyboard_number_with_decimal = 2131230725;
	}
	public static final class color {
		public static final int key_ok_color = 2131689723;
		public static final int key_ok_color_pressed = 2131689724;
	}
}
