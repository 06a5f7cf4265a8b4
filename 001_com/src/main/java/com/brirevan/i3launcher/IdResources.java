/*
 * Re-exports the notification view ids, header layout and drawables of the generated R class as
 * constants, grouped in nested holders that mirror R.id, R.layout and R.drawable.
 */
package com.brirevan.i3launcher;

/**
 * 通知相关的资源 id
 */
public final class IdResources {

    /**
     * Private constructors here and in each nested holder keep these constant-only classes from
     * being instantiated.
     */
    private IdResources() {
    }

    /**
     * 作用同 R.id
     */
    public static final class Id {
        private Id() {
        }

        public static final int tv_notification_title = R.id.tv_notification_title;
        public static final int tv_notification_content = R.id.tv_notification_content;
        public static final int iv_large_icon = R.id.iv_large_icon;

    }

    /**
     * 作用同 R.layout
     */
    public static final class Layout2 {
        private Layout2() {
        }

        public static final int layout_notification_header = R.layout.layout_notification_header;
    }

    /**
     * 作用同 R.drawable
     */
    public static final class Drawable2 {
        private Drawable2() {
        }

        public static final int bg_notification = R.drawable.bg_notification;
        public static final int bg_notification_title = R.drawable.bg_notification_title;
        public static final int ic_notification_small = R.drawable.ic_notification_small;
    }
}
