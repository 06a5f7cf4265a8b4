/*
 * Names the app interface namespace and the two directive names that AppDeviceModule matches.
 * Payload keys are this namespace followed directly by one of the names.
 */
package com.brirevan.i3launcher;

public class AppInterfaceConstants {


    /**
     * App interface's name
     */
    public static final String APP_INTERFACE_NAME = "AppInterface";

    /**
     * App interface's namespace
     */
    public static final String DUEROS_APP_NAMESPACE = "ai.dueros.device_interface" + ".app";

    /**
     * Directives use by app interface
     */
    public static final class AppDirectives {

        /**
         * TryLaunchApp directive
         */
        public static final class TryLaunchAppDirective {
            /**
             * Compared case-sensitively with equals against the directive's header name.
             */
            public static final String TRY_LAUNCH_APP_NAME = "TryLaunchApp";
        }

        /**
         * LaunchApp directive
         */
        public static final class LaunchAppDirective {
            public static final String LAUNCH_APP_NAME = "LaunchApp";
        }

    }

}
