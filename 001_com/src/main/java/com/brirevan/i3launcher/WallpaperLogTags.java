/*
 * Shared string constants naming the wallpaper start and init-error log tags.
 */
package com.brirevan.i3launcher;

public interface WallpaperLogTags {
    String START_TAG = "log.tag.wallpaper.start";
    String INIT_ERROR_TAG = "log.tag.wallpaper.init.error";
}
