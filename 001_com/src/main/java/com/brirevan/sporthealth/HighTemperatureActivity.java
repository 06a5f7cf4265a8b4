/*
 * Runs a two-choice screen made of a normal card and an unwell card, each driven by its own
 * TemperAnimationController. onCreate copies the timestamp and temperature extras into fields,
 * wires up the views and starts a timer that closes the screen. A tap on a card or its radio plays
 * that controller's animation. When the animation finishes, the controller's callback calls
 * onLottieClickFinished, which accepts only the first choice and fades out the title, cards and
 * radio groups. showContent then reports the choice and reveals the result text and the confirm
 * button. onDestroy cancels the timer and releases both Lottie views.
 */
package com.brirevan.sporthealth;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.HighTemperatureUploadRequest;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.TemperAnimationController;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.sporthealth.entity.NetHighTemperatureEntity;
import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.brirevan.ui.widget.button.BigHollowButton;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Low-fever reminder asking whether the wearer feels normal or unwell. Picking unwell broadcasts
 * ACTION_LOW_TEMPERATURE with the timestamp and temperature from the launch intent and uploads
 * them to the server. The screen
 * closes on confirm or after DELAY_FINISH_MINUTES.
 */
public class HighTemperatureActivity extends Activity {

    private static final String TAG = "HighTemperatureActivity";

    /**
     * scheduleDelayFinish passes this to delay in minutes, so the screen finishes 5 minutes after
     * onCreate unless it is destroyed first.
     */
    private static final int DELAY_FINISH_MINUTES = 5;

    /** 低烧广播的action */
    public static final String ACTION_LOW_TEMPERATURE = "com.brirevan.protocol.action.low.temperature";
    /** activity层点击的埋点 */
    public static final String EVENT_HIGH_TEMPERATURE_CLICK = "high_temperature_click";
    /** 埋点参数，区分点击的卡片，值为1代表正常状态，2代表不舒服状态 */
    public static final String KEY_TYPE = "type";

    /** 低烧时间戳，由启动intent传入，随低烧广播发出 */
    private static final String KEY_TIMESTAMP = "timestamp";
    /** 低烧温度，由启动intent传入，随低烧广播发出 */
    private static final String KEY_TEMPERATURE = "temperature";

    private RadioButton normalRadio;
    private RadioButton feverRadio;
    private View normalRadioGroup;
    private View feverRadioGroup;
    private TextView titleView;
    private TextView contentView;
    private BigHollowButton confirmButton;
    private View feverCard;
    private View normalCard;
    private LottieAnimationView normalLottie;
    private LottieAnimationView feverLottie;

    /** 低烧时间戳 */
    private long timestamp = 0;
    /** 低烧时体温 */
    private float temperature = 0;

    private TemperAnimationController normalAnimator;
    private TemperAnimationController feverAnimator;

    /**
     * Kept so that onDestroy can unsubscribe the pending close before it fires.
     */
    private Subscription delayFinishSubscription;

    /** 是否已处理过一次选择 */
    private boolean choiceHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds the content
        // view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_low_fever_reminder);
        Intent intent = getIntent();
        // A missing intent or missing extras leave both values at 0, and these are the values
        // later broadcast and uploaded.
        if(intent != null){
            timestamp = intent.getLongExtra(KEY_TIMESTAMP, 0);
            temperature = intent.getFloatExtra(KEY_TEMPERATURE, 0);
        }
        initViews();
        // The timer starts at creation and does not depend on whether the wearer ever makes a
        // choice.
        delayFinishSubscription = scheduleDelayFinish();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        confirmButton = (BigHollowButton) findViewById(R.id.btn_confirm);

        feverCard = findViewById(R.id.cl_fever_card);
        normalCard = findViewById(R.id.cl_normal_card);

