package com.jd.ad.sdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int jad_color_accent = 0x7f060068;
        public static final int jad_color_primary = 0x7f060069;
        public static final int jad_color_primary_dark = 0x7f06006a;
        public static final int jad_common_half_alpha = 0x7f06006b;
        public static final int jad_common_white = 0x7f06006c;
        public static final int jad_default_window_bg = 0x7f06006d;
        public static final int jad_white = 0x7f06006e;

        private color() {
        }
    }

    public static final class drawable {
        public static final int jad_back_close = 0x7f0801d1;
        public static final int jad_border_download_btn = 0x7f0801d2;
        public static final int jad_border_view = 0x7f0801d3;
        public static final int jad_btn1 = 0x7f0801d4;
        public static final int jad_btn_skip_background = 0x7f0801d5;
        public static final int jad_ic_ad = 0x7f0801d6;
        public static final int jad_ic_ad_text = 0x7f0801d7;
        public static final int jad_ic_close = 0x7f0801d8;
        public static final int jad_ic_download_blue = 0x7f0801d9;
        public static final int jad_ic_download_font_blue = 0x7f0801da;
        public static final int jad_ic_express_close = 0x7f0801db;
        public static final int jad_jzt_ic = 0x7f0801dc;
        public static final int jad_logo_default = 0x7f0801dd;
        public static final int jad_logo_no_ic = 0x7f0801de;
        public static final int jad_logo_normal = 0x7f0801df;
        public static final int jad_shape_point_normal = 0x7f0801e0;
        public static final int jad_shape_point_select = 0x7f0801e1;
        public static final int jad_splash_click_area_arrow = 0x7f0801e2;
        public static final int jad_white_close = 0x7f0801e3;

        private drawable() {
        }
    }

    public static final class id {
        public static final int jad_ad = 0x7f0901f4;
        public static final int jad_banner_pointId = 0x7f0901f5;
        public static final int jad_close = 0x7f0901f6;
        public static final int jad_download = 0x7f0901f8;
        public static final int jad_glide_custom_view_target_tag = 0x7f0901fe;
        public static final int jad_image = 0x7f090200;
        public static final int jad_logo = 0x7f090201;
        public static final int jad_native_insert_ad_img = 0x7f090202;
        public static final int jad_native_insert_ad_root = 0x7f090203;
        public static final int jad_source = 0x7f090205;
        public static final int jad_splash_click_area_container = 0x7f090206;
        public static final int jad_splash_image = 0x7f090207;
        public static final int jad_splash_skip_btn = 0x7f090208;
        public static final int jad_src = 0x7f090209;
        public static final int jad_title = 0x7f09020a;
        public static final int jad_toolbar_back = 0x7f09020b;
        public static final int jad_toolbar_title = 0x7f09020c;
        public static final int jad_webView = 0x7f09020d;
        public static final int tt_insert_ad_text = 0x7f09072b;

        private id() {
        }
    }

    public static final class layout {
        public static final int jad_activity_webview = 0x7f0b00ac;
        public static final int jad_ad1 = 0x7f0b00ad;
        public static final int jad_banner_layout2 = 0x7f0b00ae;
        public static final int jad_feed_layout_tmp0 = 0x7f0b00af;
        public static final int jad_feed_layout_tmp1 = 0x7f0b00b0;
        public static final int jad_feed_layout_tmp2 = 0x7f0b00b1;
        public static final int jad_feed_layout_tmp3 = 0x7f0b00b2;
        public static final int jad_feed_layout_tmp4 = 0x7f0b00b3;
        public static final int jad_feed_layout_tmp5 = 0x7f0b00b4;
        public static final int jad_interstitial_layout = 0x7f0b00b5;
        public static final int jad_splash_click_area_type1 = 0x7f0b00b6;
        public static final int jad_splash_click_area_type2 = 0x7f0b00b7;
        public static final int jad_splash_layout = 0x7f0b00b8;

        private layout() {
        }
    }

    public static final class string {
        public static final int jad_ad_txt = 0x7f0e00ca;
        public static final int jad_download_now = 0x7f0e00cb;
        public static final int jad_logo_txt = 0x7f0e00cc;
        public static final int jad_sdk_name = 0x7f0e00cd;

        private string() {
        }
    }

    public static final class style {
        public static final int JadWebTheme = 0x7f0f00c2;
        public static final int jad_native_insert_dialog = 0x7f0f01ce;

        private style() {
        }
    }
}
