/*
 * A first-run consent screen that lists permission text and lets the user agree, skip or cancel.
 * The constructor picks a string array by region and hands it to PermissionAdapter. It then either
 * plays a delayed intro, in which the greeting shrinks away while the list and buttons fade in, or
 * hides the greeting and shows the content at once. Agree and skip both go through dealClickSure,
 * which stores consent, posts the queued tasks to the background, starts app services, schedules
 * hiding this pop and opens the next screen. Cancel stores refusal, hides the pop, shows a guide
 * pop and records that the cancel guide was shown.
 */
package com.brirevan.systemui.pop.layout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.CallNumbers;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.DelayedTask;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.DeviceUtil;
import com.brirevan.i3launcher.ActionHandler;
import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.HttpApiConfig;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.AdbPortChecker;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.TaskQueueProvider;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.SystemSwitchUtil;
import com.brirevan.i3launcher.StringUtil2;
import com.brirevan.i3launcher.BrandStringUtils;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.button.LongHollowButton;

import java.util.ArrayList;

public class LauncherPermissionLayout extends FrameLayout {

    private static final String TAG = "LauncherPermissionLayout";
    private TextView helloText;
    private LinearLayout contentLayout;
    private ListView permissionList;
    /**
     * showContent and dealClickCancel clear this flag. While it is true, a tap on the root
     * container reveals the content.
     */
    private boolean pendingShow = false;
    private DoubleFlatButton bottomButtons;
    private LongHollowButton skipButton;
    private AnimatorSet animatorSet;
    /**
     * Set at the end of the constructor from the ADB-over-port check.
     */
    boolean skipAllowed = false;
    private TextView leftButton;
    private TextView rightButton;
    //是否中国大陆地区
    boolean isChineseRegion = true;

    public LauncherPermissionLayout(Context context, boolean playIntro) {
        super(context);
        isChineseRegion = DeviceUtil.isRegion("CN");
        LayoutInflater.from(context).inflate(AppResources14.LayoutRes.layout_launcher_permission, this);
        setId(AppResources14.IdRes.fl_launcher_permission);
        // Taps on the root reach clickListener, which matches on the id set just above.
        setOnClickListener(clickListener);
        helloText = (TextView) findViewById(AppResources14.IdRes.tv_permission_hello);
        contentLayout = (LinearLayout) findViewById(AppResources14.IdRes.ll_launcher_permission);
        permissionList = (ListView) findViewById(AppResources14.IdRes.lv_permission_content);

        String[] strings;
        // The two arrays are laid out differently, and getView applies region-specific styling by
        // position to match.
        if(isChineseRegion){
            strings = BrandStringUtils.getBrandedStringArray(context, AppResources14.StringArrayRes.string_content_launcher_permission_z5);
        }else{
            strings = BrandStringUtils.getBrandedStringArray(context, AppResources14.StringArrayRes.string_content_launcher_permission);
        }

        PermissionAdapter permissionAdapter = new PermissionAdapter(strings);
        permissionList.setAdapter(permissionAdapter);
        bottomButtons = (DoubleFlatButton) findViewById(AppResources14.IdRes.ll_permission_button);
        skipButton = (LongHollowButton) findViewById(AppResources14.IdRes.button_skip);
        // bindButtons also wires skipButton, so skipButton must be looked up before this call.
        bindButtons(bottomButtons);
        if (playIntro) {
            // prepareAnimations creates animatorSet, which playIntroAnimation cancels and starts,
            // so this order is required.
            prepareAnimations();
            playIntroAnimation();
        } else {
            // Without the intro the greeting is never shown and the content appears immediately.
            helloText.setVisibility(View.GONE);
            showContent();
        }
        skipAllowed = AdbPortChecker.isAdbOverPortEnabled();

    }

    /**
     * The adapter reports one row more than the number of strings, so a policy-link row follows
     * the text rows. With 10 strings, getCount is 11: rows 0 to 9 show text and row 10 is the
     * link.
     */
    class PermissionAdapter extends BaseAdapter {
        private String[] items;

