package com.brirevan.i3launcher;

/**
 * 应用时长与权限列表使用的资源id；各字段是R中对应资源id的别名。
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class string {

        private string() {
        }

        public static final int anti_date = R.string.anti_date;
        public static final int anti_package_alias_name = R.string.anti_package_alias_name;
        public static final int anti_package_name = R.string.anti_package_name;
        public static final int single_anti_addiction_remind = R.string.single_anti_addiction_remind;
        public static final int total_front_time = R.string.total_front_time;
    }

    public static final class ColorResources {

        private ColorResources() {
        }

        public static final int color_0ab158 = R.color.color_0ab158;
        public static final int color_55dd7b = R.color.color_55dd7b;
    }

    public static final class Layout {

        private Layout() {
        }

        public static final int item_cta_permission = R.layout.item_cta_permission;
        public static final int item_cta_permission_head = R.layout.item_cta_permission_head;
        public static final int item_cta_permission_tip = R.layout.item_cta_permission_tip;
    }

    public static final class Id {

        private Id() {
        }

        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_title = R.id.tv_title;
    }

    public static final class DrawableResources {

        private DrawableResources() {
        }

        public static final int default_head = R.drawable.default_head;
    }

    public static final class layout {

        private layout() {
        }

        public static final int item_app_duration = R.layout.item_app_duration;
    }

    public static final class id {

        private id() {
        }

        public static final int tv_app_name = R.id.tv_app_name;
        public static final int tv_front_duration = R.id.tv_front_duration;
        public static final int tv_music_duration = R.id.tv_music_duration;
        public static final int tv_process_duration = R.id.tv_process_duration;
        public static final int tv_start_counts = R.id.tv_start_counts;
    }
}
