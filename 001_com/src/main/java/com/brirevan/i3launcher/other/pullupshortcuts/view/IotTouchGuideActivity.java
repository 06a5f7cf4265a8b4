package com.brirevan.i3launcher.other.pullupshortcuts.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brirevan.business.iot.widget.VideoAnimView;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.VideoResourceUtil;

/**
 * 碰一碰引导：全屏播放一次碰一碰连接的引导视频（与上拉卡片上的是同一个视频），播完或点击后关闭
 */
public class IotTouchGuideActivity extends Activity {

    private static final String TAG = "IotTouchGuideActivity";

    private VideoAnimView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_touch_guide);
        videoView = findViewById(R.id.player_touch_guide);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView.init(getApplicationContext(), this, new VideoAnimView.PlayerCallback() {
            @Override
            public void onPlayerReady() {
                videoView.play(VideoResourceUtil.getVideoDir(getApplicationContext()), "iot_touch_guide.mp4");
            }

            @Override
            public void onFirstFrame() {
            }

            @Override
            public void onPlayEnd() {
                finish();
            }

            @Override
            public void onPlayError(String what, int extra, int time, String errorUrl) {
                Logger.error(TAG, "onPlayError:" + what + ",extra=" + extra + ",url=" + errorUrl);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }
}