        PermissionAdapter(String[] s) {
            // Each entry is stored after toHalfWidth conversion, so the rows show the converted
            // text.
            items = new String[s.length];
            for (int i = 0; i < s.length; i++) {
                items[i] = StringUtil2.toHalfWidth(s[i]);
            }
        }

        @Override
        public int getCount() {
            if (items != null) {
                // The extra row is the trailing policy row.
                return items.length + 1;
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items[position];
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(AppResources14.LayoutRes.item_permission, null);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(AppResources14.IdRes.tv_item_permission_title);
                holder.icon = (ImageView) convertView.findViewById(AppResources14.IdRes.iv_item_permission);
                holder.contentText = (TextView) convertView.findViewById(AppResources14.IdRes.tv_item_permission);
                holder.divider = convertView.findViewById(AppResources14.IdRes.view_space_gap);
                holder.itemLayout = (LinearLayout) convertView.findViewById(AppResources14.IdRes.item_ll);
                holder.policyText = (TextView) convertView.findViewById(AppResources14.IdRes.enter_more_policy);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 0 is the heading. Only the title is shown, with no padding.
            if (position == 0) {
                holder.titleText.setVisibility(VISIBLE);
                holder.titleText.setText(items[position]);
                holder.itemLayout.setPadding(0, 0, 0, 0);
                holder.icon.setVisibility(GONE);
                holder.contentText.setVisibility(GONE);
                holder.divider.setVisibility(GONE);
                holder.policyText.setVisibility(GONE);

            } else if ((isChineseRegion && (position == 1||position == 2) )
                    || (!isChineseRegion && position == 1)) {
                //位置1，2有特殊对齐方式
                holder.titleText.setVisibility(GONE);
                holder.icon.setVisibility(GONE);
                // These rows get a 4 dp top gap, opaque white text and a visible divider. In the
                // CN region they are rows 1 and 2; elsewhere only row 1.
                holder.itemLayout.setPadding(0, DensityUtils.dpToPx(getContext(), 4), 0, 0);
                holder.contentText.setVisibility(VISIBLE);
                holder.divider.setVisibility(VISIBLE);
                holder.contentText.setTextColor(getResources().getColor(AppResources14.ColorRes.color_white_fffafafa));
                holder.contentText.setText(items[position]);
                holder.policyText.setVisibility(GONE);
            } else if (isChineseRegion && position == 8) {
                //位置8有特殊对齐方式
                holder.titleText.setVisibility(GONE);
                holder.icon.setVisibility(GONE);
                // This CN-only row 8 gets an 8 dp top gap. Because it is tested before the
                // last-row check, position 8 takes this branch even when it is also the final row.
                holder.itemLayout.setPadding(0, DensityUtils.dpToPx(getContext(), 8), 0, 0);
                holder.contentText.setVisibility(VISIBLE);
                holder.divider.setVisibility(VISIBLE);
                holder.contentText.setTextColor(getResources().getColor(AppResources14.ColorRes.color_white_fffafafa));
                holder.contentText.setText(items[position]);
                holder.policyText.setVisibility(GONE);
            } else if (position == getCount() - 1) {
                holder.icon.setVisibility(GONE);
                holder.titleText.setVisibility(GONE);
                holder.contentText.setVisibility(GONE);
                holder.itemLayout.setPadding(0, 0, 0, 0);
                holder.divider.setVisibility(VISIBLE);
                holder.policyText.setVisibility(VISIBLE);
                // A new listener is attached on every bind. Tapping it asks PopWindowManager to
                // show the QR code pop.
                holder.policyText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopWindowManager.getInstance(getContext()).showQrCode();
                    }
                });
            } else {
                holder.titleText.setVisibility(GONE);
                holder.divider.setVisibility(GONE);
                holder.icon.setVisibility(VISIBLE);
                holder.itemLayout.setPadding(0, 0, 0, 0);
                holder.contentText.setVisibility(VISIBLE);
                // Ordinary rows show the icon and use the translucent white, unlike the opaque
                // white of the special rows.
                holder.contentText.setTextColor(getResources().getColor(AppResources14.ColorRes.color_transparent_white_ccfafafa));
                holder.contentText.setText(items[position]);
                holder.policyText.setVisibility(GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView titleText;
            TextView contentText;
            ImageView icon;
            View divider;
            LinearLayout itemLayout;
            TextView policyText;
        }


    }

