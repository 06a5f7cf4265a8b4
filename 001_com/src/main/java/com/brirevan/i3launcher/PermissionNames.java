package com.brirevan.i3launcher;

/**
 * The values must match the declared permission names exactly, because Android compares permission
 * names as plain strings.
 */
public final class PermissionNames {
    /**
     * 权限List
     *
     */
    public static final class Permissions {
        /**
         * 广播权限名称
         */
        public static final String RECEIVE_LAUNCH_BROADCASTS_PERMISSION =
                "com.brirevan.i3launcher.permission.RECEIVE_LAUNCH_BROADCASTS";

        /**
         * Changing a value here does not rename the declared permission; both must change
         * together.
         */
        public static final String RECEIVE_FIRST_LOAD_BROADCAST_PERMISSION =
                "com.brirevan.i3launcher.permission.RECEIVE_FIRST_LOAD_BROADCAST";

        public static final String UNLOCK_PASSWORD_PERMISSION = "com.brirevan.i3launcher.permission.UNLOCK_PASSWORD";

        /**
         * Signature permission that a sender needs, below Android 13, to reach the receivers of
         * the launcher's own alarms (the anti-addiction and fun-switch kill-app alarms), which
         * would otherwise be exported there.
         */
        public static final String INTERNAL_BROADCAST_PERMISSION =
                "com.brirevan.i3launcher.permission.INTERNAL_BROADCAST";

        /** 更该壁纸权限名称 */
        public static final String BIND_WALLPAPER_PERMISSION = "android.permission.BIND_WALLPAPER";

        /**
         * 自动开机广播权限
         */
        public static final String AUTO_POWERUP_PERMISSION = "com.brirevan.launcher.AUTO_POWERUP";

        /**
         * 旧通讯录Provider权限名称
         */
        public static final String OLD_CONTACT_PROVIDER_PERMISSION = "com.brirevan.i3launcher.oldcontact.PROVIDER";

        /**
         * These names use prefixes other than com.brirevan.i3launcher, so they are not all the
         * launcher's own permissions.
         */
        public static final String HEADSET_PERMISSION = "com.brirevan.headset.permission.HEADSET";

        public static final String READ_MOTION_STATE_PERMISSION = "com.brirevan.motion.permission.READ_MOTION_STATE";

        public static final String READ_DNS_PERMISSION = "com.brirevan.i3launcher.permission.READ_DNS";

        /**
         * service中使用Push模块接口所需权限
         */
        public static final String SEND_PUSH_MESSAGE_PERMISSION =
                "com.brirevan.permission.SEND_PUSH_MESSAGE";
    }

    /**
     * 权限组List
     *
     */
    public static final class MotionPermissionGroup {
        /**
         * This is a permission group name, not a permission, so it cannot be checked like one.
         */
        public static final String MOTION_PERMISSION_GROUP = "com.brirevan.permission-group.motion";
    }
}
