/*
 * Shows a dimmed full-screen overlay with three onboarding pages (welcome, pull-down and
 * slide-right), chosen by showPage. Static entry points check flags in LauncherPrefs and set the
 * flag before asking PopWindowManager to show the page, so each page appears at most once per
 * stored flag. The pull-down and slide-right entry points also need the persist.sys.bindstatus
 * property to be true. Those two pages loop an arrow animation that is started by showPage or on
 * attach and cancelled on detach. The welcome page fades its texts in and lifts one of them once.
 */
package com.brirevan.systemui.pop.layout;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.Logger;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 引导页
 */
public class GuidePageLayout extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "GuidePageLayout";

    private static final int START_DELAY = 300;
    private static final int ANIMATION_DURATION = 1000;

    private int guidePageType;

    private ObjectAnimator pullDownAnimator;
    private ObjectAnimator slideRightAnimator;

    private RelativeLayout welcomeLayout;
    private TextView welcomeText;
    private TextView trySlideText;
    private TextView startDiscoveryText;
    private RelativeLayout pullDownLayout;
    private RelativeLayout slideRightLayout;

    public GuidePageLayout(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(AppResources14.LayoutRes.layout_guide_page, this);
        setBackgroundColor(getResources().getColor(AppResources14.ColorRes.color_transparent_black_e5000000));
        // The whole overlay is clickable. On the welcome page a tap anywhere closes it; on the
        // other pages taps on the root fall through onClick's id checks and do nothing.
        setOnClickListener(this);

        welcomeLayout = (RelativeLayout) findViewById(AppResources14.IdRes.layout_guide_page_welcome);
        welcomeText = (TextView) findViewById(AppResources14.IdRes.tv_welcome);
        trySlideText = (TextView) findViewById(AppResources14.IdRes.tv_try_to_slide);
        startDiscoveryText = (TextView) findViewById(AppResources14.IdRes.tv_start_discovery);
        pullDownLayout = (RelativeLayout) findViewById(AppResources14.IdRes.layout_guide_page_pull_down);
        slideRightLayout = (RelativeLayout) findViewById(AppResources14.IdRes.layout_guide_page_slide_right);

        findViewById(AppResources14.IdRes.tv_guide_page_pull_down_i_know).setOnClickListener(this);
        findViewById(AppResources14.IdRes.tv_guide_page_slide_right_i_know).setOnClickListener(this);

        View pullDownArrow = findViewById(AppResources14.IdRes.tv_guide_page_pull_down_arrow);
        View slideRightArrow = findViewById(AppResources14.IdRes.tv_guide_page_slide_right_arrow);

        // The arrow moves from 0 to 80 px down over 1000 ms, restarting forever after a 300 ms
        // start delay. Only the cancel in onDetachedFromWindow stops it.
        pullDownAnimator = ObjectAnimator.ofFloat(pullDownArrow, "translationY", 0, 80);
        pullDownAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pullDownAnimator.setDuration(1000);
        pullDownAnimator.setRepeatMode(ObjectAnimator.RESTART);
        pullDownAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pullDownAnimator.setStartDelay(300);

        // The same endless loop as the pull-down arrow, but sideways, from 0 to 100 px.
        slideRightAnimator = ObjectAnimator.ofFloat(slideRightArrow, "translationX", 0, 100);
        slideRightAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideRightAnimator.setDuration(1000);
        slideRightAnimator.setRepeatMode(ObjectAnimator.RESTART);
        slideRightAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        slideRightAnimator.setStartDelay(300);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop when the view is attached again after a detach cancelled it. The
        // isStarted check avoids a second start when showPage already started the animator before
        // attach.
        if (guidePageType == GuidePageType.TYPE_PULL_DOWN && !pullDownAnimator.isStarted()) {
            pullDownAnimator.start();
        } else if (guidePageType == GuidePageType.TYPE_SLIDE_RIGHT && !slideRightAnimator.isStarted()) {
            slideRightAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clearAnimation affects only view Animations, so the ObjectAnimators are cancelled
        // separately; otherwise their infinite repeat would keep running.
        clearAnimation();
        pullDownAnimator.cancel();
        slideRightAnimator.cancel();
    }

    public void showPage(int type) {
        guidePageType = type;
        Logger.debug(TAG, "showView guidePageType = " + guidePageType);
        // Any type other than pull-down or slide-right, including TYPE_WELCOME and unknown values,
        // takes the welcome branch. The animator starts here even if the view is not yet attached.
        if (type == GuidePageType.TYPE_PULL_DOWN) {
            welcomeLayout.setVisibility(View.GONE);
            pullDownLayout.setVisibility(View.VISIBLE);
            slideRightLayout.setVisibility(View.GONE);
            pullDownAnimator.start();
        } else if (type == GuidePageType.TYPE_SLIDE_RIGHT) {
            welcomeLayout.setVisibility(View.GONE);
            pullDownLayout.setVisibility(View.GONE);
            slideRightLayout.setVisibility(View.VISIBLE);
            slideRightAnimator.start();
        } else {
            welcomeLayout.setVisibility(View.VISIBLE);
            animateWelcomeTexts();
            pullDownLayout.setVisibility(View.GONE);
            slideRightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 欢迎页动画
     */
    private void animateWelcomeTexts() {
        animateAlpha(welcomeText);
        // Lifts the welcome text by 8 dp converted to pixels; at a density of 2.0 that is 16 px.
        animateTranslationY(welcomeText, DensityUtils.dpToPx(getContext(), 8));
        animateAlpha(trySlideText);
        animateAlpha(startDiscoveryText);
    }

    private void animateTranslationY(View view, float anim) {
        // The animation starts from the current offset, so each welcome showPage lifts the text
        // another 8 dp. For example, a second call starting at -16 px ends at -32 px.
        float oldTranslationY = view.getTranslationY();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", oldTranslationY, oldTranslationY - anim);
        objectAnimator.setDuration(400);
        objectAnimator.setRepeatCount(0);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.start();
    }

    private void animateAlpha(TextView textView) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "alpha", 0, 1);
        objectAnimator.setDuration(400);
        objectAnimator.setRepeatCount(0);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.start();
    }

    /**
     * On the slide-right page cancel does nothing and the page stays up; every other type is
     * hidden through the manager.
     */
    public void cancel() {
        Logger.debug(TAG, "cancelView guidePageType = " + guidePageType);
        if (guidePageType == GuidePageType.TYPE_SLIDE_RIGHT) {
            return;
        }
        PopWindowManager.getInstance(getContext()).hideWindowGuidePage();
    }

    @Override
    public void onClick(View v) {
        Logger.debug(TAG, "onFootClick");
        // On the welcome page any registered click closes the overlay. This check comes before the
        // id checks, so it does not matter which view was tapped.
        if (guidePageType == GuidePageType.TYPE_WELCOME) {
            PopWindowManager.getInstance(getContext()).hideWindowGuidePage();
        } else if (v.getId() == AppResources14.IdRes.tv_guide_page_pull_down_i_know) {
            PopWindowManager.getInstance(getContext()).hideWindowGuidePage();
        } else if (v.getId() == AppResources14.IdRes.tv_guide_page_slide_right_i_know) {
            PopWindowManager.getInstance(getContext()).hideWindowGuidePage();
        }

    }

    public static void showWelcome(Context context) {
        // Showing the welcome page does not depend on the bind status. The flag is written before
        // the show request, so a second call returns early.
        boolean isShown = LauncherPrefs.getGuidePageWelcome(context, false);
        if (isShown) {
            return;
        }
        LauncherPrefs.setGuidePageWelcome(context, true);
        PopWindowManager.getInstance(context).showWindowGuidePage(GuidePageType.TYPE_WELCOME);
    }

    public static void showSlideRight(Context context, Intent intent) {
        Logger.debug(TAG, "showGuidePageSlideRight intent = " + intent);
        // The checks run in this order: bind status on, welcome already shown, slide-right not yet
        // shown, an explicit component in the intent, and a class that is not ignored. The flag is
        // written only after all of them pass.
        if (!isBindStatusOn()) {
            return;
        }
        boolean isWelcome = LauncherPrefs.getGuidePageWelcome(context, false);
        if (!isWelcome) {
            return;
        }
        boolean isSlideRight = LauncherPrefs.getGuidePageSlideRight(context, false);
        if (isSlideRight) {
            return;
        }
        Logger.debug(TAG, "showGuidePageSlideRight intent = " + intent);
        // An intent without an explicit component gives no class name to check, so no page is
        // shown.
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return;
        }
        String className = componentName.getClassName();
        if (isIgnoredActivity(className)) {
            return;
        }
        LauncherPrefs.setGuidePageSlideRight(context, true);

        PopWindowManager.getInstance(context).showWindowGuidePage(GuidePageType.TYPE_SLIDE_RIGHT);
    }

    /**
     * 不显示右滑引导的界面
     */
    private static boolean isIgnoredActivity(String className) {
        // 主屏
        Logger.debug(TAG, "isIgnoreActivity className = " + className);
        // Only exact class-name matches are ignored; any other name, subclasses included, still
        // gets the page.
        return className.equals("com.brirevan.i3launcher.module.home.view.activity.HomeActivity")
                // 删除宝贝
                || className.equals("com.brirevan.initservice.module.view.DismissFamilyActivity");
    }

    /**
     * Records the pull-down page as seen without showing it, so a later showPullDown returns
     * early. It does nothing while the bind status is off.
     */
    public static void markPullDownShown(Context context) {
        if (!isBindStatusOn()) {
            return;
        }
        boolean isShown = LauncherPrefs.getGuidePagePullDown(context, false);
        if (!isShown) {
            LauncherPrefs.setGuidePagePullDown(context, true);
        }
    }

    /**
     * Uses the same checks as showSlideRight apart from the intent checks, then sets the flag and
     * requests the pull-down page.
     */
    public static void showPullDown(Context context) {
        if (!isBindStatusOn()) {
            return;
        }
        boolean isWelcome = LauncherPrefs.getGuidePageWelcome(context, false);
        if (!isWelcome) {
            return;
        }
        boolean isShown = LauncherPrefs.getGuidePagePullDown(context, false);
        if (isShown) {
            return;
        }
        LauncherPrefs.setGuidePagePullDown(context, true);
        PopWindowManager.getInstance(context).showWindowGuidePage(GuidePageType.TYPE_PULL_DOWN);
    }

    private static boolean isBindStatusOn() {
        // Reads a persistent system property. When the property is absent the result is false,
        // which keeps the pull-down and slide-right pages from being shown or marked.
        return SystemProperties.getBoolean("persist.sys.bindstatus", false);
    }

    /**
     * These ints (101 to 103) are stored in guidePageType and passed to showWindowGuidePage. Any
     * other int reaching showPage falls into the welcome branch.
     */
    public interface GuidePageType {
        /**
         * 欢迎
         */
        int TYPE_WELCOME = 101;

        /**
         * 下拉
         */
        int TYPE_PULL_DOWN = 102;

        /**
         * 向右滑动
         */
        int TYPE_SLIDE_RIGHT = 103;
    }
}
