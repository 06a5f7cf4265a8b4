package com.brirevan.i3launcher;

/**
 * 联系人与通话记录界面使用的资源id；各字段是R中对应资源id的别名。
 */
public final class AppResources4 {

    private AppResources4() {
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_share_conatc_permission = R.layout.activity_share_conatc_permission;
        public static final int item_call_log = R.layout.item_call_log;
        public static final int item_call_log_list = R.layout.item_call_log_list;
        public static final int item_call_log_list_foot = R.layout.item_call_log_list_foot;
        public static final int item_call_log_list_head = R.layout.item_call_log_list_head;
        public static final int item_contact = R.layout.item_contact;
        public static final int item_contact_preschool = R.layout.item_contact_preschool;
        public static final int layout_contact_high_tempe_hint = R.layout.layout_contact_high_tempe_hint;
        public static final int layout_empty_contact = R.layout.layout_empty_contact;
    }

    public static final class string {

        private string() {
        }

        public static final int apply_contact_permission_tip = R.string.apply_contact_permission_tip;
        public static final int call_log_busy = R.string.call_log_busy;
        public static final int call_log_canceled = R.string.call_log_canceled;
        public static final int call_log_friday = R.string.call_log_friday;
        public static final int call_log_hour = R.string.call_log_hour;
        public static final int call_log_minute = R.string.call_log_minute;
        public static final int call_log_monday = R.string.call_log_monday;
        public static final int call_log_saturday = R.string.call_log_saturday;
        public static final int call_log_second = R.string.call_log_second;
        public static final int call_log_sunday = R.string.call_log_sunday;
        public static final int call_log_thursday = R.string.call_log_thursday;
        public static final int call_log_tuesday = R.string.call_log_tuesday;
        public static final int call_log_wednesday = R.string.call_log_wednesday;
        public static final int call_log_yesterday = R.string.call_log_yesterday;
        public static final int new_fun = R.string.new_fun;
        public static final int os_contact_add = R.string.os_contact_add;
        public static final int os_contact_call = R.string.os_contact_call;
        public static final int os_contact_recently = R.string.os_contact_recently;
        public static final int searching_contacts = R.string.searching_contacts;
        public static final int str_brother = R.string.str_brother;
        public static final int str_brother_short_number = R.string.str_brother_short_number;
        public static final int str_father = R.string.str_father;
        public static final int str_father_short_number = R.string.str_father_short_number;
        public static final int str_grandfather = R.string.str_grandfather;
        public static final int str_grandfather_short_number = R.string.str_grandfather_short_number;
        public static final int str_grandma = R.string.str_grandma;
        public static final int str_grandma_short_number = R.string.str_grandma_short_number;
        public static final int str_grandmother = R.string.str_grandmother;
        public static final int str_grandmother_short_number = R.string.str_grandmother_short_number;
        public static final int str_grandpa = R.string.str_grandpa;
        public static final int str_grandpa_short_number = R.string.str_grandpa_short_number;
        public static final int str_mother = R.string.str_mother;
        public static final int str_mother_short_number = R.string.str_mother_short_number;
        public static final int str_sister = R.string.str_sister;
        public static final int str_sister_short_number = R.string.str_sister_short_number;
        public static final int str_teacher = R.string.str_teacher;
        public static final int str_teacher_short_number = R.string.str_teacher_short_number;
        public static final int string_cancel = R.string.string_cancel;
        public static final int string_make_sure = R.string.string_make_sure;
        public static final int unknown_app = R.string.unknown_app;
    }

    public static final class id {

        private id() {
        }

