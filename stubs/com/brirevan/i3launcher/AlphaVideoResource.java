// Stand-in for AlphaPlayer's video data source (alpha_player SDK, not served by any registry).
package com.brirevan.i3launcher;

import android.text.TextUtils;

public class AlphaVideoResource {

    public String dirPath;
    String videoName;
    int videoScaleType;
    String displayName;
    int displayScaleType;

    public void setVideoSource(String name, int scaleType) {
        videoName = name;
        videoScaleType = scaleType;
    }

    public void setDisplayScale(String name, int scaleType) {
        displayName = name;
        displayScaleType = scaleType;
    }

    public String getVideoName() {
        return videoName;
    }

    public int getVideoScaleType() {
        return videoScaleType;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(videoName)
                && !TextUtils.isEmpty(displayName);
    }
}
