package com.brirevan.i3launcher;

/**
 * 表盘与时钟界面使用的资源id；各字段是R中对应资源id的别名。
 */
public final class AppResources3 {

    private AppResources3() {
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int aquarius = R.string.aquarius;
        public static final int aries = R.string.aries;
        public static final int battery_level = R.string.battery_level;
        public static final int cancer = R.string.cancer;
        public static final int capricorn = R.string.capricorn;
        public static final int class_mode_tip_content = R.string.class_mode_tip_content;
        public static final int class_mode_tip_content_2 = R.string.class_mode_tip_content_2;
        public static final int class_mode_tip_content_back = R.string.class_mode_tip_content_back;
        public static final int clock_changing = R.string.clock_changing;
        public static final int constellation_date = R.string.constellation_date;
        public static final int gemini = R.string.gemini;
        public static final int high_temp_tip = R.string.high_temp_tip;
        public static final int high_temp_tip_prefix = R.string.high_temp_tip_prefix;
        public static final int leo = R.string.leo;
        public static final int libra = R.string.libra;
        public static final int long_battery = R.string.long_battery;
        public static final int long_battery_fragment_low_power = R.string.long_battery_fragment_low_power;
        public static final int long_battery_life_clock_hint = R.string.long_battery_life_clock_hint;
        public static final int pisces = R.string.pisces;
        public static final int preview_launcher_path = R.string.preview_launcher_path;
        public static final int sagittarius = R.string.sagittarius;
        public static final int scorpio = R.string.scorpio;
        public static final int string_friday = R.string.string_friday;
        public static final int string_friday_add = R.string.string_friday_add;
        public static final int string_monday = R.string.string_monday;
        public static final int string_monday_add = R.string.string_monday_add;
        public static final int string_saturday = R.string.string_saturday;
        public static final int string_saturday_add = R.string.string_saturday_add;
        public static final int string_sunday = R.string.string_sunday;
        public static final int string_sunday_add = R.string.string_sunday_add;
        public static final int string_thursday = R.string.string_thursday;
        public static final int string_thursday_add = R.string.string_thursday_add;
        public static final int string_tuesday = R.string.string_tuesday;
        public static final int string_tuesday_add = R.string.string_tuesday_add;
        public static final int string_wednesday = R.string.string_wednesday;
        public static final int string_wednesday_add = R.string.string_wednesday_add;
        public static final int taurus = R.string.taurus;
        public static final int virgo = R.string.virgo;
        public static final int weather_cloudy = R.string.weather_cloudy;
        public static final int weather_fine = R.string.weather_fine;
        public static final int weather_haze = R.string.weather_haze;
        public static final int weather_heavy_rain = R.string.weather_heavy_rain;
        public static final int weather_intense_fall = R.string.weather_intense_fall;
        public static final int weather_light_rain = R.string.weather_light_rain;
        public static final int weather_light_snow = R.string.weather_light_snow;
        public static final int weather_lunar = R.string.weather_lunar;
        public static final int weather_moderate_rain = R.string.weather_moderate_rain;
        public static final int weather_moderate_snow = R.string.weather_moderate_snow;
        public static final int weather_shower = R.string.weather_shower;
        public static final int weather_thunder = R.string.weather_thunder;
        public static final int weather_thundershower = R.string.weather_thundershower;
        public static final int weather_wind = R.string.weather_wind;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int activity_astro = R.layout.activity_astro;
        public static final int dialog_switching = R.layout.dialog_switching;
        public static final int fragment_preview = R.layout.fragment_preview;
        public static final int layout_common_mode_clock_view = R.layout.layout_common_mode_clock_view;
        public static final int layout_hundred_clock = R.layout.layout_hundred_clock;
    }

    public static final class Ids {

        private Ids() {
        }

