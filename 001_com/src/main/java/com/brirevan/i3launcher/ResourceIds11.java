package com.brirevan.i3launcher;

/**
 * 通用控件与对话框使用的资源id；各字段是R中对应资源id的别名。
 */
public final class ResourceIds11 {

    private ResourceIds11() {
    }

    public static final class ColorResources {

        private ColorResources() {
        }

        public static final int color_333333 = R.color.color_333333;
        public static final int color_66ffffff = R.color.color_66ffffff;
        public static final int color_b2000000 = R.color.color_b2000000;
        public static final int color_big_hollow_button_text = R.color.color_big_hollow_button_text;
        public static final int color_button_text_shadow = R.color.color_button_text_shadow;
        public static final int color_circle_button_text_black = R.color.color_circle_button_text_black;
        public static final int color_circle_button_text_red = R.color.color_circle_button_text_red;
        public static final int color_circle_button_text_white = R.color.color_circle_button_text_white;
        public static final int color_dc2323 = R.color.color_dc2323;
        public static final int color_ff000000 = R.color.color_ff000000;
        public static final int color_ffffff = R.color.color_ffffff;
        public static final int text_color_big_solid_button = R.color.text_color_big_solid_button;
    }

    public static final class StringResources {

        private StringResources() {
        }

        public static final int cancel = R.string.cancel;
        public static final int self_start_go_to_set = R.string.self_start_go_to_set;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] AppLinearLayout = R.styleable.AppLinearLayout;
        public static final int AppLinearLayout_useAlphaForLL = R.styleable.AppLinearLayout_useAlphaForLL;
        public static final int AppLinearLayout_useZoomForLL = R.styleable.AppLinearLayout_useZoomForLL;
        public static final int[] AppNestedScrollView = R.styleable.AppNestedScrollView;
        public static final int AppNestedScrollView_ansv_anim_scale = R.styleable.AppNestedScrollView_ansv_anim_scale;
        public static final int AppNestedScrollView_ansv_enable_end = R.styleable.AppNestedScrollView_ansv_enable_end;
        public static final int AppNestedScrollView_ansv_enable_start = R.styleable.AppNestedScrollView_ansv_enable_start;
        public static final int[] AppScrollView = R.styleable.AppScrollView;
        public static final int AppScrollView_asv_anim_scale = R.styleable.AppScrollView_asv_anim_scale;
        public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
        public static final int RoundProgressBar_progress_start_angle = R.styleable.RoundProgressBar_progress_start_angle;
        public static final int RoundProgressBar_round_progress_radius = R.styleable.RoundProgressBar_round_progress_radius;
        public static final int[] speedOfProgress = R.styleable.speedOfProgress;
        public static final int speedOfProgress_animTime = R.styleable.speedOfProgress_animTime;
        public static final int speedOfProgress_arcColors = R.styleable.speedOfProgress_arcColors;
        public static final int speedOfProgress_arcWidth = R.styleable.speedOfProgress_arcWidth;
        public static final int speedOfProgress_bgArcColor = R.styleable.speedOfProgress_bgArcColor;
        public static final int speedOfProgress_bgArcWidth = R.styleable.speedOfProgress_bgArcWidth;
        public static final int speedOfProgress_mBackground = R.styleable.speedOfProgress_mBackground;
        public static final int speedOfProgress_maxValue = R.styleable.speedOfProgress_maxValue;
        public static final int speedOfProgress_startAngle = R.styleable.speedOfProgress_startAngle;
        public static final int speedOfProgress_sweepAngle = R.styleable.speedOfProgress_sweepAngle;
    }

    public static final class Styleable {

        private Styleable() {
        }

        public static final int[] BaseProgressBar = R.styleable.BaseProgressBar;
        public static final int BaseProgressBar_base_progress_text_color = R.styleable.BaseProgressBar_base_progress_text_color;
        public static final int BaseProgressBar_base_progress_text_size = R.styleable.BaseProgressBar_base_progress_text_size;
        public static final int BaseProgressBar_progress_reached_bar_height = R.styleable.BaseProgressBar_progress_reached_bar_height;
        public static final int BaseProgressBar_progress_reached_color = R.styleable.BaseProgressBar_progress_reached_color;
        public static final int BaseProgressBar_progress_text_offset = R.styleable.BaseProgressBar_progress_text_offset;
        public static final int BaseProgressBar_progress_text_visibility = R.styleable.BaseProgressBar_progress_text_visibility;
        public static final int BaseProgressBar_progress_unreached_bar_height = R.styleable.BaseProgressBar_progress_unreached_bar_height;
        public static final int BaseProgressBar_progress_unreached_color = R.styleable.BaseProgressBar_progress_unreached_color;
        public static final int[] BigHollowButton = R.styleable.BigHollowButton;
        public static final int BigHollowButton_bhb_textSize = R.styleable.BigHollowButton_bhb_textSize;
        public static final int[] BigSolidButton = R.styleable.BigSolidButton;
        public static final int BigSolidButton_BigSolidButtonBgColor = R.styleable.BigSolidButton_BigSolidButtonBgColor;
        public static final int BigSolidButton_bsb_textSize = R.styleable.BigSolidButton_bsb_textSize;
        public static final int[] CircleButton = R.styleable.CircleButton;
        public static final int CircleButton_CircleButtonBgColor = R.styleable.CircleButton_CircleButtonBgColor;
        public static final int CircleButton_CircleButtonTextColor = R.styleable.CircleButton_CircleButtonTextColor;
        public static final int[] CircleImageView = R.styleable.CircleImageView;
        public static final int CircleImageView_civHasStroke = R.styleable.CircleImageView_civHasStroke;
        public static final int CircleImageView_civStrokeColor = R.styleable.CircleImageView_civStrokeColor;
        public static final int CircleImageView_civStrokeWidth = R.styleable.CircleImageView_civStrokeWidth;
    }

    public static final class layout {

        private layout() {
        }

        public static final int circle_refresh_header = R.layout.circle_refresh_header;
        public static final int compatible_scroll_bar = R.layout.compatible_scroll_bar;
        public static final int new_succ_refresh_header = R.layout.new_succ_refresh_header;
    }

    public static final class id {

        private id() {
        }

        public static final int circle_anim_view = R.id.circle_anim_view;
        public static final int rl_scroll_bar = R.id.rl_scroll_bar;
        public static final int scroll_thumb = R.id.scroll_thumb;
        public static final int succ_circle_view = R.id.succ_circle_view;
        public static final int succ_text_view = R.id.succ_text_view;
    }

    public static final class Layout2 {

        private Layout2() {
        }

        public static final int dialog_privacy_first = R.layout.dialog_privacy_first;
        public static final int item_privacy = R.layout.item_privacy;
        public static final int item_right_switch = R.layout.item_right_switch;
        public static final int layout_double_button_big = R.layout.layout_double_button_big;
        public static final int layout_long_hollow_button_dialog = R.layout.layout_long_hollow_button_dialog;
        public static final int layout_long_hollow_button_with_title_dialog = R.layout.layout_long_hollow_button_with_title_dialog;
        public static final int layout_long_solid_button_dialog = R.layout.layout_long_solid_button_dialog;
        public static final int layout_scrollable_double_flat_button_with_title_dialog = R.layout.layout_scrollable_double_flat_button_with_title_dialog;
        public static final int layout_three_long_item_dialog = R.layout.layout_three_long_item_dialog;
        public static final int success_refresh_header = R.layout.success_refresh_header;
        public static final int view_cta_permission = R.layout.view_cta_permission;
        public static final int view_os_head_bottom = R.layout.view_os_head_bottom;
    }

    public static final class Id {

        private Id() {
        }

        public static final int all_root_click_scale_right_switch = R.id.all_root_click_scale_right_switch;
        public static final int btn_bottom = R.id.btn_bottom;
        public static final int btn_bottom_with_title = R.id.btn_bottom_with_title;
        public static final int btn_left = R.id.btn_left;
        public static final int circle_anim_view = R.id.circle_anim_view;
        public static final int dfb_operate = R.id.dfb_operate;
        public static final int double_button_big_left_btn = R.id.double_button_big_left_btn;
        public static final int double_button_big_right_btn = R.id.double_button_big_right_btn;
        public static final int iv_bottom = R.id.iv_bottom;
        public static final int iv_friend_new_point = R.id.iv_friend_new_point;
        public static final int iv_head_btn_add = R.id.iv_head_btn_add;
        public static final int iv_middle = R.id.iv_middle;
        public static final int iv_top = R.id.iv_top;
        public static final int ll_bottom = R.id.ll_bottom;
        public static final int ll_list1 = R.id.ll_list1;
        public static final int ll_list2 = R.id.ll_list2;
        public static final int ll_list3 = R.id.ll_list3;
        public static final int ll_middle = R.id.ll_middle;
        public static final int ll_right = R.id.ll_right;
        public static final int ll_root_dialog = R.id.ll_root_dialog;
        public static final int ll_top = R.id.ll_top;
        public static final int lv_permission = R.id.lv_permission;
        public static final int refresh_success_iv = R.id.refresh_success_iv;
        public static final int refresh_success_layout = R.id.refresh_success_layout;
        public static final int refresh_success_tv = R.id.refresh_success_tv;
        public static final int rl_click_scale_right_switch = R.id.rl_click_scale_right_switch;
        public static final int rl_head = R.id.rl_head;
        public static final int rl_head_btn_add = R.id.rl_head_btn_add;
        public static final int rl_root_normal_dialog = R.id.rl_root_normal_dialog;
        public static final int rl_root_normal_dialog_with_title = R.id.rl_root_normal_dialog_with_title;
        public static final int sb_click_scale_right_switch = R.id.sb_click_scale_right_switch;
        public static final int tv_agreement = R.id.tv_agreement;
        public static final int tv_bottom = R.id.tv_bottom;
        public static final int tv_bottom_cancel = R.id.tv_bottom_cancel;
        public static final int tv_click_scale_right_switch = R.id.tv_click_scale_right_switch;
        public static final int tv_content_normal_dialog_with_title = R.id.tv_content_normal_dialog_with_title;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_disclaimer = R.id.tv_disclaimer;
        public static final int tv_head_title = R.id.tv_head_title;
        public static final int tv_middle = R.id.tv_middle;
        public static final int tv_privacy = R.id.tv_privacy;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_title1 = R.id.tv_title1;
        public static final int tv_title2 = R.id.tv_title2;
        public static final int tv_title3 = R.id.tv_title3;
        public static final int tv_title_normal_dialog = R.id.tv_title_normal_dialog;
        public static final int tv_title_normal_dialog_with_title = R.id.tv_title_normal_dialog_with_title;
        public static final int tv_top = R.id.tv_top;
    }

    public static final class Strings {

        private Strings() {
        }

        public static final int agree = R.string.agree;
        public static final int cancel = R.string.cancel;
        public static final int cta_allow_permission = R.string.cta_allow_permission;
        public static final int cta_allow_permission_pre_icon = R.string.cta_allow_permission_pre_icon;
        public static final int disagree = R.string.disagree;
        public static final int privacy_agreement = R.string.privacy_agreement;
        public static final int privacy_disclaimer = R.string.privacy_disclaimer;
        public static final int privacy_title1 = R.string.privacy_title1;
    }

    public static final class Dimen {

        private Dimen() {
        }

        public static final int dimen_big_button_text = R.dimen.dimen_big_button_text;
        public static final int dimen_button_text_shadow_radius = R.dimen.dimen_button_text_shadow_radius;
        public static final int dimen_button_text_shadow_x = R.dimen.dimen_button_text_shadow_x;
        public static final int dimen_button_text_shadow_y = R.dimen.dimen_button_text_shadow_y;
        public static final int dimen_circle_button_diameter = R.dimen.dimen_circle_button_diameter;
        public static final int dimen_circle_button_text = R.dimen.dimen_circle_button_text;
        public static final int dp_162 = R.dimen.dp_162;
        public static final int dp_2 = R.dimen.dp_2;
        public static final int dp_33 = R.dimen.dp_33;
        public static final int dp_4 = R.dimen.dp_4;
        public static final int dp_6 = R.dimen.dp_6;
        public static final int dp_9 = R.dimen.dp_9;
        public static final int item_click_scale_min_height_1 = R.dimen.item_click_scale_min_height_1;
        public static final int item_click_scale_min_height_2 = R.dimen.item_click_scale_min_height_2;
    }

    public static final class Drawable {

        private Drawable() {
        }

        public static final int bg_big_button_hollow_green = R.drawable.bg_big_button_hollow_green;
        public static final int bg_big_button_solid_green = R.drawable.bg_big_button_solid_green;
        public static final int bg_big_button_solid_yellow = R.drawable.bg_big_button_solid_yellow;
        public static final int bg_circle_button_green = R.drawable.bg_circle_button_green;
        public static final int bg_circle_button_red = R.drawable.bg_circle_button_red;
        public static final int bg_circle_button_white = R.drawable.bg_circle_button_white;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int dp_150 = R.dimen.dp_150;
        public static final int dp_4 = R.dimen.dp_4;
        public static final int dp_40 = R.dimen.dp_40;
        public static final int dp_42 = R.dimen.dp_42;
        public static final int dp_5 = R.dimen.dp_5;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int iv_url = R.id.iv_url;
        public static final int tv_string = R.id.tv_string;
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int privacy_url = R.string.privacy_url;
    }

    public static final class Style {

        private Style() {
        }

        public static final int dialog_default_style = R.style.dialog_default_style;
        public static final int dialog_default_style_forbidSwipe = R.style.dialog_default_style_forbidSwipe;
    }
}