        public static final int dfb_bottom = R.id.dfb_bottom;
        public static final int iv_call_log_avatar = R.id.iv_call_log_avatar;
        public static final int iv_call_log_list_state = R.id.iv_call_log_list_state;
        public static final int iv_call_log_times = R.id.iv_call_log_times;
        public static final int iv_child_contact_avatar = R.id.iv_child_contact_avatar;
        public static final int iv_child_contact_call_times = R.id.iv_child_contact_call_times;
        public static final int iv_child_contact_state = R.id.iv_child_contact_state;
        public static final int layout_item_call_log_root = R.id.layout_item_call_log_root;
        public static final int layout_item_contact_root = R.id.layout_item_contact_root;
        public static final int tv_apply_tip = R.id.tv_apply_tip;
        public static final int tv_call_log_list_duration = R.id.tv_call_log_list_duration;
        public static final int tv_call_log_list_moment = R.id.tv_call_log_list_moment;
        public static final int tv_call_log_list_name = R.id.tv_call_log_list_name;
        public static final int tv_call_log_name = R.id.tv_call_log_name;
        public static final int tv_child_contact_name = R.id.tv_child_contact_name;
        public static final int tv_contact_high_tempe_hint = R.id.tv_contact_high_tempe_hint;
    }

    public static final class Style {

        private Style() {
        }

        public static final int CallIndicatorView = R.style.CallIndicatorView;
    }

    public static final class Styleable {

        private Styleable() {
        }

        public static final int[] CallIndicatorView = R.styleable.CallIndicatorView;
        public static final int CallIndicatorView_indicatorColor = R.styleable.CallIndicatorView_indicatorColor;
        public static final int CallIndicatorView_indicatorName = R.styleable.CallIndicatorView_indicatorName;
        public static final int CallIndicatorView_text = R.styleable.CallIndicatorView_text;
        public static final int CallIndicatorView_textColor = R.styleable.CallIndicatorView_textColor;
        public static final int CallIndicatorView_textSize = R.styleable.CallIndicatorView_textSize;
        public static final int CallIndicatorView_textWidth = R.styleable.CallIndicatorView_textWidth;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int bg_list_item_pressed_bumblebee = R.drawable.bg_list_item_pressed_bumblebee;
        public static final int default_custom_default = R.drawable.default_custom_default;
        public static final int ic_call_callup = R.drawable.ic_call_callup;
        public static final int ic_call_exhale_ = R.drawable.ic_call_exhale_;
        public static final int ic_call_record = R.drawable.ic_call_record;
        public static final int ic_call_video = R.drawable.ic_call_video;
        public static final int ic_child_contact_normal_call = R.drawable.ic_child_contact_normal_call;
        public static final int ic_page_tab_contact_preschool = R.drawable.ic_page_tab_contact_preschool;
        public static final int ic_page_tag_contact = R.drawable.ic_page_tag_contact;
        public static final int ic_portrait_brother = R.drawable.ic_portrait_brother;
        public static final int ic_portrait_father = R.drawable.ic_portrait_father;
        public static final int ic_portrait_friend = R.drawable.ic_portrait_friend;
        public static final int ic_portrait_grandfather = R.drawable.ic_portrait_grandfather;
        public static final int ic_portrait_grandma = R.drawable.ic_portrait_grandma;
        public static final int ic_portrait_grandmother = R.drawable.ic_portrait_grandmother;
        public static final int ic_portrait_grandpa = R.drawable.ic_portrait_grandpa;
        public static final int ic_portrait_mother = R.drawable.ic_portrait_mother;
        public static final int ic_portrait_sister = R.drawable.ic_portrait_sister;
        public static final int ic_portrait_teacher = R.drawable.ic_portrait_teacher;
        public static final int ic_telephone_add = R.drawable.ic_telephone_add;
        public static final int item_oscontact_cover = R.drawable.item_oscontact_cover;
        public static final int os_ic_telephone_add = R.drawable.os_ic_telephone_add;
        public static final int os_ic_telephone_dial = R.drawable.os_ic_telephone_dial;
        public static final int os_ic_telephone_log = R.drawable.os_ic_telephone_log;
        public static final int video_contact_normal = R.drawable.video_contact_normal;
        public static final int video_contact_normal_call = R.drawable.video_contact_normal_call;
    }

    public static final class color {

        private color() {
        }

        public static final int color_grey_ff999999 = R.color.color_grey_ff999999;
        public static final int contact_name_miss_call_color = R.color.contact_name_miss_call_color;
        public static final int contact_name_normal_color = R.color.contact_name_normal_color;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int dp_60 = R.dimen.dp_60;
    }
}
