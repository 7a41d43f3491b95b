package com.king.kvast;

public final class R {
    private R() {

    }

    public static final class style {
        public static final int VideoDialog = 2131492894;
        public static final int VideoDialogFadeAnimation = 2131492895;
        public static final int VideoDialogNoAnimation = 2131492896;

        private style() {
        }
    }

    public static final class string {
        public static final int web_dialog_share_title = 2131427386;
        public static final int web_dialog_title_loading = 2131427387;

        private string() {
        }
    }

    public static final class layout {
        public static final int kvast_web_view = 2131296261;
        public static final int video_ad_interface = 2131296283;
        public static final int video_interface = 2131296284;

        private layout() {
        }
    }

    public static final class id {
        public static final int close_button = 2131165203;
        public static final int controls = 2131165211;
        public static final int tw_loading = 2131165263;
        public static final int video_interface = 2131165268;
        public static final int video_interface_bottom = 2131165269;
        public static final int play_button = 2131165248;
        public static final int pg_loading = 2131165247;
        public static final int cta_label = 2131165212;
        public static final int time_label = 2131165260;
        public static final int time_bar = 2131165259;
        public static final int ll_title = 2131165231;
        public static final int tw_title_bot = 2131165264;
        public static final int tw_title_top = 2131165265;
        public static final int video_interface_top = 2131165270;
        public static final int kvast_web_view = 2131165225;
        public static final int rl_action_bar = 2131165252;
        public static final int img_right_button = 2131165221;
        public static final int img_left_button = 2131165220;
        public static final int video_ad_interface = 2131165267;
        public static final int wb_webview = 2131165271;

        private id() {
        }
    }

    public static final class drawable {
        public static final int ad_bar_background = 2131099648;
        public static final int buffering = 2131099650;
        public static final int progress_slider = 2131099720;
        public static final int time_bar_thumb = 2131099722;
        public static final int time_bar_background = 2131099721;
        public static final int pause = 2131099718;
        public static final int close = 2131099651;
        public static final int play = 2131099719;
        public static final int top_bar_gradiant = 2131099723;
        public static final int bottom_bar_gradiant = 2131099649;

        private drawable() {
        }
    }

    public static final class anim {
        public static final int no_animation_out = 2130771971;
        public static final int fade_out = 2130771969;
        public static final int fade_in = 2130771968;
        public static final int no_animation_in = 2130771970;

        private anim() {
        }
    }
}
