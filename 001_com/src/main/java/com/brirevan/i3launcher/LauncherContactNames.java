/*
 * Builds contact names by appending a chat id to a fixed prefix.
 */
package com.brirevan.i3launcher;

public class LauncherContactNames {
    /**
     * 获取联系人名称
     * @param chatId
     */
    public static String getContactName(String chatId) {
        // getContactPrefix returns this prefix without the trailing hyphen added here.
        return "Launcher-contact-" + chatId;
    }

    public static String getContactPrefix() {
        return "Launcher-contact";
    }
}
