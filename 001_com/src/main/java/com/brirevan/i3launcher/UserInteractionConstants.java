/*
 * Holds the custom interaction namespace, a lowercase tryLaunchApp directive name, and three
 * launch action strings.
 */
package com.brirevan.i3launcher;

/**
 * 领航员 发起用户交互的常量
 *
 */
public class UserInteractionConstants {

    public static final String INTERFACE_NAME = "AppInterface";

    /**
     * App interface's namespace
     */
    public static final String CUSTOM_INTERACTION_NAMESPACE = "ai.dueros.device_interface.extensions.custom_user_interaction";

    /**
     * Directives use by app interface
     */
    public static final class UserInteractionDirectives {

        /**
         * TryLaunchApp directive
         */
        public static final class UserInteractionTryLaunchAppDirective {
            /**
             * This name differs in case from TryLaunchApp in AppInterfaceConstants, so an equals
             * comparison treats the two as different names.
             */
            public static final String TRY_LAUNCH_APP_NAME = "tryLaunchApp";
        }
    }

    /**
     * Actions use by app interface
     */
    public interface  LaunchActions {

        /**
         * Action values for shutdown, restart and video call requests.
         */
        String LAUNCH_SHUTDOWN = "launch_action_shutdown";
        String LAUNCH_RESTART = "launch_action_restart";
        String LAUNCH_VIDEO_CALL = "launch_action_video_call";
    }

}
