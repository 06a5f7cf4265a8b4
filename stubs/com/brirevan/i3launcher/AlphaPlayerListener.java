// Stand-in for AlphaPlayer's playback callbacks (alpha_player SDK, not served by any registry).
package com.brirevan.i3launcher;

import com.ss.ugc.android.alpha_player.model.ScaleType;

public interface AlphaPlayerListener {

    void onPlayerReady();

    void onVideoSizeChanged(int videoWidth, int videoHeight, ScaleType scaleType);

    void onFirstFrameStart();

    void startAction(int ret);

    void endAction();
}
