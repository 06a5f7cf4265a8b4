/*
 * A three-clip wear guide that also claims a wear reward. Each first-frame view toggles its own
 * clip and resets the other two, and completion and onStop return clips to their play-icon state.
 * A fresh launch adds one to a pending-reward counter in preferences. Confirm then resets all
 * clips, shows a spinner, and off the main thread reads the watch id and sends a wear-video query.
 * A reply takes one off the counter and either shows the reward dialog, whose button closes the
 * screen, or closes at once; an error only stops the spinner.
 */
package com.brirevan.sporthealth.wearguide;

import com.brirevan.business.iot.widget.TextureVideoView;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.brirevan.i3launcher.BallSpinFadeFactory;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import rx.Subscription;
import com.brirevan.i3launcher.PrefsValues;
import com.brirevan.i3launcher.R;
import rx.functions.Action1;
import rx.functions.Func1;
import com.brirevan.i3launcher.RxSchedulers;
import com.brirevan.i3launcher.WatchWearVideoRequest;
import com.brirevan.i3launcher.WearGuideVideoUtils;
import com.brirevan.sporthealth.entity.NetWatchIdEntity;
import com.brirevan.sporthealth.entity.NetWatchWearVideoEntity;
import com.brirevan.ui.widget.button.BigSolidButton;

import java.util.concurrent.Callable;

/**
 * 穿戴手表引导页
 */
public class WearGuide3Activity extends FragmentActivity {
    private static final String TAG = "WearGuide3Activity";

    private static final String EXTRA_UPLOAD = "UPLOAD";

    private TextureVideoView videoView0;
    private TextureVideoView videoView1;
    private TextureVideoView videoView2;
    private ImageView wifiSearchAnim;
    private AnimationDrawable searchAnimation;
    private ImageView playButton0;
    private ImageView playButton1;
    private ImageView playButton2;
    /**
     * Holds the in-flight reward request. requestReward treats a live subscription as busy, and
     * onDestroy unsubscribes it.
     */
    private Subscription rewardSubscription;

