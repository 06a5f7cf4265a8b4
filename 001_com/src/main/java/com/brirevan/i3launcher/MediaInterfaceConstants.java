/*
 * Holds the namespace and the audio directive name that MediaDeviceModule registers and matches.
 * Its payload key is this namespace followed directly by "audio".
 */
package com.brirevan.i3launcher;

/**
 * 领航员 音乐接口的常量
 *
 */
public class MediaInterfaceConstants {

    public static final String INTERFACE_NAME = "AppInterface";

    /**
     * App interface's namespace
     */
    public static final String CUSTOM_INTERACTION_NAMESPACE = "ai.dueros.device_interface.extensions.custom_user_interaction";

    /**
     * Directives use by app interface
     */
    public static final class MediaDirectives {

        public static final class AudioDirective {
            public static final String AUDIO_NAME = "audio";
        }

    }

}
