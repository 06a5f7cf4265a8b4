/*
 * Shows a wear-guide screen with two how-to clips. Each clip sits with a first-frame view that
 * acts as its play control. Tapping a frame toggles that clip and rewinds and hides the other one,
 * so at most one clip plays at a time. When a clip ends, its frame gets a still drawable and its
 * play icon returns, and onStop rewinds both clips. The confirm button only closes the screen, and
 * launch is the entry point that passes a boolean Intent extra.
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
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.WearGuideVideoUtils;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * 穿戴手表引导页
 */
public class WearGuide2Activity extends FragmentActivity {
    private static final String TAG = "WearGuide2Activity";

    /**
     * Intent extra key under which launch stores its hasUploadImg flag.
     */
    private static final String EXTRA_UPLOAD = "UPLOAD";

    /**
     * Each video view is paired with playButton of the same number and the method frame of the
     * same number; the helpers always receive a video and its own button together.
     */
    private TextureVideoView videoView1;
    private TextureVideoView videoView2;
    private ImageView wifiSearchAnim;
    /**
     * Spinner animation built once in initViews; the start and stop helpers attach it to
     * wifiSearchAnim and stop it.
     */
    private AnimationDrawable searchAnimation;
    private ImageView playButton1;
    private ImageView playButton2;

    /**
     * 启动穿戴手表引导页
     */
    public static void launch(Context ctx, boolean hasUploadImg) {
        Intent intent = new Intent(ctx, WearGuide2Activity.class);
        intent.putExtra(EXTRA_UPLOAD, hasUploadImg);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear_guide2);
        // Must follow setContentView, because every findViewById in initViews looks up views in
        // the inflated layout.
        initViews();
    }

    private void initViews() {
        videoView1 = (TextureVideoView) findViewById(R.id.vv_video1);
        videoView2 = (TextureVideoView) findViewById(R.id.vv_video2);
        wifiSearchAnim = (ImageView) findViewById(R.id.iv_wifi_search_anim);
        // Builds a white spin-fade animation; the 0.6F and 100 arguments are passed to the factory
        // as given.
        searchAnimation = new BallSpinFadeFactory(getApplicationContext())
                .createAnimation(R.color.color_ffffff, 0.6F, 100);
        videoView1.setVideoURI(WearGuideVideoUtils.getWearGuideVideoUri(getPackageName(),
                "video2"));
        videoView2.setVideoURI(WearGuideVideoUtils.getWearGuideVideoUri(getPackageName(),
                "video3"));

        playButton1 = (ImageView) findViewById(R.id.btn_play1);
        playButton2 = (ImageView) findViewById(R.id.btn_play2);

        final View method1FirstFrame = findViewById(R.id.guide_method1_first_frame);
        final View method2FirstFrame = findViewById(R.id.guide_method2_first_frame);

        // On playback end the video view is hidden, its first-frame view gets a still image and
        // the play icon shows again. Unlike resetVideo, this does not rewind.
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

        // Toggles this clip first and then resets the other one, so a tap on either frame never
        // leaves both clips playing.
        method1FirstFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVideo(videoView1, playButton1);
                resetVideo(videoView2, playButton2);
            }
        });
        method2FirstFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVideo(videoView2, playButton2);
                resetVideo(videoView1, playButton1);
            }
        });

        // Confirm just finishes the activity; nothing is stored.
        LongHollowButton btnConfirm = (LongHollowButton) findViewById(R.id.btn_confirm);
        btnConfirm.getTv().setText(R.string.wear_guide_start);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets the spinner as the background and starts it; stopSearchAnimation stops it and hides the
     * view.
     */
    private void startSearchAnimation() {
        wifiSearchAnim.setBackground(searchAnimation);
        searchAnimation.start();
    }

    private void stopSearchAnimation() {
        searchAnimation.stop();
        wifiSearchAnim.setVisibility(View.GONE);
    }

    /**
     * Seeks to 0 before pausing so the next toggleVideo start plays from the beginning, then hides
     * the clip and shows its play icon.
     */
    private void resetVideo(TextureVideoView videoView, ImageView playButton) {
        videoView.seekTo(0);
        videoView.pause();
        videoView.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * A playing clip is paused and stays visible on its paused frame with the icon over it.
     * Otherwise the icon is hidden and the view shown before start, resuming from the current
     * position, which is 0 after a reset.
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

    /**
     * Rewinds and hides both clips whenever the screen leaves the foreground, so on return both
     * play icons show.
     */
    @Override
    public void onStop() {
        super.onStop();
        resetVideo(videoView1, playButton1);
        resetVideo(videoView2, playButton2);
    }
}
