/*
 * Supplies the broadcast action strings that one particular music package uses, in place of the
 * default ones. MusicControlsProvider picks this class when the service package equals
 * PACKAGE_NAME.
 */
package com.brirevan.i3launcher;

/**
 * 网易云音乐特殊适配的action
 *
 */
public class CloudMusicControls extends MusicControls {

    public static final String PACKAGE_NAME = "com.netease.xtc.cloudmusic";

    @Override
    public String getPackageName() {

        return PACKAGE_NAME;
    }

    @Override
    public String getPlayAction() {
        return "notification_music_play";
    }

    @Override
    public String getPauseAction() {
        return "notification_music_play";
    }

    @Override
    public String getNextAction() {
        return "notification_music_next";
    }

    @Override
    public String getPreviousAction() {
        return "notification_music_previous";
    }


}
