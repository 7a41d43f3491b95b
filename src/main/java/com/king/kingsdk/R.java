package com.king.kingsdk;

public final class R {

	private R() {
	}

	public static final class styleable {

		private styleable() {
		}

		public static final int[] FontFamily = new int[] { 2130837523, 2130837524, 2130837525, 2130837526, 2130837527,
				2130837528 };
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;

		public static final int[] FontFamilyFont = new int[] { 2130837522, 2130837529, 2130837530 };
		public static final int FontFamilyFont_font = 0;
		public static final int FontFamilyFont_fontStyle = 1;
		public static final int FontFamilyFont_fontWeight = 2;

		public static final int[] LoadingImageView = new int[] { 2130837508, 2130837531, 2130837532 };
		public static final int LoadingImageView_circleCrop = 0;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 2;

		public static final int[] SignInButton = new int[] { 2130837507, 2130837509, 2130837533 };
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;

		public static final int[] com_facebook_like_view = new int[] { 2130837510, 2130837512, 2130837513, 2130837517,
				2130837518, 2130837520 };
		public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 0;
		public static final int com_facebook_like_view_com_facebook_foreground_color = 1;
		public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 2;
		public static final int com_facebook_like_view_com_facebook_object_id = 3;
		public static final int com_facebook_like_view_com_facebook_object_type = 4;
		public static final int com_facebook_like_view_com_facebook_style = 5;

		public static final int[] com_facebook_login_view = new int[] { 2130837511, 2130837515, 2130837516, 2130837521 };
		public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
		public static final int com_facebook_login_view_com_facebook_login_text = 1;
		public static final int com_facebook_login_view_com_facebook_logout_text = 2;
		public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;

		public static final int[] com_facebook_profile_picture_view = new int[] { 2130837514, 2130837519 };
		public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 0;
		public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 1;
	}

	public static final class style {
		// Style Messenger
		public static final int MessengerButton = 2131492865;
		public static final int MessengerButtonText = 2131492872;
		public static final int MessengerButtonText_Blue = 2131492873;
		public static final int MessengerButtonText_Blue_Large = 2131492874;
		public static final int MessengerButtonText_Blue_Small = 2131492875;
		public static final int MessengerButtonText_White = 2131492876;
		public static final int MessengerButtonText_White_Large = 2131492877;
		public static final int MessengerButtonText_White_Small = 2131492878;
		public static final int MessengerButton_Blue = 2131492866;
		public static final int MessengerButton_Blue_Large = 2131492867;
		public static final int MessengerButton_Blue_Small = 2131492868;
		public static final int MessengerButton_White = 2131492869;
		public static final int MessengerButton_White_Large = 2131492870;
		public static final int MessengerButton_White_Small = 2131492871;

		// Style Notification
		public static final int NotificationText = 2131492879;
		public static final int NotificationTitle = 2131492880;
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

		public static final int VideoDialog = 2131492894;
		public static final int VideoDialogFadeAnimation = 2131492895;
		public static final int VideoDialogNoAnimation = 2131492896;
		public static final int Widget_Compat_NotificationActionContainer = 2131492897;
		public static final int Widget_Compat_NotificationActionText = 2131492898;

		// Style Facebook
		public static final int com_facebook_button = 2131492899;
		public static final int com_facebook_button_like = 2131492900;
		public static final int com_facebook_button_send = 2131492901;
		public static final int com_facebook_button_share = 2131492902;
		public static final int com_facebook_loginview_default_style = 2131492903;
		public static final int com_facebook_loginview_silver_style = 2131492904;
		public static final int tooltip_bubble_text = 2131492905;

		private style() {
		}
	}

	public static final class string {
		public static final int app_id = 2131427328;
		public static final int app_name = 2131427329;
		public static final int crash_toast_text = 2131427364;
		public static final int notification_title = 2131427376;

		// Status Bar
		public static final int status_bar_notification_info_overflow = 2131427385;

		// Facebook :
		public static final int web_dialog_share_title = 2131427386;
		public static final int web_dialog_title_loading = 2131427387;

