package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 桌面提示音资源
 */
public class ToneResource {

    /**
     * 未绑定时桌面显示播放的提示音
     */
    public static int getPromptTone(Context context) {
        return R.raw.prompt_tone;
    }
}
