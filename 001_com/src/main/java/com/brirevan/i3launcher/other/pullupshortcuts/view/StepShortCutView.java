/*
 * A step card that draws the current step count against the target from StepRecord, and switches
 * to a forbidden state from com.brirevan.motion function switch results. While attached, it
 * listens to StepRecord refreshes and gives one FunSwitchManager listener to query, fetch and sync
 * calls. Switch results are filtered to com.brirevan.motion and applied on the main thread. Views
 * change only when the forbidden state flips. Becoming visible redraws the steps and fetches the
 * switch again.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.function.api.funmanager.bean.NetFunSwitch;
import com.brirevan.i3launcher.AppLauncher;
import com.brirevan.i3launcher.FunSwitchListener;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.HandlerUtil;
import com.brirevan.i3launcher.IntegerChecks;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PackageUtil2;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.SystemBehaviorReporter;
import com.brirevan.i3launcher.other.negativeScreen.view.NoAnimCircularProgressBar;
import com.brirevan.motion.StepRecord;

import java.util.Locale;
import java.util.Map;

/**
 * Shows today's steps against the target from StepRecord, or a forbidden message when the
 * com.brirevan.motion function switch is set. A tap launches com.brirevan.motion.
 */
public class StepShortCutView extends BaseShortCutView {

    private static final String TAG = "SportShortCutView";

    /**
     * Built once in the constructor and held in a field, so the instance removed on detach is the
     * same one added on attach.
     */
    private final StepRecord.RefreshStepListener stepListener;
    private Context context;
    private FrameLayout progressGroup;
    private TextView descText;
    private NoAnimCircularProgressBar progressBar;
    private TextView currentStepText;
    /**
     * Starts false, matching the progress layout inflated at first; updateFunSwitch changes views
     * only when this value flips.
     */
    private boolean forbidden;
    /**
     * The same listener receives results from the all-app query on attach, the sync on detach and
     * the per-app fetch on each show.
     */
    private FunSwitchListener funSwitchListener = new FunSwitchListener() {
        @Override
        public void syncAllFunCompleted(Map<String, NetFunSwitch> funSwitchMap) {
            // Only the com.brirevan.motion entry of the full map is used.
            NetFunSwitch nfs = funSwitchMap.get("com.brirevan.motion");
            Logger.info(TAG, "syncAllFunCompleted: " + nfs);
            if (nfs == null) {
                return;
            }
            dispatchFunSwitch(nfs);
        }

        @Override
        public void queryFunCompleted(NetFunSwitch funSwitch) {
            Logger.info(TAG, "queryFunCompleted: " + funSwitch);
            dispatchFunSwitch(funSwitch);
        }

        @Override
        public void funDataChanged(NetFunSwitch funSwitch) {
            Logger.info(TAG, "funDataChanged: " + funSwitch);
            dispatchFunSwitch(funSwitch);
        }
    };
    private ImageView forbiddenIcon;

    public StepShortCutView(Context context) {
        this(context, null);
    }