        public static final int cg_preview = R.id.cg_preview;
        public static final int fl_changing = R.id.fl_changing;
        public static final int iv_battery_level_view = R.id.iv_battery_level_view;
        public static final int iv_bg = R.id.iv_bg;
        public static final int iv_class_mode_clock_hour_ten = R.id.iv_class_mode_clock_hour_ten;
        public static final int iv_class_mode_clock_hour_unit = R.id.iv_class_mode_clock_hour_unit;
        public static final int iv_class_mode_clock_minute_ten = R.id.iv_class_mode_clock_minute_ten;
        public static final int iv_class_mode_clock_minute_unit = R.id.iv_class_mode_clock_minute_unit;
        public static final int iv_clock_tip = R.id.iv_clock_tip;
        public static final int iv_load_anim = R.id.iv_load_anim;
        public static final int iv_photo_clock_baterry = R.id.iv_photo_clock_baterry;
        public static final int iv_photo_clock_day_ten = R.id.iv_photo_clock_day_ten;
        public static final int iv_photo_clock_day_unit = R.id.iv_photo_clock_day_unit;
        public static final int iv_photo_clock_hour_ten = R.id.iv_photo_clock_hour_ten;
        public static final int iv_photo_clock_hour_unit = R.id.iv_photo_clock_hour_unit;
        public static final int iv_photo_clock_minute_ten = R.id.iv_photo_clock_minute_ten;
        public static final int iv_photo_clock_minute_unit = R.id.iv_photo_clock_minute_unit;
        public static final int iv_photo_clock_month_ten = R.id.iv_photo_clock_month_ten;
        public static final int iv_photo_clock_month_unit = R.id.iv_photo_clock_month_unit;
        public static final int iv_start_five = R.id.iv_start_five;
        public static final int iv_start_four = R.id.iv_start_four;
        public static final int iv_start_one = R.id.iv_start_one;
        public static final int iv_start_three = R.id.iv_start_three;
        public static final int iv_start_two = R.id.iv_start_two;
        public static final int ll_retry_load = R.id.ll_retry_load;
        public static final int rl_clock_tip = R.id.rl_clock_tip;
        public static final int rl_loading = R.id.rl_loading;
        public static final int rl_root = R.id.rl_root;
        public static final int scroll_view = R.id.scroll_view;
        public static final int spv_changing = R.id.spv_changing;
        public static final int tv_changing = R.id.tv_changing;
        public static final int tv_class_mode_battery = R.id.tv_class_mode_battery;
        public static final int tv_class_mode_clock_date = R.id.tv_class_mode_clock_date;
        public static final int tv_clock_tip = R.id.tv_clock_tip;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_long_battery = R.id.tv_long_battery;
        public static final int tv_photo_clock_week = R.id.tv_photo_clock_week;
        public static final int tv_tip = R.id.tv_tip;
        public static final int tv_today_luck_color = R.id.tv_today_luck_color;
        public static final int tv_today_luck_num = R.id.tv_today_luck_num;
        public static final int tv_today_not_todo = R.id.tv_today_not_todo;
        public static final int tv_today_tip = R.id.tv_today_tip;
        public static final int tv_today_todo = R.id.tv_today_todo;
        public static final int v_bg = R.id.v_bg;
        public static final int view_loading = R.id.view_loading;
        public static final int vs_load_fail = R.id.vs_load_fail;
        public static final int vs_module_switch = R.id.vs_module_switch;
    }

    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int color_ff222222 = R.color.color_ff222222;
    }

    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int bg_hundred_normal = R.drawable.bg_hundred_normal;
        public static final int greenpoint = R.drawable.greenpoint;
        public static final int ic_bg_endurance_1 = R.drawable.ic_bg_endurance_1;
        public static final int ic_bg_endurance_2 = R.drawable.ic_bg_endurance_2;
        public static final int ic_bg_endurance_3 = R.drawable.ic_bg_endurance_3;
        public static final int ic_bg_endurance_4 = R.drawable.ic_bg_endurance_4;
        public static final int ic_bg_endurance_5 = R.drawable.ic_bg_endurance_5;
        public static final int ic_bg_temperature = R.drawable.ic_bg_temperature;
        public static final int ic_class_bg = R.drawable.ic_class_bg;
        public static final int ic_common_forbid_clock_0 = R.drawable.ic_common_forbid_clock_0;
        public static final int ic_common_forbid_clock_1 = R.drawable.ic_common_forbid_clock_1;
        public static final int ic_common_forbid_clock_2 = R.drawable.ic_common_forbid_clock_2;
        public static final int ic_common_forbid_clock_3 = R.drawable.ic_common_forbid_clock_3;
        public static final int ic_common_forbid_clock_4 = R.drawable.ic_common_forbid_clock_4;
        public static final int ic_common_forbid_clock_5 = R.drawable.ic_common_forbid_clock_5;
        public static final int ic_common_forbid_clock_6 = R.drawable.ic_common_forbid_clock_6;
        public static final int ic_common_forbid_clock_7 = R.drawable.ic_common_forbid_clock_7;
        public static final int ic_common_forbid_clock_8 = R.drawable.ic_common_forbid_clock_8;
        public static final int ic_common_forbid_clock_9 = R.drawable.ic_common_forbid_clock_9;
        public static final int ic_constellation_star = R.drawable.ic_constellation_star;
        public static final int ic_constellation_star_half = R.drawable.ic_constellation_star_half;
        public static final int ic_nfc_clock_weather_0 = R.drawable.ic_nfc_clock_weather_0;
        public static final int ic_nfc_clock_weather_1 = R.drawable.ic_nfc_clock_weather_1;
        public static final int ic_nfc_clock_weather_10 = R.drawable.ic_nfc_clock_weather_10;
        public static final int ic_nfc_clock_weather_11 = R.drawable.ic_nfc_clock_weather_11;
        public static final int ic_nfc_clock_weather_12 = R.drawable.ic_nfc_clock_weather_12;
        public static final int ic_nfc_clock_weather_13 = R.drawable.ic_nfc_clock_weather_13;
        public static final int ic_nfc_clock_weather_19 = R.drawable.ic_nfc_clock_weather_19;
        public static final int ic_nfc_clock_weather_20 = R.drawable.ic_nfc_clock_weather_20;
        public static final int ic_nfc_clock_weather_21 = R.drawable.ic_nfc_clock_weather_21;
        public static final int ic_nfc_clock_weather_22 = R.drawable.ic_nfc_clock_weather_22;
        public static final int ic_nfc_clock_weather_26 = R.drawable.ic_nfc_clock_weather_26;
        public static final int ic_nfc_clock_weather_30 = R.drawable.ic_nfc_clock_weather_30;
        public static final int ic_nfc_clock_weather_31 = R.drawable.ic_nfc_clock_weather_31;
        public static final int ic_nfc_clock_weather_32 = R.drawable.ic_nfc_clock_weather_32;
        public static final int ic_nfc_clock_weather_34 = R.drawable.ic_nfc_clock_weather_34;
        public static final int ic_nfc_clock_weather_4 = R.drawable.ic_nfc_clock_weather_4;
        public static final int ic_nfc_clock_weather_5 = R.drawable.ic_nfc_clock_weather_5;
        public static final int ic_nfc_clock_weather_6 = R.drawable.ic_nfc_clock_weather_6;
        public static final int ic_nfc_clock_weather_9 = R.drawable.ic_nfc_clock_weather_9;
        public static final int ic_nfc_clock_weather_99 = R.drawable.ic_nfc_clock_weather_99;
        public static final int ic_photo_clock_baterry_01 = R.drawable.ic_photo_clock_baterry_01;
        public static final int ic_photo_clock_baterry_02 = R.drawable.ic_photo_clock_baterry_02;
        public static final int ic_photo_clock_baterry_03 = R.drawable.ic_photo_clock_baterry_03;
        public static final int ic_photo_clock_baterry_04 = R.drawable.ic_photo_clock_baterry_04;
        public static final int ic_photo_clock_baterry_05 = R.drawable.ic_photo_clock_baterry_05;
        public static final int ic_photo_clock_baterry_06 = R.drawable.ic_photo_clock_baterry_06;
        public static final int ic_photo_clock_baterry_07 = R.drawable.ic_photo_clock_baterry_07;
        public static final int ic_photo_clock_baterry_08 = R.drawable.ic_photo_clock_baterry_08;
        public static final int ic_photo_clock_baterry_09 = R.drawable.ic_photo_clock_baterry_09;
        public static final int ic_photo_clock_baterry_10 = R.drawable.ic_photo_clock_baterry_10;
        public static final int ic_photo_clock_baterry_11 = R.drawable.ic_photo_clock_baterry_11;
        public static final int ic_photo_clock_number_0 = R.drawable.ic_photo_clock_number_0;
        public static final int ic_photo_clock_number_0_small = R.drawable.ic_photo_clock_number_0_small;
        public static final int ic_photo_clock_number_1 = R.drawable.ic_photo_clock_number_1;
        public static final int ic_photo_clock_number_1_small = R.drawable.ic_photo_clock_number_1_small;
        public static final int ic_photo_clock_number_2 = R.drawable.ic_photo_clock_number_2;
        public static final int ic_photo_clock_number_2_small = R.drawable.ic_photo_clock_number_2_small;
        public static final int ic_photo_clock_number_3 = R.drawable.ic_photo_clock_number_3;
        public static final int ic_photo_clock_number_3_small = R.drawable.ic_photo_clock_number_3_small;
        public static final int ic_photo_clock_number_4 = R.drawable.ic_photo_clock_number_4;
        public static final int ic_photo_clock_number_4_small = R.drawable.ic_photo_clock_number_4_small;
        public static final int ic_photo_clock_number_5 = R.drawable.ic_photo_clock_number_5;
        public static final int ic_photo_clock_number_5_small = R.drawable.ic_photo_clock_number_5_small;
        public static final int ic_photo_clock_number_6 = R.drawable.ic_photo_clock_number_6;
        public static final int ic_photo_clock_number_6_small = R.drawable.ic_photo_clock_number_6_small;
        public static final int ic_photo_clock_number_7 = R.drawable.ic_photo_clock_number_7;
        public static final int ic_photo_clock_number_7_small = R.drawable.ic_photo_clock_number_7_small;
        public static final int ic_photo_clock_number_8 = R.drawable.ic_photo_clock_number_8;
        public static final int ic_photo_clock_number_8_small = R.drawable.ic_photo_clock_number_8_small;
        public static final int ic_photo_clock_number_9 = R.drawable.ic_photo_clock_number_9;
        public static final int ic_photo_clock_number_9_small = R.drawable.ic_photo_clock_number_9_small;
        public static final int ic_z7_1_battery_dis = R.drawable.ic_z7_1_battery_dis;
        public static final int ic_z7_1_battery_hig = R.drawable.ic_z7_1_battery_hig;
        public static final int ic_z7_1_battery_nor = R.drawable.ic_z7_1_battery_nor;
        public static final int ic_z7_1_clock_date_0 = R.drawable.ic_z7_1_clock_date_0;
        public static final int ic_z7_1_clock_date_1 = R.drawable.ic_z7_1_clock_date_1;
        public static final int ic_z7_1_clock_date_2 = R.drawable.ic_z7_1_clock_date_2;
        public static final int ic_z7_1_clock_date_3 = R.drawable.ic_z7_1_clock_date_3;
        public static final int ic_z7_1_clock_date_4 = R.drawable.ic_z7_1_clock_date_4;
        public static final int ic_z7_1_clock_date_5 = R.drawable.ic_z7_1_clock_date_5;
        public static final int ic_z7_1_clock_date_6 = R.drawable.ic_z7_1_clock_date_6;
        public static final int ic_z7_1_clock_date_7 = R.drawable.ic_z7_1_clock_date_7;
        public static final int ic_z7_1_clock_date_8 = R.drawable.ic_z7_1_clock_date_8;
        public static final int ic_z7_1_clock_date_9 = R.drawable.ic_z7_1_clock_date_9;
        public static final int ic_z7_1_clock_date_eperator = R.drawable.ic_z7_1_clock_date_eperator;
        public static final int ic_z7_1_clock_hour = R.drawable.ic_z7_1_clock_hour;
        public static final int ic_z7_1_clock_minute = R.drawable.ic_z7_1_clock_minute;
        public static final int ic_z7_1_clock_second = R.drawable.ic_z7_1_clock_second;
        public static final int ic_z7_1_week_fri = R.drawable.ic_z7_1_week_fri;
        public static final int ic_z7_1_week_mon = R.drawable.ic_z7_1_week_mon;
        public static final int ic_z7_1_week_sat = R.drawable.ic_z7_1_week_sat;
        public static final int ic_z7_1_week_sun = R.drawable.ic_z7_1_week_sun;
        public static final int ic_z7_1_week_thu = R.drawable.ic_z7_1_week_thu;
        public static final int ic_z7_1_week_tue = R.drawable.ic_z7_1_week_tue;
        public static final int ic_z7_1_week_wed = R.drawable.ic_z7_1_week_wed;
        public static final int loading_1 = R.drawable.loading_1;
        public static final int top_bg_z7_1_clock = R.drawable.top_bg_z7_1_clock;
    }

    public static final class ArrayIds {

        private ArrayIds() {
        }

        public static final int string_array_week_chinese = R.array.string_array_week_chinese;
    }

    public static final class Styles {

        private Styles() {
        }

        public static final int dialog_default_style_forbidSwipe = R.style.dialog_default_style_forbidSwipe;
    }
}