		public static final int com_facebook_image_download_unknown_error = 2131427330;
		public static final int com_facebook_internet_permission_error_message = 2131427331;
		public static final int com_facebook_internet_permission_error_title = 2131427332;
		public static final int com_facebook_like_button_liked = 2131427333;
		public static final int com_facebook_like_button_not_liked = 2131427334;
		public static final int com_facebook_loading = 2131427335;
		public static final int com_facebook_loginview_cancel_action = 2131427336;
		public static final int com_facebook_loginview_log_in_button = 2131427337;
		public static final int com_facebook_loginview_log_in_button_long = 2131427338;
		public static final int com_facebook_loginview_log_out_action = 2131427339;
		public static final int com_facebook_loginview_log_out_button = 2131427340;
		public static final int com_facebook_loginview_logged_in_as = 2131427341;
		public static final int com_facebook_loginview_logged_in_using_facebook = 2131427342;
		public static final int com_facebook_send_button_text = 2131427343;
		public static final int com_facebook_share_button_text = 2131427344;
		public static final int com_facebook_tooltip_default = 2131427345;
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
		public static final int fcm_fallback_notification_channel_label = 2131427366;
		public static final int messenger_send_button_text = 2131427373;
		public static final int notification_channel_description = 2131427374;
		public static final int notification_channel_name = 2131427375;
		private string() {
		}
	}

	public static final class layout {

		private layout() {
		}

		// NOTIFICATIONS
		public static final int king_notification_large = 2131296259;
		public static final int king_notification_small = 2131296260;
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

		// Video layouts
		public static final int video_ad_interface = 2131296283;
		public static final int video_interface = 2131296284;

		// Facebook
		public static final int com_facebook_activity_layout = 2131296256;
		public static final int com_facebook_login_fragment = 2131296257;
		public static final int com_facebook_tooltip_bubble = 2131296258;

		// Messenger
		public static final int messenger_button_send_blue_large = 2131296262;
		public static final int messenger_button_send_blue_round = 2131296263;
		public static final int messenger_button_send_blue_small = 2131296264;
		public static final int messenger_button_send_white_large = 2131296265;
		public static final int messenger_button_send_white_round = 2131296266;
		public static final int messenger_button_send_white_small = 2131296267;

		public static final int kvast_web_view = 2131296261;
	}

	public static final class integer {
		public static final int cancel_button_image_alpha = 2131230720;

		private integer() {
		}

		public static final int google_play_services_version = 2131230721;
		public static final int status_bar_notification_info_maxnum = 2131230722;

	}

	public static final class id {
		private id() {
		}

		// Video
		public static final int close_button = 2131165203;
		public static final int button = 2131165199;
		public static final int controls = 2131165211;
		public static final int kvast_web_view = 2131165225;
		public static final int play_button = 2131165248;
		public static final int time_bar = 2131165259;
		public static final int time_label = 2131165260;
		public static final int video_interface = 2131165268;
		public static final int video_interface_bottom = 2131165269;
		public static final int video_interface_top = 2131165270;
		public static final int video_ad_interface = 2131165267;

		public static final int text = 2131165256;

		// Kvast
		public static final int wb_webview = 2131165271;

		public static final int action0 = 2131165184;

		// NOTIFICATION
		public static final int bottom = 2131165197;
		public static final int left = 2131165227;
		public static final int right_side = 2131165251;
		public static final int media_actions = 2131165232;
		public static final int notification_main_column_container = 2131165241;
		public static final int notification_main_column = 2131165240;
		public static final int right_icon = 2131165250;
		public static final int text2 = 2131165257;
		public static final int time = 2131165258;
		public static final int chronometer = 2131165202;
		public static final int action_divider = 2131165186;
		public static final int icon_group = 2131165218;
		public static final int notification_image = 2131165238;
		public static final int notification_large_image = 2131165239;
		public static final int notification_background = 2131165237;
		public static final int notification_text = 2131165242;
		public static final int end_padder = 2131165215;
		public static final int cancel_action = 2131165200;
		public static final int action_image = 2131165187;
		public static final int action_text = 2131165188;
		public static final int action_container = 2131165185;
		public static final int actions = 2131165189;
		public static final int title = 2131165261;
		public static final int notification_title = 2131165244;
		public static final int notification_time = 2131165243;
		public static final int unknown = 2131165266;
		public static final int info = 2131165222;
		public static final int line1 = 2131165229;
		public static final int icon = 2131165217;
		public static final int line3 = 2131165230;
		public static final int status_bar_latest_event_content = 2131165255;

		// Facebook : 