    public StepShortCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepShortCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stepListener = (currentStep) -> onStepRefresh(currentStep);
        this.context = context;
        setBackgroundResource(R.drawable.bg_step_shortcut);
        LayoutInflater.from(context).inflate(R.layout.layout_step_shortcut, this);
        progressGroup = (FrameLayout) findViewById(R.id.fl_progress_group);
        descText = (TextView) findViewById(R.id.tv_desc);
        progressBar = (NoAnimCircularProgressBar) findViewById(R.id.cpb_progress);
        currentStepText = (TextView) findViewById(R.id.tv_current_step);
        forbiddenIcon = (ImageView) findViewById(R.id.tv_step_forbidden);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemBehaviorReporter.reportQuickQueryStep(context);
                hideAll();
            }
        });
    }

    /**
     * Called from SportShortcutLayout's click listener; like a tap, it ends by launching
     * com.brirevan.motion.
     */
    public void showContentView() {
        SystemBehaviorReporter.reportQuickQuerySport(context);
        hideAll();
    }

    @Override
    public View getAddSubImageView() {
        return null;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public String getShortcutName() {
        return null;
    }

    private void updateFunSwitch(NetFunSwitch funSwitch) {
        // Any switch status that IntegerChecks.isNullOrZero rejects counts as forbidden.
        boolean nowForbidden = !IntegerChecks.isNullOrZero(funSwitch.getSwitchStatus());
        // Repeated results with the same state do nothing, so the views are not reset on every
        // callback.
        if (!forbidden && nowForbidden) {
            progressGroup.setVisibility(GONE);
            forbiddenIcon.setVisibility(VISIBLE);
            descText.setText(getResources().getString(R.string.func_fobidden, getAppLabel()));
            forbidden = true;
        } else if (forbidden && !nowForbidden) {
            progressGroup.setVisibility(VISIBLE);
            forbiddenIcon.setVisibility(GONE);
            descText.setText(getResources().getString(R.string.today_step));
            // Leaving the forbidden state redraws the steps, because no progress was shown while
            // the card was forbidden.
            refreshProgress();
            forbidden = false;
        }
    }

    private CharSequence getAppLabel() {
        Intent intent = PackageUtil2.launcherIntentForPackage("com.brirevan.motion");
        ResolveInfo resolveInfo = PackageUtil2.resolveActivity(intent);
        // The label is empty when no launcher activity of com.brirevan.motion resolves.
        if (resolveInfo == null) {
            return "";
        }
        return resolveInfo.loadLabel(context.getPackageManager());
    }

    private void dispatchFunSwitch(final NetFunSwitch funSwitch) {
        // Switch results for other packages are ignored.
        if (!"com.brirevan.motion".equals(funSwitch.getAppPackage())) {
            return;
        }
        // updateFunSwitch changes views, so it runs through HandlerUtil.postOnMain.
        HandlerUtil.postOnMain(new Runnable() {
            @Override
            public void run() {
                updateFunSwitch(funSwitch);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SingletonRegistry.get(FunSwitchManager.class).queryFunSwitch("com.brirevan.ALL_APP", funSwitchListener);
        StepRecord.getInstance().addRefreshStepListener(stepListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // On detach, the all-app switches are synced with the same listener, and the step listener
        // is removed.
        SingletonRegistry.get(FunSwitchManager.class).syncFunSwitch("com.brirevan.ALL_APP", funSwitchListener);
        StepRecord.getInstance().removeRefreshStepListener(stepListener);
    }

    private void hideAll() {
        Intent launchIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.brirevan.motion");
        // If com.brirevan.motion has no launcher activity, the tap only logs.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(launchIntent, 0);
        if (resolveInfo == null) {
            Logger.debug(TAG, "launchApp:resolveInfo is null");
            return;
        }
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        // The explicit component makes the intent start exactly the resolved activity; the launch
        // is tagged as an icon start.
        launchIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
        SingletonRegistry.get(AppLauncher.class).launchWithTag(
                context, launchIntent, activityInfo.packageName, activityInfo.name, "App_Start_Type_Icon");
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // Hidden events do nothing; nothing is torn down here, because that happens on detach.
        if (!visible) {
            return;
        }
        // On every show, steps are redrawn and the com.brirevan.motion switch is fetched again.
        refreshProgress();
        SingletonRegistry.get(FunSwitchManager.class).fetchFunSwitch("com.brirevan.motion", funSwitchListener);
    }

    private void refreshProgress() {
        StepRecord instance = StepRecord.getInstance();
        int targetStep = instance.getTargetStep(context);
        int currentStep = instance.getCurrentStep(context);

        // The number is shown before the check below, so even a negative count appears in the
        // text.
        currentStepText.setText(String.format(Locale.getDefault(), "%d", currentStep));
        Logger.debug(TAG, "showProgress() -> targetStep is " + targetStep + ", currentStep is " + currentStep);

        // A negative count or a non-positive target leaves the bar untouched, so no zero max is
        // set on it.
        if (currentStep < 0 || targetStep <= 0) {
            return;
        }

        // Example: target 8000 and current 3000 fill 3000/8000 of the ring.
        progressBar.setMax(targetStep);
        progressBar.setProgress(currentStep);
    }

    /**
     * The count passed in is not used; both values are read again from StepRecord.
     */
    private void onStepRefresh(int currentStep) {
        refreshProgress();
    }

}