        normalLottie = (LottieAnimationView) findViewById(R.id.lottie_normal);
        //设置默认图片
        normalLottie.setImageResource(R.drawable.ic_temp_tips_card_normal);
        feverLottie = (LottieAnimationView) findViewById(R.id.Lottie_fever);
        //设置默认图片
        feverLottie.setImageResource(R.drawable.ic_temp_tips_card_fever);
        normalRadioGroup = findViewById(R.id.rg_normal);
        feverRadioGroup = findViewById(R.id.rg_fever);
        normalRadio = (RadioButton) findViewById(R.id.rb_normal);
        feverRadio = (RadioButton) findViewById(R.id.rb_fever);

        // This must run after the lottie and card fields are found, because each controller takes
        // those views, and before the listeners below are attached to normalAnimator and
        // feverAnimator. Type 1 is the normal card and type 2 is the unwell card.
        setupAnimator(1);
        setupAnimator(2);

        // A card tap checks its radio and plays the selection animation. fadeOutCards removes
        // these listeners, and onLottieClickFinished takes only the first finished choice.
        normalCard.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(normalAnimator != null){
                    // Checking the radio by hand keeps the radio in step when the tap lands on the
                    // card instead of the radio.
                    normalRadio.setChecked(true);
                    normalAnimator.playAnimIn();
                }
            }
        });

        feverCard.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(feverAnimator != null){
                    feverRadio.setChecked(true);
                    feverAnimator.playAnimIn();
                }
            }
        });

        // Both controllers report through the same handler, so whichever animation finishes first
        // decides the outcome.
        normalAnimator.setOnClickAnimatorListener(new TemperAnimationController.OnClickAnimatorListener() {
            @Override
            public void onAnimatorFinished(int lottieType) {
                Logger.i(TAG, "normalLottie onClickAnimationFinish lottieType = " + lottieType);
                onLottieClickFinished(lottieType);
            }
        });

        feverAnimator.setOnClickAnimatorListener(new TemperAnimationController.OnClickAnimatorListener() {
            @Override
            public void onAnimatorFinished(int lottieType) {
                Logger.i(TAG, "feverLottie onClickAnimationFinish lottieType = " + lottieType);
                onLottieClickFinished(lottieType);
            }
        });

        // A RadioButton checks itself on click, so only the animation needs to be played here.
        normalRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(normalAnimator != null){
                    normalAnimator.playAnimIn();
                }
            }
        });

        feverRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(feverAnimator != null){
                    feverAnimator.playAnimIn();
                }
            }
        });
    }

    private void setupAnimator(int type) {
        // Only types 1 and 2 build a controller; any other value leaves both fields unchanged.
        switch (type) {
            case 1:
                //正常状态lottie
                normalAnimator = new TemperAnimationController(this, normalLottie, normalCard, type);
                break;
            case 2:
                //不舒服状态lottie
                feverAnimator = new TemperAnimationController(this, feverLottie, feverCard, type);
                break;
        }
    }

    /**
     * 在正常或不舒服的lottie点击动画结束后联动各个view
     */
    private void onLottieClickFinished(int lottieType) {
        // Both cards can finish an animation if the wearer taps both quickly. This flag makes the
        // broadcast, upload and behavior event happen at most once for each activity instance.
        if (choiceHandled) {
            return;
        }
        choiceHandled = true;
        // All four steps start their animators in the same pass, so the fade-outs and the content
        // fade-in run at the same time rather than one after another.
        fadeOutTitle();
        fadeOutCards(lottieType);
        fadeOutRadioGroups();
        showContent(lottieType);
    }

    private void fadeOutTitle(){
        if(titleView == null){
            return;
        }
        // A 200 ms fade from alpha 1 to 0; at its end the title becomes INVISIBLE, so it keeps its
        // layout space.
        ObjectAnimator titleFadeOut = ObjectAnimator.ofFloat(titleView, View.ALPHA, new float[]{1, 0});
        titleFadeOut.setDuration(200);
        titleFadeOut.setInterpolator(new FastOutSlowInInterpolator());
        titleFadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                titleView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        titleFadeOut.start();
    }

    private void fadeOutCards(int lottieType){
        // If any of these views is missing, no card animation runs, but the rest of the choice
        // handling still goes ahead.
        if(normalCard == null || feverCard == null || feverLottie == null || normalLottie == null){
            return;
        }
        //正常状态卡片渐隐动画
        ObjectAnimator normalCardFadeOut = ObjectAnimator.ofFloat(normalCard, View.ALPHA, new float[]{1, 0});
        normalCardFadeOut.setDuration(200);
        normalCardFadeOut.setInterpolator(new FastOutSlowInInterpolator());
        //不舒服状态卡片渐隐动画
        ObjectAnimator feverCardFadeOut = ObjectAnimator.ofFloat(feverCard, View.ALPHA, new float[]{1, 0});
        feverCardFadeOut.setDuration(200);
        feverCardFadeOut.setInterpolator(new FastOutSlowInInterpolator());
        //渐隐未选中的那个lottie
        ObjectAnimator unselectedLottieFadeOut = (1 == lottieType)
                ? ObjectAnimator.ofFloat(feverLottie, View.ALPHA, new float[]{1, 0})
                : ObjectAnimator.ofFloat(normalLottie, View.ALPHA, new float[]{1, 0});
        unselectedLottieFadeOut.setDuration(200);
        unselectedLottieFadeOut.setInterpolator(new FastOutSlowInInterpolator());
        AnimatorSet cardAnimatorSet = new AnimatorSet();
        // The three 200 ms fades play together, so the whole set lasts 200 ms.
        cardAnimatorSet.playTogether(normalCardFadeOut, feverCardFadeOut, unselectedLottieFadeOut);
        cardAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clearing the card listeners as the fade starts stops later taps from replaying
                // animations on cards that are disappearing.
                feverCard.setOnClickListener(null);
                normalCard.setOnClickListener(null);
            }
            @Override
            public void onAnimationEnd(Animator animation) { }
            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        cardAnimatorSet.start();
    }

    private void fadeOutRadioGroups() {
        if(normalRadioGroup == null || feverRadioGroup == null){
            return;
        }
        ObjectAnimator normalFadeOut = ObjectAnimator.ofFloat(normalRadioGroup, View.ALPHA, new float[]{1, 0});
        normalFadeOut.setDuration(200);
        normalFadeOut.setInterpolator(new FastOutSlowInInterpolator());
        ObjectAnimator feverFadeOut = ObjectAnimator.ofFloat(feverRadioGroup, View.ALPHA, new float[]{1, 0});
        feverFadeOut.setDuration(200);
        feverFadeOut.setInterpolator(new FastOutSlowInInterpolator());
        AnimatorSet radioAnimatorSet = new AnimatorSet();
        radioAnimatorSet.playTogether(normalFadeOut, feverFadeOut);
        radioAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The radio groups are hidden and their listeners cleared as soon as the set
                // starts, not when it ends.
                normalRadioGroup.setVisibility(View.INVISIBLE);
                feverRadioGroup.setVisibility(View.INVISIBLE);
                normalRadioGroup.setOnClickListener(null);
                feverRadioGroup.setOnClickListener(null);
            }
            @Override
            public void onAnimationEnd(Animator animation) { }
            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
        radioAnimatorSet.start();
    }

    private void showContent(int lottieType){
        // 1 is the normal choice; every other value takes the unwell path, which is the only one
        // that broadcasts and uploads.
        if(1 == lottieType) {
            contentView.setText(R.string.low_fever_reminder_normal_content);
            reportClick(1);
        } else {
            contentView.setText(R.string.low_fever_reminder_uncomfortable_content);
            //不舒服时需要发广播
            sendLowTemperatureBroadcast();
            // The upload runs asynchronously, so the content fade-in below does not wait for the
            // network.
            uploadHighTemperature();
            reportClick(2);
        }
        ObjectAnimator textFadeIn = ObjectAnimator.ofFloat(contentView, View.ALPHA, new float[]{0, 1});
        textFadeIn.setDuration(300);
        textFadeIn.setInterpolator(new FastOutSlowInInterpolator());
        ObjectAnimator buttonFadeIn = ObjectAnimator.ofFloat(confirmButton, View.ALPHA, new float[]{0, 1});
        buttonFadeIn.setDuration(300);
        buttonFadeIn.setInterpolator(new FastOutSlowInInterpolator());
        AnimatorSet textLayoutAnimatorSet = new AnimatorSet();
        textLayoutAnimatorSet.playTogether(textFadeIn, buttonFadeIn);
        // The button is made visible before its alpha runs from 0 to 1 over 300 ms, so the fade is
        // what the wearer sees.
        confirmButton.setVisibility(View.VISIBLE);
        textLayoutAnimatorSet.start();

        confirmButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Finishing here also runs onDestroy, which cancels the pending auto-close.
                finish();
            }
        });
    }

    private void reportClick(int type){
        HashMap<String, String> mMaps = new HashMap<>();
        // The event carries type "1" for normal or "2" for unwell, matching the argument
        // showContent passes.
        mMaps.put(KEY_TYPE, String.valueOf(type));
        BehaviorUtil.onEvent(this, EVENT_HIGH_TEMPERATURE_CLICK, mMaps);
    }

    private void sendLowTemperatureBroadcast(){
        Intent intent = new Intent();
        intent.setAction(ACTION_LOW_TEMPERATURE);
        // Uses the same keys that onCreate reads, so receivers get back the values the launch
        // intent supplied.
        intent.putExtra(KEY_TIMESTAMP, timestamp);
        intent.putExtra(KEY_TEMPERATURE, temperature);
        sendBroadcast(intent);
    }

    /**
     * 上传体温异常：不舒服时把低烧的时间和温度报给服务器，remindType 同 KEY_TYPE（2 代表不舒服）
     */
    private void uploadHighTemperature() {
        final NetHighTemperatureEntity entity = new NetHighTemperatureEntity();
        entity.setRemindType(2);
        entity.setTemperature(temperature);
        entity.setRecordTime(timestamp);
        final HighTemperatureUploadRequest request = new HighTemperatureUploadRequest(getApplicationContext());
        // subscribeOn(Schedulers.io()) runs the flatMap, and with it the watch-id lookup and the
        // request, on an io thread. The result and any error are only logged, and the returned
        // Subscription is not kept, so onDestroy does not cancel it.
        Observable.just(entity).subscribeOn(Schedulers.io())
                .flatMap(new Func1<NetHighTemperatureEntity, Observable<String>>() {
                    @Override
                    public Observable<String> call(NetHighTemperatureEntity body) {
                        // The watch id is filled in inside flatMap, so the lookup happens on the
                        // io thread instead of the main thread.
                        body.setWatchId(WatchUtil.getWatchId());
                        return request.uploadHighTemperature(body);
                    }
                })
                .subscribe(RxUtils.<String>logNext(TAG), RxUtils.logError(TAG));
    }

    private Subscription scheduleDelayFinish() {
        // Emits a single item after the delay; the subscriber logs the string "delayFinish" and
        // then closes the screen.
        return Observable.just("delayFinish")
                .delay(DELAY_FINISH_MINUTES, TimeUnit.MINUTES)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Logger.i(TAG, s);
                        finish();
                    }
                });
    }

    @Override
    protected void onStop() {
        // pauseAnimation keeps each animation's progress, whereas onDestroy cancels the animations
        // and drops the views.
        if(normalLottie != null) {
            normalLottie.pauseAnimation();
        }
        if(feverLottie != null) {
            feverLottie.pauseAnimation();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        //取消延迟关闭并释放Lottie动画
        if (delayFinishSubscription != null && !delayFinishSubscription.isUnsubscribed()) {
            delayFinishSubscription.unsubscribe();
        }
        if(normalLottie != null) {
            normalLottie.cancelAnimation();
            normalLottie.clearAnimation();
            // Nulling the fields makes the null checks in onStop and onDestroy skip these views
            // afterward.
            normalLottie = null;
        }
        if(feverLottie != null) {
            feverLottie.cancelAnimation();
            feverLottie.clearAnimation();
            feverLottie = null;
        }
        super.onDestroy();
    }
}
