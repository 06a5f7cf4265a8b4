package com.brirevan.i3launcher;

/**
 * 系统界面（状态栏、锁屏、弹窗、地震预警）使用的资源id；各字段是R中对应资源id的别名。
 */
public final class AppResources14 {

    private AppResources14() {
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int anti_addiction_remind_time = R.string.anti_addiction_remind_time;
        public static final int anti_addition_remind_use_time_text = R.string.anti_addition_remind_use_time_text;
        public static final int app_forbid_remind = R.string.app_forbid_remind;
        public static final int app_name_com_brirevan_card_pack = R.string.app_name_com_brirevan_card_pack;
        public static final int app_name_com_eg_android_AlipayGphone = R.string.app_name_com_eg_android_AlipayGphone;
        public static final int battery_level = R.string.battery_level;
        public static final int call_state_error = R.string.call_state_error;
        public static final int cancel = R.string.cancel;
        public static final int contact_administrator = R.string.contact_administrator;
        public static final int contact_parents = R.string.contact_parents;
        public static final int current_activity_forbid_screenshot = R.string.current_activity_forbid_screenshot;
        public static final int earthquake_alert = R.string.earthquake_alert;
        public static final int earthquake_confirm_quit = R.string.earthquake_confirm_quit;
        public static final int earthquake_feeling_1 = R.string.earthquake_feeling_1;
        public static final int earthquake_feeling_2 = R.string.earthquake_feeling_2;
        public static final int earthquake_feeling_3 = R.string.earthquake_feeling_3;
        public static final int earthquake_feeling_4 = R.string.earthquake_feeling_4;
        public static final int earthquake_feeling_5 = R.string.earthquake_feeling_5;
        public static final int earthquake_feeling_6 = R.string.earthquake_feeling_6;
        public static final int earthquake_info_source = R.string.earthquake_info_source;
        public static final int earthquake_start_time = R.string.earthquake_start_time;
        public static final int earthquake_time = R.string.earthquake_time;
        public static final int earthquake_wave_arriving = R.string.earthquake_wave_arriving;
        public static final int epicenter_distance = R.string.epicenter_distance;
        public static final int epicenter_tips = R.string.epicenter_tips;
        public static final int estimated_intensity = R.string.estimated_intensity;
        public static final int exit = R.string.exit;
        public static final int exit_disable_tip_content = R.string.exit_disable_tip_content;
        public static final int exit_disable_tip_title = R.string.exit_disable_tip_title;
        public static final int forbid_title = R.string.forbid_title;
        public static final int how_to_exit_app_forbid = R.string.how_to_exit_app_forbid;
        public static final int how_to_exit_app_forbid_content = R.string.how_to_exit_app_forbid_content;
        public static final int how_to_exit_time_duration = R.string.how_to_exit_time_duration;
        public static final int https_earthquake_privacy = R.string.https_earthquake_privacy;
        public static final int https_privacy = R.string.https_privacy;
        public static final int i_know = R.string.i_know;
        public static final int input_password = R.string.input_password;
        public static final int input_password_start_face_unlock = R.string.input_password_start_face_unlock;
        public static final int limit_time = R.string.limit_time;
        public static final int low_power = R.string.low_power;
        public static final int low_power_tip = R.string.low_power_tip;
        public static final int month_day = R.string.month_day;
        public static final int motion_finish_goal = R.string.motion_finish_goal;
        public static final int motion_not_finish_goal = R.string.motion_not_finish_goal;
        public static final int motion_rank_text = R.string.motion_rank_text;
        public static final int motion_under_100 = R.string.motion_under_100;
        public static final int not_support_sim_card = R.string.not_support_sim_card;
        public static final int not_support_tele_card = R.string.not_support_tele_card;
        public static final int not_wifi_connect = R.string.not_wifi_connect;
        public static final int obtain_verification_unlock = R.string.obtain_verification_unlock;
        public static final int operator_no_support_telecom = R.string.operator_no_support_telecom;
        public static final int password_error = R.string.password_error;
        public static final int password_error_again = R.string.password_error_again;
        public static final int password_error_tip = R.string.password_error_tip;
        public static final int password_error_tip_2 = R.string.password_error_tip_2;
        public static final int password_error_tip_3 = R.string.password_error_tip_3;
        public static final int password_error_tip_4 = R.string.password_error_tip_4;
        public static final int password_error_tip_5 = R.string.password_error_tip_5;
        public static final int password_error_tip_7 = R.string.password_error_tip_7;
        public static final int password_forget = R.string.password_forget;
        public static final int password_forget_tip = R.string.password_forget_tip;
        public static final int password_forget_tip_1 = R.string.password_forget_tip_1;
        public static final int password_forget_tip_2 = R.string.password_forget_tip_2;
        public static final int password_forget_tip_3 = R.string.password_forget_tip_3;
        public static final int password_input_error = R.string.password_input_error;
        public static final int percent = R.string.percent;
        public static final int privacy = R.string.privacy;
        public static final int privacy_agreement = R.string.privacy_agreement;
        public static final int request_unlock_message = R.string.request_unlock_message;
        public static final int restore_factory_content = R.string.restore_factory_content;
        public static final int restore_factory_title = R.string.restore_factory_title;
        public static final int retrieve = R.string.retrieve;
        public static final int retrieve_password = R.string.retrieve_password;
        public static final int safe_media_volume_content = R.string.safe_media_volume_content;
        public static final int safe_media_volume_title = R.string.safe_media_volume_title;
        public static final int sending_failure = R.string.sending_failure;
        public static final int sending_unlock_message = R.string.sending_unlock_message;
        public static final int simcard_change_notify_key_word = R.string.simcard_change_notify_key_word;
        public static final int simcard_change_notify_word = R.string.simcard_change_notify_word;
        public static final int string_agree = R.string.string_agree;
        public static final int string_airplane_mode = R.string.string_airplane_mode;
        public static final int string_cancel = R.string.string_cancel;
        public static final int ten_minute_expire = R.string.ten_minute_expire;
        public static final int string_charge_already_full = R.string.string_charge_already_full;
        public static final int string_charge_tips = R.string.string_charge_tips;
        public static final int string_charging_use_hints = R.string.string_charging_use_hints;
        public static final int string_complete = R.string.string_complete;
        public static final int string_download_app_percent = R.string.string_download_app_percent;
        public static final int string_download_system_percent = R.string.string_download_system_percent;
        public static final int string_fast_i32charging = R.string.string_fast_i32charging;
        public static final int string_fast_i32chargingconon = R.string.string_fast_i32chargingconon;
        public static final int string_i32charge_full = R.string.string_i32charge_full;
        public static final int string_i32chargeconon_full = R.string.string_i32chargeconon_full;
        public static final int string_i_know = R.string.string_i_know;
        public static final int string_insert_nano_card = R.string.string_insert_nano_card;
        public static final int string_insert_phone_card = R.string.string_insert_phone_card;
        public static final int string_install_app = R.string.string_install_app;
        public static final int string_no_sim_card = R.string.string_no_sim_card;
        public static final int string_sim_locking = R.string.string_sim_locking;
        public static final int string_sim_protect = R.string.string_sim_protect;
        public static final int string_skip_hello = R.string.string_skip_hello;
        public static final int sure = R.string.sure;
        public static final int system_repair = R.string.system_repair;
        public static final int time_durtaion_tip_content = R.string.time_durtaion_tip_content;
        public static final int try_after_five_minutes = R.string.try_after_five_minutes;
        public static final int try_unlock_again = R.string.try_unlock_again;
        public static final int watch_loss_exit_know = R.string.watch_loss_exit_know;
        public static final int watch_loss_no_contact = R.string.watch_loss_no_contact;
        public static final int watch_loss_no_mobile_network = R.string.watch_loss_no_mobile_network;
        public static final int watch_loss_no_sim_card = R.string.watch_loss_no_sim_card;
        public static final int watch_loss_owner_message_title = R.string.watch_loss_owner_message_title;
        public static final int watch_loss_take_photo = R.string.watch_loss_take_photo;
        public static final int watch_loss_text_title = R.string.watch_loss_text_title;
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int about_rii_privacy = R.id.about_rii_privacy;
        public static final int about_rii_privacy_agreement = R.id.about_rii_privacy_agreement;
        public static final int btn_Send_Unlock = R.id.btn_Send_Unlock;
        public static final int btn_bind_success = R.id.btn_bind_success;
        public static final int btn_bottom_with_title = R.id.btn_bottom_with_title;
        public static final int btn_emergency_call = R.id.btn_emergency_call;
        public static final int btn_exit_loss_know = R.id.btn_exit_loss_know;
        public static final int btn_i_know = R.id.btn_i_know;
        public static final int btn_i_know_no_sim_card = R.id.btn_i_know_no_sim_card;
        public static final int btn_i_know_un_available = R.id.btn_i_know_un_available;
        public static final int btn_ok = R.id.btn_ok;
        public static final int btn_restore_factory = R.id.btn_restore_factory;
        public static final int btn_try_again = R.id.btn_try_again;
        public static final int button_skip = R.id.button_skip;
        public static final int call_parent = R.id.call_parent;
        public static final int call_parent_two = R.id.call_parent_two;
        public static final int charge_full = R.id.charge_full;
        public static final int dfb_permission = R.id.dfb_permission;
        public static final int dl_button = R.id.dl_button;
        public static final int enter_more_policy = R.id.enter_more_policy;
        public static final int face_unlock_base_view = R.id.face_unlock_base_view;
        public static final int face_unlock_view = R.id.face_unlock_view;
        public static final int fl_data_up_down = R.id.fl_data_up_down;
        public static final int fl_launcher_permission = R.id.fl_launcher_permission;
        public static final int global_screenshot = R.id.global_screenshot;
        public static final int global_screenshot_background = R.id.global_screenshot_background;
        public static final int global_screenshot_btn = R.id.global_screenshot_btn;
        public static final int global_screenshot_flash = R.id.global_screenshot_flash;
        public static final int i32_charge_animator = R.id.i32_charge_animator;
        public static final int i32_charge_bg = R.id.i32_charge_bg;
        public static final int item_ll = R.id.item_ll;
        public static final int iv_airplane_mode = R.id.iv_airplane_mode;
        public static final int iv_alarm_clock = R.id.iv_alarm_clock;
        public static final int iv_battery = R.id.iv_battery;
        public static final int iv_bluetooth = R.id.iv_bluetooth;
        public static final int iv_charge_electricity = R.id.iv_charge_electricity;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_data_traffic_network_type = R.id.iv_data_traffic_network_type;
        public static final int iv_download = R.id.iv_download;
        public static final int iv_exit_loss_mode = R.id.iv_exit_loss_mode;
        public static final int iv_gps = R.id.iv_gps;
        public static final int iv_hd_voice = R.id.iv_hd_voice;
        public static final int iv_headset = R.id.iv_headset;
        public static final int iv_hotspot = R.id.iv_hotspot;
        public static final int iv_hour_tens = R.id.iv_hour_tens;
        public static final int iv_hour_unit = R.id.iv_hour_unit;
        public static final int iv_im_state = R.id.iv_im_state;
        public static final int iv_international_roaming = R.id.iv_international_roaming;
        public static final int iv_item_permission = R.id.iv_item_permission;
        public static final int iv_minute_tens = R.id.iv_minute_tens;
        public static final int iv_minute_unit = R.id.iv_minute_unit;
        public static final int iv_no_bind_watch_qr = R.id.iv_no_bind_watch_qr;
        public static final int iv_notification_button = R.id.iv_notification_button;
        public static final int iv_notification_icon = R.id.iv_notification_icon;
        public static final int iv_pop_notification = R.id.iv_pop_notification;
        public static final int iv_signal_level = R.id.iv_signal_level;
        public static final int iv_wifi = R.id.iv_wifi;
        public static final int layout_guide_page_pull_down = R.id.layout_guide_page_pull_down;
        public static final int layout_guide_page_slide_right = R.id.layout_guide_page_slide_right;
        public static final int layout_guide_page_welcome = R.id.layout_guide_page_welcome;
        public static final int layout_low_battery = R.id.layout_low_battery;
        public static final int layout_restore_factory = R.id.layout_restore_factory;
        public static final int linear_layout = R.id.linear_layout;
        public static final int ll_data_traffic = R.id.ll_data_traffic;
        public static final int ll_earthquake_tips = R.id.ll_earthquake_tips;
        public static final int ll_launcher_permission = R.id.ll_launcher_permission;
        public static final int ll_permission_button = R.id.ll_permission_button;
        public static final int ll_root = R.id.ll_root;
        public static final int ll_status_right = R.id.ll_status_right;
        public static final int ll_unlock_week_battery = R.id.ll_unlock_week_battery;
        public static final int lottie_anim = R.id.lottie_anim;
        public static final int lottie_music_play = R.id.lottie_music_play;
        public static final int lv_permission_content = R.id.lv_permission_content;
        public static final int num_lock = R.id.num_lock;
        public static final int obtain_verification_unlock = R.id.obtain_verification_unlock;
        public static final int obtain_verification_unlock_two = R.id.obtain_verification_unlock_two;
        public static final int pel = R.id.pel;
        public static final int point_group = R.id.point_group;
        public static final int restore_factory_tv = R.id.restore_factory_tv;
        public static final int rl_bind_success = R.id.rl_bind_success;
        public static final int rl_exit_loss_mode = R.id.rl_exit_loss_mode;
        public static final int rl_no_bind_watch = R.id.rl_no_bind_watch;
        public static final int rl_no_sim_card = R.id.rl_no_sim_card;
        public static final int rl_notify_simcard_change = R.id.rl_notify_simcard_change;
        public static final int rl_root_normal_dialog_with_title = R.id.rl_root_normal_dialog_with_title;
        public static final int scroll_earthquak = R.id.scroll_earthquak;
        public static final int stv_tip = R.id.stv_tip;
        public static final int sv_owner_message_vessel = R.id.sv_owner_message_vessel;
        public static final int swipe_layout = R.id.swipe_layout;
        public static final int text_notifi = R.id.text_notifi;
        public static final int tv_arrived = R.id.tv_arrived;
        public static final int tv_battery_num = R.id.tv_battery_num;
        public static final int tv_charge = R.id.tv_charge;
        public static final int tv_contact_owner = R.id.tv_contact_owner;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_content_normal_dialog_with_title = R.id.tv_content_normal_dialog_with_title;
        public static final int tv_data_traffic_received = R.id.tv_data_traffic_received;
        public static final int tv_data_traffic_transmitted = R.id.tv_data_traffic_transmitted;
        public static final int tv_disable_time = R.id.tv_disable_time;
        public static final int tv_earthquake_address = R.id.tv_earthquake_address;
        public static final int tv_earthquake_center = R.id.tv_earthquake_center;
        public static final int tv_earthquake_center_address = R.id.tv_earthquake_center_address;
        public static final int tv_earthquake_detail = R.id.tv_earthquake_detail;
        public static final int tv_earthquake_distance = R.id.tv_earthquake_distance;
        public static final int tv_earthquake_end = R.id.tv_earthquake_end;
        public static final int tv_earthquake_info_from = R.id.tv_earthquake_info_from;
        public static final int tv_earthquake_level = R.id.tv_earthquake_level;
        public static final int tv_earthquake_second = R.id.tv_earthquake_second;
        public static final int tv_earthquake_start_time = R.id.tv_earthquake_start_time;
        public static final int tv_earthquake_time = R.id.tv_earthquake_time;
        public static final int tv_earthquake_title = R.id.tv_earthquake_title;
        public static final int tv_expected_intensity = R.id.tv_expected_intensity;
        public static final int tv_forecast_level = R.id.tv_forecast_level;
        public static final int tv_goto_reset = R.id.tv_goto_reset;
        public static final int tv_guide_page_pull_down_arrow = R.id.tv_guide_page_pull_down_arrow;
        public static final int tv_guide_page_pull_down_i_know = R.id.tv_guide_page_pull_down_i_know;
        public static final int tv_guide_page_slide_right_arrow = R.id.tv_guide_page_slide_right_arrow;
        public static final int tv_guide_page_slide_right_i_know = R.id.tv_guide_page_slide_right_i_know;
        public static final int tv_hint = R.id.tv_hint;
        public static final int tv_i_known = R.id.tv_i_known;
        public static final int tv_info_from = R.id.tv_info_from;
        public static final int tv_insert_phone_card = R.id.tv_insert_phone_card;
        public static final int tv_intensity = R.id.tv_intensity;
        public static final int tv_item_permission = R.id.tv_item_permission;
        public static final int tv_item_permission_title = R.id.tv_item_permission_title;
        public static final int tv_jump_over = R.id.tv_jump_over;
        public static final int tv_know = R.id.tv_know;
        public static final int tv_no_sim_card_jump_over = R.id.tv_no_sim_card_jump_over;
        public static final int tv_not_chargable_msg = R.id.tv_not_chargable_msg;
        public static final int tv_not_connect_wifi = R.id.tv_not_connect_wifi;
        public static final int tv_not_support_card_type = R.id.tv_not_support_card_type;
        public static final int tv_notification_content = R.id.tv_notification_content;
        public static final int tv_notification_expand = R.id.tv_notification_expand;
        public static final int tv_notify_simcard_change = R.id.tv_notify_simcard_change;
        public static final int tv_notify_simcard_over = R.id.tv_notify_simcard_over;
        public static final int tv_ota = R.id.tv_ota;
        public static final int tv_owner_message_content = R.id.tv_owner_message_content;
        public static final int tv_owner_message_title = R.id.tv_owner_message_title;
        public static final int tv_permission_hello = R.id.tv_permission_hello;
        public static final int tv_pop_notification = R.id.tv_pop_notification;
        public static final int tv_release_loss_lock = R.id.tv_release_loss_lock;
        public static final int tv_send_failure = R.id.tv_send_failure;
        public static final int tv_send_failure_two = R.id.tv_send_failure_two;
        public static final int tv_start_discovery = R.id.tv_start_discovery;
        public static final int tv_telecom_operators = R.id.tv_telecom_operators;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_tip_two = R.id.tv_tip_two;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_title_normal_dialog_with_title = R.id.tv_title_normal_dialog_with_title;
        public static final int tv_try_to_slide = R.id.tv_try_to_slide;
        public static final int tv_welcome = R.id.tv_welcome;
        public static final int unlock_view = R.id.unlock_view;
        public static final int utv_time = R.id.utv_time;
        public static final int v_point_group_stub = R.id.v_point_group_stub;
        public static final int view_about_earthquake = R.id.view_about_earthquake;
        public static final int view_battery = R.id.view_battery;
        public static final int view_space_gap = R.id.view_space_gap;
        public static final int vp = R.id.vp;
        public static final int vs_face_unlock_base_view = R.id.vs_face_unlock_base_view;
        public static final int vs_face_unlock_view = R.id.vs_face_unlock_view;
        public static final int vs_pel = R.id.vs_pel;
    }

    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int charge_lowBattery_red = R.color.charge_lowBattery_red;
        public static final int charge_normal_green = R.color.charge_normal_green;
        public static final int color_3E85FF = R.color.color_3E85FF;
        public static final int color_90ffffff = R.color.color_90ffffff;
        public static final int color_F53F3F = R.color.color_F53F3F;
        public static final int color_FF7700 = R.color.color_FF7700;
        public static final int color_FFB200 = R.color.color_FFB200;
        public static final int color_black = R.color.color_black;
        public static final int color_ff333333 = R.color.color_ff333333;
        public static final int color_ff5959 = R.color.color_ff5959;
        public static final int color_gray = R.color.color_gray;
        public static final int color_green_55dd7b = R.color.color_green_55dd7b;
        public static final int color_grey_ff888888 = R.color.color_grey_ff888888;
        public static final int color_transparent_black_e5000000 = R.color.color_transparent_black_e5000000;
        public static final int color_transparent_white_ccfafafa = R.color.color_transparent_white_ccfafafa;
        public static final int color_white = R.color.color_white;
        public static final int color_white_fffafafa = R.color.color_white_fffafafa;
        public static final int expanded_clock_text_color = R.color.expanded_clock_text_color;
        public static final int status_bar_red_color = R.color.status_bar_red_color;
        public static final int transparent = R.color.transparent;
    }

    public static final class StyleRes {

        private StyleRes() {
        }

        public static final int CustomTitleBar = R.style.CustomTitleBar;
        public static final int TipDialogStyle = R.style.TipDialogStyle;
    }

    public static final class LayoutRes {

        private LayoutRes() {
        }

        public static final int activity_about_earthquak = R.layout.activity_about_earthquak;
        public static final int activity_anti_addiction_tip = R.layout.activity_anti_addiction_tip;
        public static final int activity_anti_exit_tip = R.layout.activity_anti_exit_tip;
        public static final int activity_earthquak = R.layout.activity_earthquak;
        public static final int activity_prompt = R.layout.activity_prompt;
        public static final int activity_quick_call = R.layout.activity_quick_call;
        public static final int anti_addition_remind = R.layout.anti_addition_remind;
        public static final int dialog_tip_recovery = R.layout.dialog_tip_recovery;
        public static final int global_screenshot = R.layout.global_screenshot;
        public static final int item_permission = R.layout.item_permission;
        public static final int item_screen_password_key = R.layout.item_screen_password_key;
        public static final int layout_earthquake_quit = R.layout.layout_earthquake_quit;
        public static final int layout_earthquake_tip = R.layout.layout_earthquake_tip;
        public static final int layout_earthquake_warning = R.layout.layout_earthquake_warning;
        public static final int layout_guide_item = R.layout.layout_guide_item;
        public static final int layout_guide_page = R.layout.layout_guide_page;
        public static final int layout_input_password = R.layout.layout_input_password;
        public static final int layout_launcher_permission = R.layout.layout_launcher_permission;
        public static final int layout_loop_view = R.layout.layout_loop_view;
        public static final int layout_low_temperature_charge_reminder = R.layout.layout_low_temperature_charge_reminder;
        public static final int layout_network_un_available = R.layout.layout_network_un_available;
        public static final int layout_no_sim_card_tip = R.layout.layout_no_sim_card_tip;
        public static final int layout_not_chargable = R.layout.layout_not_chargable;
        public static final int layout_not_support_sim_card = R.layout.layout_not_support_sim_card;
        public static final int layout_notification_card = R.layout.layout_notification_card;
        public static final int layout_password_error = R.layout.layout_password_error;
        public static final int layout_password_help = R.layout.layout_password_help;
        public static final int layout_permission = R.layout.layout_permission;
        public static final int layout_pop_notification = R.layout.layout_pop_notification;
        public static final int layout_qr_code = R.layout.layout_qr_code;
        public static final int layout_unlock = R.layout.layout_unlock;
        public static final int layout_unlock_charge_conan = R.layout.layout_unlock_charge_conan;
        public static final int layout_unlock_charge_lightmirror = R.layout.layout_unlock_charge_lightmirror;
        public static final int layout_unlock_charge_sex = R.layout.layout_unlock_charge_sex;
        public static final int layout_unlock_charge_startrace = R.layout.layout_unlock_charge_startrace;
        public static final int layout_unlock_unlock_time = R.layout.layout_unlock_unlock_time;
        public static final int layout_volume_dialog = R.layout.layout_volume_dialog;
        public static final int layout_watch_long_endurance_tip = R.layout.layout_watch_long_endurance_tip;
        public static final int layout_watch_loss = R.layout.layout_watch_loss;
        public static final int statusbar_bar = R.layout.statusbar_bar;
        public static final int view_disabled_forbid_customize_tip = R.layout.view_disabled_forbid_customize_tip;
        public static final int view_disabled_forbid_period = R.layout.view_disabled_forbid_period;
        public static final int view_disabled_forbid_tip = R.layout.view_disabled_forbid_tip;
    }

    public static final class StringArrayRes {

        private StringArrayRes() {
        }

        public static final int string_content_launcher_permission = R.array.string_content_launcher_permission;
        public static final int string_content_launcher_permission_z5 = R.array.string_content_launcher_permission_z5;
    }

    public static final class string {

        private string() {
        }

        public static final int code_expire = R.string.code_expire;
        public static final int netword_not_available = R.string.netword_not_available;
        public static final int please_input_code = R.string.please_input_code;
        public static final int string_agree = R.string.string_agree;
        public static final int string_app_base_data_permission = R.string.string_app_base_data_permission;
        public static final int string_cancel = R.string.string_cancel;
        public static final int ten_minute_expire = R.string.ten_minute_expire;
        public static final int watch_verify_error = R.string.watch_verify_error;
        public static final int watch_verify_error_content = R.string.watch_verify_error_content;
    }

    public static final class color {

        private color() {
        }

        public static final int color_black = R.color.color_black;
        public static final int color_ffffff = R.color.color_ffffff;
        public static final int color_transparent_white_ccfafafa = R.color.color_transparent_white_ccfafafa;
        public static final int white = R.color.white;
    }

    public static final class style {

        private style() {
        }

        public static final int CustomTitleBar = R.style.CustomTitleBar;
    }

    public static final class layout {

        private layout() {
        }

        public static final int item_permission = R.layout.item_permission;
        public static final int layout_bind_code = R.layout.layout_bind_code;
        public static final int layout_bind_number_exception = R.layout.layout_bind_number_exception;
        public static final int layout_permission = R.layout.layout_permission;
        public static final int layout_preview = R.layout.layout_preview;
        public static final int layout_shutdown_hint = R.layout.layout_shutdown_hint;
        public static final int layout_shutdown_timezone = R.layout.layout_shutdown_timezone;
    }

    public static final class id {

        private id() {
        }

        public static final int background_view = R.id.background_view;
        public static final int dfb_permission = R.id.dfb_permission;
        public static final int iv_item_permission = R.id.iv_item_permission;
        public static final int ll_bind_code_code = R.id.ll_bind_code_code;
        public static final int lv_permission_content = R.id.lv_permission_content;
        public static final int scalable_image_view = R.id.scalable_image_view;
        public static final int tv_bind_code_cancel = R.id.tv_bind_code_cancel;
        public static final int tv_bind_code_number = R.id.tv_bind_code_number;
        public static final int tv_bind_code_title = R.id.tv_bind_code_title;
        public static final int tv_bind_code_valite_time = R.id.tv_bind_code_valite_time;
        public static final int tv_content_num_exp = R.id.tv_content_num_exp;
        public static final int tv_i_know = R.id.tv_i_know;
        public static final int tv_item_permission = R.id.tv_item_permission;
        public static final int tv_item_permission_title = R.id.tv_item_permission_title;
        public static final int tv_title_num_exp = R.id.tv_title_num_exp;
    }

    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int bg_common_blur = R.drawable.bg_common_blur;
        public static final int bg_os_fixed_contact1 = R.drawable.bg_os_fixed_contact1;
        public static final int bg_pop_notification = R.drawable.bg_pop_notification;
        public static final int bg_tv_earthquake_blue = R.drawable.bg_tv_earthquake_blue;
        public static final int bg_tv_earthquake_orange = R.drawable.bg_tv_earthquake_orange;
        public static final int bg_tv_earthquake_red = R.drawable.bg_tv_earthquake_red;
        public static final int bg_tv_earthquake_yellow = R.drawable.bg_tv_earthquake_yellow;
        public static final int ic_battery_1 = R.drawable.ic_battery_1;
        public static final int ic_battery_10 = R.drawable.ic_battery_10;
        public static final int ic_battery_11 = R.drawable.ic_battery_11;
        public static final int ic_battery_2 = R.drawable.ic_battery_2;
        public static final int ic_battery_3 = R.drawable.ic_battery_3;
        public static final int ic_battery_4 = R.drawable.ic_battery_4;
        public static final int ic_battery_5 = R.drawable.ic_battery_5;
        public static final int ic_battery_6 = R.drawable.ic_battery_6;
        public static final int ic_battery_7 = R.drawable.ic_battery_7;
        public static final int ic_battery_8 = R.drawable.ic_battery_8;
        public static final int ic_battery_9 = R.drawable.ic_battery_9;
        public static final int ic_battery_charging_1 = R.drawable.ic_battery_charging_1;
        public static final int ic_battery_charging_10 = R.drawable.ic_battery_charging_10;
        public static final int ic_battery_charging_11 = R.drawable.ic_battery_charging_11;
        public static final int ic_battery_charging_2 = R.drawable.ic_battery_charging_2;
        public static final int ic_battery_charging_3 = R.drawable.ic_battery_charging_3;
        public static final int ic_battery_charging_4 = R.drawable.ic_battery_charging_4;
        public static final int ic_battery_charging_5 = R.drawable.ic_battery_charging_5;
        public static final int ic_battery_charging_6 = R.drawable.ic_battery_charging_6;
        public static final int ic_battery_charging_7 = R.drawable.ic_battery_charging_7;
        public static final int ic_battery_charging_8 = R.drawable.ic_battery_charging_8;
        public static final int ic_battery_charging_9 = R.drawable.ic_battery_charging_9;
        public static final int ic_bluetooth = R.drawable.ic_bluetooth;
        public static final int ic_bluetooth_mate = R.drawable.ic_bluetooth_mate;
        public static final int ic_data_traffic_received_changed = R.drawable.ic_data_traffic_received_changed;
        public static final int ic_data_traffic_received_normal = R.drawable.ic_data_traffic_received_normal;
        public static final int ic_data_traffic_transmitted_changed = R.drawable.ic_data_traffic_transmitted_changed;
        public static final int ic_data_traffic_transmitted_normal = R.drawable.ic_data_traffic_transmitted_normal;
        public static final int ic_earthquake_warnning = R.drawable.ic_earthquake_warnning;
        public static final int ic_hd_voice = R.drawable.ic_hd_voice;
        public static final int ic_hd_voice_oversea = R.drawable.ic_hd_voice_oversea;
        public static final int ic_help = R.drawable.ic_help;
        public static final int ic_lock_cancel = R.drawable.ic_lock_cancel;
        public static final int ic_lock_delete = R.drawable.ic_lock_delete;
        public static final int ic_lock_number_0 = R.drawable.ic_lock_number_0;
        public static final int ic_lock_number_1 = R.drawable.ic_lock_number_1;
        public static final int ic_lock_number_2 = R.drawable.ic_lock_number_2;
        public static final int ic_lock_number_3 = R.drawable.ic_lock_number_3;
        public static final int ic_lock_number_4 = R.drawable.ic_lock_number_4;
        public static final int ic_lock_number_5 = R.drawable.ic_lock_number_5;
        public static final int ic_lock_number_6 = R.drawable.ic_lock_number_6;
        public static final int ic_lock_number_7 = R.drawable.ic_lock_number_7;
        public static final int ic_lock_number_8 = R.drawable.ic_lock_number_8;
        public static final int ic_lock_number_9 = R.drawable.ic_lock_number_9;
        public static final int ic_password_keyboard_key_other = R.drawable.ic_password_keyboard_key_other;
        public static final int ic_push_official_news_large = R.drawable.ic_push_official_news_large;
        public static final int ic_push_official_news_small = R.drawable.ic_push_official_news_small;
        public static final int ic_status_bar_no_sim_card = R.drawable.ic_status_bar_no_sim_card;
        public static final int ic_unlock_0 = R.drawable.ic_unlock_0;
        public static final int ic_unlock_1 = R.drawable.ic_unlock_1;
        public static final int ic_unlock_2 = R.drawable.ic_unlock_2;
        public static final int ic_unlock_3 = R.drawable.ic_unlock_3;
        public static final int ic_unlock_4 = R.drawable.ic_unlock_4;
        public static final int ic_unlock_5 = R.drawable.ic_unlock_5;
        public static final int ic_unlock_6 = R.drawable.ic_unlock_6;
        public static final int ic_unlock_7 = R.drawable.ic_unlock_7;
        public static final int ic_unlock_8 = R.drawable.ic_unlock_8;
        public static final int ic_unlock_9 = R.drawable.ic_unlock_9;
        public static final int ic_unlock_battery_1 = R.drawable.ic_unlock_battery_1;
        public static final int ic_unlock_battery_10 = R.drawable.ic_unlock_battery_10;
        public static final int ic_unlock_battery_2 = R.drawable.ic_unlock_battery_2;
        public static final int ic_unlock_battery_3 = R.drawable.ic_unlock_battery_3;
        public static final int ic_unlock_battery_4 = R.drawable.ic_unlock_battery_4;
        public static final int ic_unlock_battery_5 = R.drawable.ic_unlock_battery_5;
        public static final int ic_unlock_battery_6 = R.drawable.ic_unlock_battery_6;
        public static final int ic_unlock_battery_7 = R.drawable.ic_unlock_battery_7;
        public static final int ic_unlock_battery_8 = R.drawable.ic_unlock_battery_8;
        public static final int ic_unlock_battery_9 = R.drawable.ic_unlock_battery_9;
        public static final int im_offline = R.drawable.im_offline;
        public static final int im_online = R.drawable.im_online;
        public static final int transparent_bg = R.drawable.transparent_bg;
        public static final int viewpager_bg = R.drawable.viewpager_bg;
    }

    public static final class DimenRes {

        private DimenRes() {
        }

        public static final int dimen_pop_notification_height = R.dimen.dimen_pop_notification_height;
        public static final int dimen_pop_notification_top_gap = R.dimen.dimen_pop_notification_top_gap;
        public static final int dimen_status_bar_text_size = R.dimen.dimen_status_bar_text_size;
        public static final int dimen_status_bar_time_size = R.dimen.dimen_status_bar_time_size;
        public static final int global_screenshot_bg_padding = R.dimen.global_screenshot_bg_padding;
        public static final int screen_lock_grid_button_height = R.dimen.screen_lock_grid_button_height;
        public static final int sp_10 = R.dimen.sp_10;
        public static final int sp_8 = R.dimen.sp_8;
    }

    public static final class AnimRes {

        private AnimRes() {
        }

        public static final int anim_card_show = R.anim.anim_card_show;
    }

    public static final class ArrayRes {

        private ArrayRes() {
        }

        public static final int motion_0_tip = R.array.motion_0_tip;
        public static final int motion_2000_tip = R.array.motion_2000_tip;
        public static final int motion_5000_tip = R.array.motion_5000_tip;
        public static final int motion_5001_tip = R.array.motion_5001_tip;
        public static final int string_array_week_chinese = R.array.string_array_week_chinese;
    }

    public static final class Dimens {

        private Dimens() {
        }

        public static final int dp_20 = R.dimen.dp_20;
    }
}
