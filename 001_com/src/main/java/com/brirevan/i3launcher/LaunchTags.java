/*
 * Builds log tags of the form "Launcher-launchapp-<sub>"; e.g. buildTag("X") returns
 * "Launcher-launchapp-X".
 */
package com.brirevan.i3launcher;

public class LaunchTags {

    public static String buildTag(String subTag) {
        return baseTag() + "-" + subTag;
    }

    public static String baseTag() {
        return "Launcher-launchapp";
    }

}
