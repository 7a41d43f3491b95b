package com.king.notification;

public final class R
{
    private R() {
    }
    
    public static final class attr
    {
        public static final int font = 2130837522;
        public static final int fontProviderAuthority = 2130837523;
        public static final int fontProviderCerts = 2130837524;
        public static final int fontProviderFetchStrategy = 2130837525;
        public static final int fontProviderFetchTimeout = 2130837526;
        public static final int fontProviderPackage = 2130837527;
        public static final int fontProviderQuery = 2130837528;
        public static final int fontStyle = 2130837529;
        public static final int fontWeight = 2130837530;
        
        private attr() {
        }
    }
    
    public static final class color
    {
        public static final int NotificationBackground = 2130968576;
        public static final int notification_action_color_filter = 2130968601;
        public static final int notification_icon_bg_color = 2130968602;
        public static final int notification_material_background_color = 2130968603;
        public static final int ripple_material_light = 2130968606;
        public static final int secondary_text_default_material_light = 2130968608;
        
        private color() {
        }
    }
    
    public static final class bool
    {
        public static final int abc_action_bar_embed_tabs = 2130903040;
        
        private bool() {
        }
    }
    
    public static final class dimen
    {
        public static final int compat_button_inset_horizontal_material = 2131034131;
        public static final int compat_button_inset_vertical_material = 2131034132;
        public static final int compat_button_padding_horizontal_material = 2131034133;
        public static final int compat_button_padding_vertical_material = 2131034134;
        public static final int compat_control_corner_material = 2131034135;
        public static final int notification_action_icon_size = 2131034136;
        public static final int notification_action_text_size = 2131034137;
        public static final int notification_big_circle_margin = 2131034138;
        public static final int notification_content_margin_start = 2131034139;
        public static final int notification_large_icon_height = 2131034140;
        public static final int notification_large_icon_width = 2131034141;
        public static final int notification_main_column_padding_top = 2131034142;
        public static final int notification_media_narrow_margin = 2131034143;
        public static final int notification_right_icon_size = 2131034144;
        public static final int notification_right_side_padding_top = 2131034145;
        public static final int notification_small_icon_background_padding = 2131034146;
        public static final int notification_small_icon_size_as_large = 2131034147;
        public static final int notification_subtext_size = 2131034148;
        public static final int notification_top_pad = 2131034149;
        public static final int notification_top_pad_large_text = 2131034150;
        
        private dimen() {
        }
    }
    
    public static final class drawable
    {
        public static final int notification_action_background = 2131099706;
        public static final int notification_bg = 2131099707;
        public static final int notification_bg_low = 2131099708;
        public static final int notification_bg_low_normal = 2131099709;
        public static final int notification_bg_low_pressed = 2131099710;
        public static final int notification_bg_normal = 2131099711;
        public static final int notification_bg_normal_pressed = 2131099712;
        public static final int notification_icon_background = 2131099713;
        public static final int notification_template_icon_bg = 2131099714;
        public static final int notification_template_icon_low_bg = 2131099715;
        public static final int notification_tile_bg = 2131099716;
        public static final int notify_panel_notification_icon_bg = 2131099717;
        
        private drawable() {
        }
    }
    
    public static final class id
    {
        public static final int action_container = 2131165185;
        public static final int action_divider = 2131165186;
        public static final int action_image = 2131165187;
        public static final int action_text = 2131165188;
        public static final int actions = 2131165189;
        public static final int async = 2131165192;
        public static final int background_image;
        public static final int blocking = 2131165196;
        public static final int chronometer = 2131165202;
        public static final int forever = 2131165216;
        public static final int icon = 2131165217;
        public static final int icon_group = 2131165218;
        public static final int info = 2131165222;
        public static final int italic = 2131165224;
        public static final int line1 = 2131165229;
        public static final int line3 = 2131165230;
        public static final int normal = 2131165236;
        public static final int notification_background = 2131165237;
        public static final int notification_image;
        public static final int notification_large_image;
        public static final int notification_main_column = 2131165240;
        public static final int notification_main_column_container = 2131165241;
        public static final int notification_text;
        public static final int notification_time;
        public static final int notification_title;
        public static final int right_icon = 2131165250;
        public static final int right_side = 2131165251;
        public static final int text = 2131165256;
        public static final int text2 = 2131165257;
        public static final int time = 2131165258;
        public static final int title = 2131165261;
        
        static {
            background_image = 2131165195;
            notification_image = 2131165238;
            notification_large_image = 2131165239;
            notification_text = 2131165242;
            notification_time = 2131165243;
            notification_title = 2131165244;
        }
        
        private id() {
        }
    }
    
    public static final class integer
    {
        public static final int status_bar_notification_info_maxnum = 2131230722;
        
        private integer() {
        }
    }
    
    public static final class layout
    {
        public static final int king_notification_large;
        public static final int king_notification_small;
        public static final int notification_action = 2131296268;
        public static final int notification_action_tombstone = 2131296269;
        public static final int notification_template_custom_big = 2131296276;
        public static final int notification_template_icon_group = 2131296277;
        public static final int notification_template_part_chronometer = 2131296281;
        public static final int notification_template_part_time = 2131296282;
        
        static {
            king_notification_large = 2131296259;
            king_notification_small = 2131296260;
        }
        
        private layout() {
        }
    }
    
    public static final class string
    {
        public static final int app_name = 2131427329;
        public static final int notification_channel_description;
        public static final int notification_channel_name;
        public static final int notification_title = 2131427376;
        public static final int status_bar_notification_info_overflow = 2131427385;
        
        static {
            notification_channel_description = 2131427374;
            notification_channel_name = 2131427375;
        }
        
        private string() {
        }
    }
    
    public static final class style
    {
        public static final int NotificationText = 2131492879;
        public static final int NotificationTitle = 2131492880;
        public static final int TextAppearance_Compat_Notification = 2131492881;
        public static final int TextAppearance_Compat_Notification_Info = 2131492882;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492884;
        public static final int TextAppearance_Compat_Notification_Time = 2131492887;
        public static final int TextAppearance_Compat_Notification_Title = 2131492889;
        public static final int Widget_Compat_NotificationActionContainer = 2131492897;
        public static final int Widget_Compat_NotificationActionText = 2131492898;
        
        private style() {
        }
    }
    
    public static final class styleable
    {
        public static final int[] FontFamily;
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont;
        
        static {
            FontFamily = new int[] { 2130837523, 2130837524, 2130837525, 2130837526, 2130837527, 2130837528 };
            FontFamilyFont = new int[] { 2130837522, 2130837529, 2130837530 };
        }
        
        private styleable() {
        }
    }
}
