package com.king.nativesharing;

public final class R {
    /**
     * Hidden constructor.
     */
    private R() {
        // Do not instantiate.
    }

    public static final class attr {

        /**
         * Private constructor to prevent instantiation
         */
        private attr() {
        }

        public static final int font = 0x7f020012;
        public static final int fontProviderAuthority = 0x7f020013;
        public static final int fontProviderCerts = 0x7f020014;
        public static final int fontProviderFetchStrategy = 0x7f020015;
        public static final int fontProviderFetchTimeout = 0x7f020016;
        public static final int fontProviderPackage = 0x7f020017;
        public static final int fontProviderQuery = 0x7f020018;
        public static final int fontStyle = 0x7f020019;
        public static final int fontWeight = 0x7f02001a;
    }
    public static final class bool {
        private bool() {}
        public static final int abc_action_bar_embed_tabs = 0x7f030000;
    }
    public static final class color {
        private color() {}
        public static final int notification_action_color_filter = 0x7f040019;
        public static final int notification_icon_bg_color = 0x7f04001a;
        public static final int ripple_material_light = 0x7f04001e;
        public static final int secondary_text_default_material_light = 0x7f040020;
        }
        public static final class dimen {
        private dimen() {}
        public static final int compat_button_inset_horizontal_material = 0x7f050013;
        public static final int compat_button_inset_vertical_material = 0x7f050014;
        public static final int compat_button_padding_horizontal_material = 0x7f050015;
        public static final int compat_button_padding_vertical_material = 0x7f050016;
        public static final int compat_control_corner_material = 0x7f050017;
        public static final int notification_action_icon_size = 0x7f050018;
        public static final int notification_action_text_size = 0x7f050019;
        public static final int notification_big_circle_margin = 0x7f05001a;
        public static final int notification_content_margin_start = 0x7f05001b;
        public static final int notification_large_icon_height = 0x7f05001c;
        public static final int notification_large_icon_width = 0x7f05001d;
        public static final int notification_main_column_padding_top = 0x7f05001e;
        public static final int notification_media_narrow_margin = 0x7f05001f;
        public static final int notification_right_icon_size = 0x7f050020;
        public static final int notification_right_side_padding_top = 0x7f050021;
        public static final int notification_small_icon_background_padding = 0x7f050022;
        public static final int notification_small_icon_size_as_large = 0x7f050023;
        public static final int notification_subtext_size = 0x7f050024;
        public static final int notification_top_pad = 0x7f050025;
        public static final int notification_top_pad_large_text = 0x7f050026;
    }
    public static final class drawable {
        private drawable() {}
        public static final int notification_action_background = 0x7f06003a;
        public static final int notification_bg = 0x7f06003b;
        public static final int notification_bg_low = 0x7f06003c;
        public static final int notification_bg_low_normal = 0x7f06003d;
        public static final int notification_bg_low_pressed = 0x7f06003e;
        public static final int notification_bg_normal = 0x7f06003f;
        public static final int notification_bg_normal_pressed = 0x7f060040;
        public static final int notification_icon_background = 0x7f060041;
        public static final int notification_template_icon_bg = 0x7f060042;
        public static final int notification_template_icon_low_bg = 0x7f060043;
        public static final int notification_tile_bg = 0x7f060044;
        public static final int notify_panel_notification_icon_bg = 0x7f060045;
    }
    public static final class id {
            private id() {}
            public static final int action_container = 0x7f070001;
            public static final int action_divider = 0x7f070002;
            public static final int action_image = 0x7f070003;
            public static final int action_text = 0x7f070004;
            public static final int actions = 0x7f070005;
            public static final int async = 0x7f070008;
            public static final int blocking = 0x7f07000c;
            public static final int chronometer = 0x7f070012;
            public static final int forever = 0x7f070020;
            public static final int icon = 0x7f070021;
            public static final int icon_group = 0x7f070022;
            public static final int info = 0x7f070026;
            public static final int italic = 0x7f070028;
            public static final int line1 = 0x7f07002d;
            public static final int line3 = 0x7f07002e;
            public static final int normal = 0x7f070034;
            public static final int notification_background = 0x7f070035;
            public static final int notification_main_column = 0x7f070038;
            public static final int notification_main_column_container = 0x7f070039;
            public static final int right_icon = 0x7f070042;
            public static final int right_side = 0x7f070043;
            public static final int text = 0x7f070048;
            public static final int text2 = 0x7f070049;
            public static final int time = 0x7f07004a;
            public static final int title = 0x7f07004d;
    }
    public static final class integer {
        private integer() {}
            public static final int status_bar_notification_info_maxnum = 0x7f080002;
    }
    final public static class layout {
        private layout() {}
        public static final int notification_action = 0x7f09000c;
        public static final int notification_action_tombstone = 0x7f09000d;
        public static final int notification_template_custom_big = 0x7f090014;
        public static final int notification_template_icon_group = 0x7f090015;
        public static final int notification_template_part_chronometer = 0x7f090019;
        public static final int notification_template_part_time = 0x7f09001a;
    }
    final public static class string {
        private string() {}
        public static final int status_bar_notification_info_overflow = 0x7f0b0039;
    }
    final public static class style {
        private style() {}
        public static final int TextAppearance_Compat_Notification = 0x7f0c0011;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0c0012;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c0014;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0c0017;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0c0019;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0c0021;
        public static final int Widget_Compat_NotificationActionText = 0x7f0c0022;
    }
    final public static class styleable {
        private styleable() {}
        public static final int[] FontFamily = {
            0x7f020013, 0x7f020014, 0x7f020015, 0x7f020016,
            0x7f020017, 0x7f020018 };
        public static final int[] FontFamilyFont = {
            0x7f020012, 0x7f020019, 0x7f02001a };
        // Index into TypedArray based on styleable.FontFamily
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        // Index into TypedArray based on styleable.FontFamilyFont
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
    }
    }