		public static final int com_facebook_body_frame = 2131165204;
		public static final int com_facebook_button_xout = 2131165205;
		public static final int com_facebook_fragment_container = 2131165206;
		public static final int com_facebook_login_activity_progress_bar = 2131165207;
		public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131165208;
		public static final int com_facebook_tooltip_bubble_view_text_body = 2131165209;
		public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131165210;
		public static final int dark = 2131165213;
		public static final int light = 2131165228;
		public static final int messenger_send_button = 2131165233;
		public static final int open_graph = 2131165245;
		public static final int page = 2131165246;
		public static final int icon_only = 2131165219;
		public static final int standard = 2131165254;
		public static final int auto = 2131165193;
		public static final int large = 2131165226;
		public static final int normal = 2131165236;
		public static final int small = 2131165253;
		public static final int box_count = 2131165198;
		public static final int img_left_button = 2131165220;
		public static final int img_right_button = 2131165221;
		public static final int rl_action_bar = 2131165252;

        public static final int tw_loading = 2131165263;
        public static final int tw_title_bot = 2131165264;
        public static final int tw_title_top = 2131165265;
        public static final int pg_loading = 2131165247;
        public static final int cta_label = 2131165212;
        public static final int ll_title = 2131165231;

		public static final int adjust_height = 2131165190;
		public static final int adjust_width = 2131165191;
		public static final int async = 2131165192;
		public static final int automatic = 2131165194;
		public static final int background_image = 2131165195;
		public static final int blocking = 2131165196;
		public static final int center = 2131165201;
		public static final int display_always = 2131165214;
		public static final int forever = 2131165216;
		public static final int inline = 2131165223;
		public static final int italic = 2131165224;
		public static final int never_display = 2131165234;
		public static final int none = 2131165235;
		public static final int right = 2131165249;
		public static final int top = 2131165262;
		public static final int wide = 2131165272;
	}

	public static final class drawable {
		private drawable() {
		}

		// Facebook :
		public static final int com_facebook_button_background = 2131099652;
		public static final int com_facebook_button_like_background = 2131099654;
		public static final int com_facebook_button_like_icon_selected = 2131099655;
		public static final int com_facebook_button_login_silver_background = 2131099656;
		public static final int com_facebook_button_send_background = 2131099657;
		public static final int com_facebook_button_send_icon = 2131099658;
		public static final int com_facebook_close = 2131099659;
		public static final int com_facebook_profile_picture_blank_portrait = 2131099660;
		public static final int com_facebook_profile_picture_blank_square = 2131099661;
		public static final int com_facebook_tooltip_black_background = 2131099662;
		public static final int com_facebook_tooltip_black_bottomnub = 2131099663;
		public static final int com_facebook_tooltip_black_topnub = 2131099664;
		public static final int com_facebook_tooltip_black_xout = 2131099665;
		public static final int com_facebook_tooltip_blue_background = 2131099666;
		public static final int com_facebook_tooltip_blue_bottomnub = 2131099667;
		public static final int com_facebook_tooltip_blue_topnub = 2131099668;
		public static final int com_facebook_tooltip_blue_xout = 2131099669;
		public static final int com_facebook_button_icon = 2131099653;
		// Messenger
		public static final int messenger_bubble_large_blue = 2131099697;
		public static final int messenger_bubble_large_white = 2131099698;
		public static final int messenger_bubble_small_blue = 2131099699;
		public static final int messenger_bubble_small_white = 2131099700;
		public static final int messenger_button_blue_bg_round = 2131099701;
		public static final int messenger_button_blue_bg_selector = 2131099702;
		public static final int messenger_button_send_round_shadow = 2131099703;
		public static final int messenger_button_white_bg_round = 2131099704;
		public static final int messenger_button_white_bg_selector = 2131099705;

		// Google sign in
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

		// VIDEOS :
		public static final int ad_bar_background = 2131099648;
		public static final int close = 2131099651;
		public static final int companion_close_button_icon = 2131099689;
		public static final int bottom_bar_gradiant = 2131099649;
		public static final int top_bar_gradiant = 2131099723;
		public static final int progress_slider = 2131099720;
		public static final int play = 2131099719;
		public static final int pause = 2131099718;
		public static final int time_bar_background = 2131099721;
		public static final int time_bar_thumb = 2131099722;
		public static final int buffering = 2131099650;

		// NOTIFICATIONS :
		public static final int icon = 2131099696;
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

	public static final class color {
		private color() {
		}

