package com.king.google;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int buttonSize = 2130837507;
        public static final int circleCrop = 2130837508;
        public static final int colorScheme = 2130837509;
        public static final int font = 2130837522;
        public static final int fontProviderAuthority = 2130837523;
        public static final int fontProviderCerts = 2130837524;
        public static final int fontProviderFetchStrategy = 2130837525;
        public static final int fontProviderFetchTimeout = 2130837526;
        public static final int fontProviderPackage = 2130837527;
        public static final int fontProviderQuery = 2130837528;
        public static final int fontStyle = 2130837529;
        public static final int fontWeight = 2130837530;
        public static final int imageAspectRatio = 2130837531;
        public static final int imageAspectRatioAdjust = 2130837532;
        public static final int scopeUris = 2130837533;
    }



    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2130903040;
    }

    public static final class color {
        private color() {}

        public static final int common_google_signin_btn_text_dark = 2130968590;
        public static final int common_google_signin_btn_text_dark_default = 2130968591;
        public static final int common_google_signin_btn_text_dark_disabled = 2130968592;
        public static final int common_google_signin_btn_text_dark_focused = 2130968593;
        public static final int common_google_signin_btn_text_dark_pressed = 2130968594;
        public static final int common_google_signin_btn_text_light = 2130968595;
        public static final int common_google_signin_btn_text_light_default = 2130968596;
        public static final int common_google_signin_btn_text_light_disabled = 2130968597;
        public static final int common_google_signin_btn_text_light_focused = 2130968598;
        public static final int common_google_signin_btn_text_light_pressed = 2130968599;
        public static final int common_google_signin_btn_tint = 2130968600;
        public static final int notification_action_color_filter = 2130968601;
        public static final int notification_icon_bg_color = 2130968602;
        public static final int notification_material_background_media_default_color = 2130968604;
        public static final int primary_text_default_material_dark = 2130968605;
        public static final int ripple_material_light = 2130968606;
        public static final int secondary_text_default_material_dark = 2130968607;
        public static final int secondary_text_default_material_light = 2130968608;
    }

    public static final class dimen {
        private dimen() {}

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
    }

    public static final class drawable {
        private drawable() {}

        public static final int common_full_open_on_phone = 2131099670;
        public static final int common_google_signin_btn_icon_dark = 2131099671;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099672;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099673;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131099674;
        public static final int common_google_signin_btn_icon_disabled = 2131099675;
        public static final int common_google_signin_btn_icon_light = 2131099676;
        public static final int common_google_signin_btn_icon_light_focused = 2131099677;
        public static final int common_google_signin_btn_icon_light_normal = 2131099678;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131099679;
        public static final int common_google_signin_btn_text_dark = 2131099680;
        public static final int common_google_signin_btn_text_dark_focused = 2131099681;
        public static final int common_google_signin_btn_text_dark_normal = 2131099682;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131099683;
        public static final int common_google_signin_btn_text_disabled = 2131099684;
        public static final int common_google_signin_btn_text_light = 2131099685;
        public static final int common_google_signin_btn_text_light_focused = 2131099686;
        public static final int common_google_signin_btn_text_light_normal = 2131099687;
        public static final int common_google_signin_btn_text_light_normal_background = 2131099688;
        public static final int googleg_disabled_color_18 = 2131099690;
        public static final int googleg_standard_color_18 = 2131099691;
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
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131165184;
        public static final int action_container = 2131165185;
        public static final int action_divider = 2131165186;
        public static final int action_image = 2131165187;
        public static final int action_text = 2131165188;
        public static final int actions = 2131165189;
        public static final int adjust_height = 2131165190;
        public static final int adjust_width = 2131165191;
        public static final int async = 2131165192;
        public static final int auto = 2131165193;
        public static final int blocking = 2131165196;
        public static final int cancel_action = 2131165200;
        public static final int chronometer = 2131165202;
        public static final int dark = 2131165213;
        public static final int end_padder = 2131165215;
        public static final int forever = 2131165216;
        public static final int icon = 2131165217;
        public static final int icon_group = 2131165218;
        public static final int icon_only = 2131165219;
        public static final int info = 2131165222;
        public static final int italic = 2131165224;
        public static final int light = 2131165228;
        public static final int line1 = 2131165229;
        public static final int line3 = 2131165230;
        public static final int media_actions = 2131165232;
        public static final int none = 2131165235;
        public static final int normal = 2131165236;
        public static final int notification_background = 2131165237;
        public static final int notification_main_column = 2131165240;
        public static final int notification_main_column_container = 2131165241;
        public static final int right_icon = 2131165250;
        public static final int right_side = 2131165251;
        public static final int standard = 2131165254;
        public static final int status_bar_latest_event_content = 2131165255;
        public static final int text = 2131165256;
        public static final int text2 = 2131165257;
        public static final int time = 2131165258;
        public static final int title = 2131165261;
        public static final int wide = 2131165272;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131230720;
        public static final int google_play_services_version = 2131230721;
        public static final int status_bar_notification_info_maxnum = 2131230722;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131296268;
        public static final int notification_action_tombstone = 2131296269;
        public static final int notification_media_action = 2131296270;
        public static final int notification_media_cancel_action = 2131296271;
        public static final int notification_template_big_media = 2131296272;
        public static final int notification_template_big_media_custom = 2131296273;
        public static final int notification_template_big_media_narrow = 2131296274;
        public static final int notification_template_big_media_narrow_custom = 2131296275;
        public static final int notification_template_custom_big = 2131296276;
        public static final int notification_template_icon_group = 2131296277;
        public static final int notification_template_lines_media = 2131296278;
        public static final int notification_template_media = 2131296279;
        public static final int notification_template_media_custom = 2131296280;
        public static final int notification_template_part_chronometer = 2131296281;
        public static final int notification_template_part_time = 2131296282;
    }

    public static final class string {
        private string() {}

        public static final int common_google_play_services_enable_button = 2131427346;
        public static final int common_google_play_services_enable_text = 2131427347;
        public static final int common_google_play_services_enable_title = 2131427348;
        public static final int common_google_play_services_install_button = 2131427349;
        public static final int common_google_play_services_install_text = 2131427350;
        public static final int common_google_play_services_install_title = 2131427351;
        public static final int common_google_play_services_notification_channel_name = 2131427352;
        public static final int common_google_play_services_notification_ticker = 2131427353;
        public static final int common_google_play_services_unknown_issue = 2131427354;
        public static final int common_google_play_services_unsupported_text = 2131427355;
        public static final int common_google_play_services_update_button = 2131427356;
        public static final int common_google_play_services_update_text = 2131427357;
        public static final int common_google_play_services_update_title = 2131427358;
        public static final int common_google_play_services_updating_text = 2131427359;
        public static final int common_google_play_services_wear_update_text = 2131427360;
        public static final int common_open_on_phone = 2131427361;
        public static final int common_signin_button_text = 2131427362;
        public static final int common_signin_button_text_long = 2131427363;
        public static final int status_bar_notification_info_overflow = 2131427385;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131492881;
        public static final int TextAppearance_Compat_Notification_Info = 2131492882;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131492883;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131492884;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131492885;
        public static final int TextAppearance_Compat_Notification_Media = 2131492886;
        public static final int TextAppearance_Compat_Notification_Time = 2131492887;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131492888;
        public static final int TextAppearance_Compat_Notification_Title = 2131492889;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131492890;
        public static final int Widget_Compat_NotificationActionContainer = 2131492897;
        public static final int Widget_Compat_NotificationActionText = 2131492898;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = { 2130837523, 2130837524, 2130837525, 2130837526, 2130837527, 2130837528 };
        public static final int[] FontFamilyFont = { 2130837522, 2130837529, 2130837530 };
        public static final int[] LoadingImageView = { 2130837508, 2130837531, 2130837532 };
        public static final int[] SignInButton = { 2130837507, 2130837509, 2130837533 };

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;

        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
