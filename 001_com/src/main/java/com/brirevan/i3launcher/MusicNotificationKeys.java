/*
 * Extras keys read from music notifications, plus the two play-state values stored under
 * PLAY_STATE.
 */
package com.brirevan.i3launcher;

interface MusicNotificationKeys {
    int PLAYING_STATE = 0x10;
    String IS_MUSIC = "IS_MUSIC";
    int PAUSED_STATE = 0x20;
    String PLAY_PAUSE_INTENT = "PLAY_PAUSE_INTENT";
    String PREVIOUS_INTENT = "PREVIOUS_INTENT";
    String NEXT_INTENT = "NEXT_INTENT";
    String SONG_NAME_INTENT = "SONG_NAME_INTENT";
    String PLAY_STATE = "PLAY_STATE";
    String SONG_NAME = "SONG_NAME";
    String SINGER_NAME = "SINGER_NAME";
    String ALBUM_COVER_URL = "ALBUM_COVER_URL";
}