		// Facebook
		public static final int com_facebook_button_background_color = 2130968578;
		public static final int com_facebook_button_background_color_disabled = 2130968579;
		public static final int com_facebook_button_background_color_pressed = 2130968580;
		public static final int com_facebook_button_like_background_color_selected = 2130968581;
		public static final int com_facebook_button_login_silver_background_color = 2130968582;
		public static final int com_facebook_button_login_silver_background_color_pressed = 2130968583;
		public static final int com_facebook_button_send_background_color = 2130968584;
		public static final int com_facebook_button_send_background_color_pressed = 2130968585;
		public static final int com_facebook_likeboxcountview_border_color = 2130968586;
		public static final int com_facebook_likeboxcountview_text_color = 2130968587;
		public static final int com_facebook_likeview_text_color = 2130968588;
		public static final int com_facebook_share_button_text_color = 2130968589;
		public static final int com_facebook_blue = 2130968577;
		// King
		public static final int NotificationBackground = 2130968576;

		// Google sign in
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

		// Notification
		public static final int notification_action_color_filter = 2130968601;
		public static final int notification_icon_bg_color = 2130968602;
		public static final int notification_material_background_color = 2130968603;
		public static final int notification_material_background_media_default_color = 2130968604;
		public static final int primary_text_default_material_dark = 2130968605;
		public static final int ripple_material_light = 2130968606;
		public static final int secondary_text_default_material_dark = 2130968607;
		public static final int secondary_text_default_material_light = 2130968608;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int com_facebook_likeboxcountview_border_radius = 2131034112;
		public static final int com_facebook_likeboxcountview_border_width = 2131034113;
		public static final int com_facebook_likeboxcountview_caret_height = 2131034114;
		public static final int com_facebook_likeboxcountview_caret_width = 2131034115;
		public static final int com_facebook_likeboxcountview_text_padding = 2131034116;
		public static final int com_facebook_likeboxcountview_text_size = 2131034117;
		public static final int com_facebook_likeview_edge_padding = 2131034118;
		public static final int com_facebook_likeview_internal_padding = 2131034119;
		public static final int com_facebook_likeview_text_size = 2131034120;
		public static final int com_facebook_profilepictureview_preset_size_large = 2131034121;
		public static final int com_facebook_profilepictureview_preset_size_normal = 2131034122;
		public static final int com_facebook_profilepictureview_preset_size_small = 2131034123;
		public static final int com_facebook_share_button_compound_drawable_padding = 2131034124;
		public static final int com_facebook_share_button_padding_bottom = 2131034125;
		public static final int com_facebook_share_button_padding_left = 2131034126;
		public static final int com_facebook_share_button_padding_right = 2131034127;
		public static final int com_facebook_share_button_padding_top = 2131034128;
		public static final int com_facebook_share_button_text_size = 2131034129;
		public static final int com_facebook_tooltip_horizontal_padding = 2131034130;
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

	public static final class bool {
		private bool() {
		}

		public static final int abc_action_bar_embed_tabs = 2130903040;
	}

	public static final class anim {
		private anim() {
		}

		public static final int fade_in = 2130771968;
		public static final int fade_out = 2130771969;
		public static final int no_animation_in = 2130771970;
		public static final int no_animation_out = 2130771971;
	}

	public static final class attr {
		private attr() {
		}

		// Facebook :
		public static final int com_facebook_auxiliary_view_position = 2130837510;
		public static final int com_facebook_confirm_logout = 2130837511;
		public static final int com_facebook_foreground_color = 2130837512;
		public static final int com_facebook_horizontal_alignment = 2130837513;
		public static final int com_facebook_is_cropped = 2130837514;
		public static final int com_facebook_login_text = 2130837515;
		public static final int com_facebook_logout_text = 2130837516;
		public static final int com_facebook_object_id = 2130837517;
		public static final int com_facebook_object_type = 2130837518;
		public static final int com_facebook_preset_size = 2130837519;
		public static final int com_facebook_style = 2130837520;
		public static final int com_facebook_tooltip_mode = 2130837521;
		// Google sign in
		public static final int buttonSize = 2130837507;
		public static final int colorScheme = 2130837509;
		public static final int scopeUris = 2130837533;
		// Loading image view
		public static final int circleCrop = 2130837508;
		public static final int imageAspectRatio = 2130837531;
		public static final int imageAspectRatioAdjust = 2130837532;
		// Fonts
		public static final int font = 2130837522;
		public static final int fontProviderAuthority = 2130837523;
		public static final int fontProviderCerts = 2130837524;
		public static final int fontProviderFetchStrategy = 2130837525;
		public static final int fontProviderFetchTimeout = 2130837526;
		public static final int fontProviderPackage = 2130837527;
		public static final int fontProviderQuery = 2130837528;
		public static final int fontStyle = 2130837529;
		public static final int fontWeight = 2130837530;
	}

}