    /**
     * 启动穿戴手表引导页
     */
    public static void launch(Context ctx, boolean hasUploadImg) {
        Intent intent = new Intent(ctx, WearGuide3Activity.class);
        intent.putExtra(EXTRA_UPLOAD, hasUploadImg);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear_guide3);
        initViews();
        // 记录待领取的佩戴奖励次数
        if (savedInstanceState == null) {
            // Read-modify-write of an int preference that defaults to 0: a first launch stores 1,
            // and a second launch before any reply stores 2.
            PrefsValues.saveInt(this, "KEY_PENDING_WEAR_REWARD",
                    PrefsValues.getInt(this, "KEY_PENDING_WEAR_REWARD", 0) + 1);
        }
    }

    private void initViews() {
        videoView0 = (TextureVideoView) findViewById(R.id.vv_video0);
        videoView1 = (TextureVideoView) findViewById(R.id.vv_video1);
        videoView2 = (TextureVideoView) findViewById(R.id.vv_video2);
        wifiSearchAnim = (ImageView) findViewById(R.id.iv_wifi_search_anim);
        searchAnimation = new BallSpinFadeFactory(getApplicationContext())
                .createAnimation(R.color.color_ffffff, 0.6F, 100);
        videoView0.setVideoURI(WearGuideVideoUtils.getWearGuideVideoUri(getPackageName(),
                "video1"));
        videoView1.setVideoURI(WearGuideVideoUtils.getWearGuideVideoUri(getPackageName(),
                "video2"));
        videoView2.setVideoURI(WearGuideVideoUtils.getWearGuideVideoUri(getPackageName(),
                "video3"));

        playButton0 = (ImageView) findViewById(R.id.btn_play0);
        playButton1 = (ImageView) findViewById(R.id.btn_play1);
        playButton2 = (ImageView) findViewById(R.id.btn_play2);

        final View method0FirstFrame = findViewById(R.id.guide_method0_first_frame);
        final View method1FirstFrame = findViewById(R.id.guide_method1_first_frame);
        final View method2FirstFrame = findViewById(R.id.guide_method2_first_frame);

        // Completion listeners mirror the two-clip screen; clips 0 and 1 both end on
        // ic_wear_play_02, and clip 2 ends on ic_wear_play_03.
        videoView0.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                method0FirstFrame.setBackground(getResources().
                        getDrawable(R.drawable.ic_wear_play_02));
                playButton0.setVisibility(View.VISIBLE);
                videoView0.setVisibility(View.GONE);
            }
        });
        videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                method1FirstFrame.setBackground(getResources().
                        getDrawable(R.drawable.ic_wear_play_02));
                playButton1.setVisibility(View.VISIBLE);
                videoView1.setVisibility(View.GONE);
            }
        });
        videoView2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                method2FirstFrame.setBackground(getResources().
                        getDrawable(R.drawable.ic_wear_play_03));
                playButton2.setVisibility(View.VISIBLE);
                videoView2.setVisibility(View.GONE);
            }
        });

        // Each frame toggles its own clip and resets the other two, so at most one of the three
        // plays.
        method0FirstFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVideo(videoView0, playButton0);
                resetVideo(videoView1, playButton1);
                resetVideo(videoView2, playButton2);
            }
        });
        method1FirstFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVideo(videoView1, playButton1);
                resetVideo(videoView0, playButton0);
                resetVideo(videoView2, playButton2);
            }
        });
        method2FirstFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVideo(videoView2, playButton2);
                resetVideo(videoView0, playButton0);
                resetVideo(videoView1, playButton1);
            }
        });

        // Confirm does not finish directly; requestReward decides when the screen closes.
        BigSolidButton btnConfirm = (BigSolidButton) findViewById(R.id.btn_confirm);
        btnConfirm.setText(R.string.wear_guide_start);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReward();
            }
        });
    }

    private void requestReward() {
        // Ignores repeat taps while a request is running. In RxJava 1, subscribe unsubscribes
        // after a terminal event, so after a reply or an error the button works again.
        if (rewardSubscription != null && !rewardSubscription.isUnsubscribed()) {
            return;
        }
        // Rewinds and hides every clip so no video keeps playing under the spinner.
        resetVideo(videoView0, playButton0);
        resetVideo(videoView1, playButton1);
        resetVideo(videoView2, playButton2);
        startSearchAnimation();
        // fromCallable defers getWatchId until subscription, so with subscribeOn(io) both the id
        // read and the query run off the main thread. observeOn delivers the reply and any error
        // on the main thread, where the views are touched.
        rewardSubscription = Observable
                .fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return FeatureSwitch2.getWatchId(WearGuide3Activity.this);
                    }
                })
                .flatMap(new Func1<String, Observable<NetWatchWearVideoEntity>>() {
                    @Override
                    public Observable<NetWatchWearVideoEntity> call(String s) {
                        return new WatchWearVideoRequest(WearGuide3Activity.this)
                                .queryWatchWearVideo(new NetWatchIdEntity(s));
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new Action1<NetWatchWearVideoEntity>() {
                    @Override
                    public void call(NetWatchWearVideoEntity netWatchWearVideoEntity) {
                        // Decrements the counter on any reply, whatever its status; for example, 2
                        // becomes 1. The error path leaves the counter unchanged.
                        int cur = PrefsValues.getInt(WearGuide3Activity.this,
                                "KEY_PENDING_WEAR_REWARD", 0);
                        PrefsValues.saveInt(WearGuide3Activity.this,
                                "KEY_PENDING_WEAR_REWARD", cur - 1);
                        stopSearchAnimation();
                        // Status 1 shows the reward dialog, and its button's listener finishes
                        // this activity; any other status finishes at once.
                        if (netWatchWearVideoEntity.getStatus() == 1) {
                            WearRewardDialog.showRewardDialog(WearGuide3Activity.this,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                        } else {
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the screen stays open with its clips reset, and the ended
                        // subscription lets confirm start a new request.
                        Logger.error(TAG, "onClick()", throwable);
                        stopSearchAnimation();
                    }
                });
    }

    /**
     * Makes the view visible each time because stopSearchAnimation leaves it GONE, so a retry
     * shows the spinner again.
     */
    private void startSearchAnimation() {
        wifiSearchAnim.setBackground(searchAnimation);
        wifiSearchAnim.setVisibility(View.VISIBLE);
        searchAnimation.start();
    }

    private void stopSearchAnimation() {
        searchAnimation.stop();
        wifiSearchAnim.setVisibility(View.GONE);
    }

    /**
     * Seeks to 0 before pausing so the next start plays from the beginning, then hides the clip
     * and shows its icon.
     */
    private void resetVideo(TextureVideoView videoView, ImageView playButton) {
        videoView.seekTo(0);
        videoView.pause();
        videoView.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Pausing keeps the video view visible on its paused frame; starting hides the icon and shows
     * the view first.
     */
    private void toggleVideo(TextureVideoView videoView, ImageView playButton) {
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // All three clips are rewound and hidden when the screen leaves the foreground.
        resetVideo(videoView0, playButton0);
        resetVideo(videoView1, playButton1);
        resetVideo(videoView2, playButton2);
    }

    @Override
    protected void onDestroy() {
        // Drops any reply still pending, so its callback cannot touch views or call finish after
        // destruction; the counter keeps its increment.
        if (rewardSubscription != null) {
            rewardSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