    /**
     * Reacts only to taps on the root container; other views have their own listeners.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources14.IdRes.fl_launcher_permission) {
                showPendingContent();
            }
        }
    };

    /**
     * Cancel is attached to the left TextView and agree to the whole right area. The skip button
     * calls dealClickSure with true, which starts the main activity instead of showing a guide
     * pop.
     */
    private void bindButtons(DoubleFlatButton doubleFlatButton) {
        leftButton = doubleFlatButton.getLeftButton();
        rightButton = doubleFlatButton.getRightButton();
        leftButton.setText(AppResources14.StringRes.string_cancel);
        rightButton.setText(AppResources14.StringRes.string_agree);
        doubleFlatButton.setLeftBgColorIdArray(CallNumbers.ButtonColors.CANCEL);
        doubleFlatButton.setRightBgColorIdArray(CallNumbers.ButtonColors.AGREE);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        doubleFlatButton.getRightArea().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dealClickSure(false);
            }
        });
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dealClickSure(true);
            }
        });
    }

    /**
     * All five animators play together after the set's 5000 ms delay. The greeting slides up 140
     * px and scales to half size from 5 s to 6 s. The list and buttons each have their own 1000 ms
     * delay, so they fade from 6 s to 7 s.
     */
    private void prepareAnimations() {
        ObjectAnimator animatorTransHello 
                = ObjectAnimator.ofFloat(helloText, "translationY", 0, -140);
        animatorTransHello.setInterpolator(new DecelerateInterpolator());
        animatorTransHello.setDuration(1000);

        ObjectAnimator animatorScaleXHello = ObjectAnimator.ofFloat(helloText, "scaleX", 1.0f, 0.5f);
        animatorScaleXHello.setInterpolator(new DecelerateInterpolator());
        animatorScaleXHello.setDuration(1000);

        ObjectAnimator animatorScaleYeHello = ObjectAnimator.ofFloat(helloText, "scaleY", 1.0f, 0.5f);
        animatorScaleYeHello.setInterpolator(new DecelerateInterpolator());
        animatorScaleYeHello.setDuration(1000);
        // When the scale-down ends, at about 6 s, the greeting is removed. The skip button gets
        // its text and is shown only if ADB over port is enabled.
        animatorScaleYeHello.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.debug(TAG, "AnimatorListener onAnimationEnd");
                if (helloText != null && helloText.getVisibility() != View.GONE) {
                    //防止出现空指针异常
                    helloText.setVisibility(View.GONE);
                }
                skipButton.getTv().setText(getContext().getString(AppResources14.StringRes.string_skip_hello));
                skipButton.setVisibility(AdbPortChecker.isAdbOverPortEnabled() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The fade starts at 0.3, but playIntroAnimation sets alpha to 0 first. The views stay
        // invisible through the delays and appear at 0.3 when the fade begins.
        ObjectAnimator animatorFadeIn = ObjectAnimator.ofFloat(permissionList, "alpha", 0.3f, 1f);
        animatorFadeIn.setInterpolator(new AccelerateInterpolator());
        animatorFadeIn.setStartDelay(1000);
        animatorFadeIn.setDuration(1000);

        ObjectAnimator animatorFadeIn2 = ObjectAnimator.ofFloat(bottomButtons, "alpha", 0.3f, 1f);
        animatorFadeIn2.setInterpolator(new AccelerateInterpolator());
        animatorFadeIn2.setStartDelay(1000);
        animatorFadeIn2.setDuration(1000);

        animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(5000);
        animatorSet.play(animatorTransHello).with(animatorScaleXHello).with(animatorScaleYeHello).with(animatorFadeIn).with(animatorFadeIn2);
    }

    private void playIntroAnimation() {
        // Cancelling first keeps a restart from overlapping a run that is already in progress. The
        // zero alpha hides the content during the 5 s delay.
        animatorSet.cancel();
        permissionList.setAlpha(0);
        bottomButtons.setAlpha(0);
        animatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Also clears pendingShow, so a later root tap has no effect.
     */
    public void showContent() {
        pendingShow = false;
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The parameter is true for the skip button and false for agree. Consent is stored and the
     * queued tasks are flushed before the action handler, the system switch restore and the HTTP
     * setup run, each on the application context. Hiding is deferred through DelayedTask, while
     * the next screen is requested at once. Skip stores guide type 8 and launches the main
     * activity. Agree shows the saved guide type if the cancel guide was shown before, otherwise
     * pop type 11.
     */
    private void dealClickSure(boolean cancel) {
        Logger.debug(TAG, "dealClickSure");
        LauncherPrefs.setCtaPermission(true);
        runCtaTasks();
        SingletonRegistry.get(ActionHandler.class).handleAction(getContext().getApplicationContext());
        SystemSwitchUtil.restoreSystemSwitch(getContext().getApplicationContext());
        HttpApiConfig.initHttp(getContext().getApplicationContext());

        DelayedTask.runAfterDelay(new DelayedTask.Callback2() {
            @Override
            public void onDone() {
                PopWindowManager.getInstance(getContext()).hideLauncherPermission();            }
        });
        if (cancel) {
            LauncherPrefs.setGuideType(getContext(), 8);
            startMainActivity();
        } else {
            if (LauncherPrefs.getHasShowGuideOnCancel(getContext())) {
                PopWindowManager.getInstance(getContext()).showPopByType(LauncherPrefs.getGuideType(getContext()));
            } else {
                PopWindowManager.getInstance(getContext()).showPopByType(11);
            }
        }
        PromptLayout.checkShowPrompt(getContext());
    }

    /**
     * Launches by implicit action from the application context. A null context returns early, and
     * any exception from the launch is swallowed.
     */
    private void startMainActivity(){
        try {
            Intent intent = new Intent("com.brirevan.binding.action.MainActivity");
            Context context = getContext();
            if(context == null){
                return ;
            }
            context.getApplicationContext().startActivity(intent);
        }catch (Exception e){
        }
    }

    /**
     * Sets the consent flag, then posts each pending Runnable to the background in list order. The
     * list is then cleared so these tasks are not posted again.
     */
    private void runCtaTasks() {
        CtaPermissions.setCtaPermission(true);
        ArrayList<Runnable> ctaTasks = SingletonRegistry.get(TaskQueueProvider.class).getPendingTasks();
        Logger.debug(TAG, "ctaTasks.size :" + ctaTasks.size());
        for (int i = 0; i < ctaTasks.size(); i++) {
            HandlerUtil.postInBackground(ctaTasks.get(i));
        }
        ctaTasks.clear();
    }

    private void onCancelClick() {
        dealClickCancel();
    }


    /**
     * Trace: the first cancel finds the flag false, so it shows pop type 11 and then sets the
     * flag. Later cancels and agrees show the stored guide type instead.
     */
    private void dealClickCancel() {

        Logger.debug(TAG, "dealClickCancel");
        LauncherPrefs.setCtaPermission(false);
        PopWindowManager.getInstance(getContext()).hideLauncherPermission();
        pendingShow = false;
        if (LauncherPrefs.getHasShowGuideOnCancel(getContext())) {
            PopWindowManager.getInstance(getContext()).showPopByType(LauncherPrefs.getGuideType(getContext()));
        } else {
            PopWindowManager.getInstance(getContext()).showPopByType(11);
        }
        LauncherPrefs.setHasShowGuideOnCancel(getContext(), true);
    }

    /**
     * Does nothing unless pendingShow is true.
     */
    private void showPendingContent() {
        if (pendingShow) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

}
