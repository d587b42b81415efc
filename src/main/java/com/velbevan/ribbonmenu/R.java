package com.velbevan.ribbonmenu;

public final class R {
	public static final class color {
		public static final int rbm_item_text_color=0x7f040001;
		public static final int rbm_menu_background=0x7f040000;
	}
	public static final class dimen {
		public static final int rbm_item_image_height=0x7f050003;
		public static final int rbm_item_image_width=0x7f050004;
		public static final int rbm_item_padding_leftright=0x7f050002;
		public static final int rbm_item_padding_topbottom=0x7f050001;
		public static final int rbm_item_text_padding_left=0x7f050006;
		public static final int rbm_item_text_size=0x7f050005;
		public static final int rbm_menu_width=0x7f050000;
	}
	public static final class id {
		public static final int rbm_item_icon=0x7f06004c;
		public static final int rbm_item_text=0x7f06004d;
		public static final int rbm_listview=0x7f06004f;
		public static final int rbm_outside_view=0x7f06004e;
	}
	public static final class layout {
		public static final int rbm_item=0x7f030024;
		public static final int rbm_menu=0x7f030025;
	}
}
