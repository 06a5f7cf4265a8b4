/*
 * A sport-energy card that loads its data with SportShortCutRepository on an IO thread and draws
 * it on the main thread. A refresh runs when the view becomes visible, no load is already running,
 * and either the refresh-flag check for com.brirevan.sport returns true or 30 minutes have passed
 * since the last successful load. A regained window focus repeats that check when the refresh flag
 * is set. The result is drawn either as a collected-energy icon or as a progress ring of current
 * energy against the energy needed to upgrade.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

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

import rx.functions.Action1;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.AppLaunchUtils;
import com.brirevan.i3launcher.AppStateUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.SportShortCutRepository;
import com.brirevan.i3launcher.SystemBehaviorReporter;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.other.negativeScreen.view.NoAnimCircularProgressBar;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.SportShortCutInfo;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.WatchIdDto;

import java.util.concurrent.TimeUnit;

/**
 * 描述：运动快捷方式入口视图
 */
public class SportShortCutView extends BaseShortCutView {
    /**
     * Shows sport energy toward the next level from SportShortCutRepository. A tap reports the
     * query and launches com.brirevan.sport.
     */
    private static final String TAG = "SportShortCutView";
    /**
     * Minimum time between loads when the refresh-flag check in onVisibleChanged returns false.
     */
    private static final long AUTO_UPDATE_INTERVAL = TimeUnit.MINUTES.toMillis(30);
    private final Context context;
    private final FrameLayout progressGroup;
    private final TextView descText;
    private final NoAnimCircularProgressBar progressBar;
    private final TextView currentEnergyText;
    private final SportShortCutRepository sportApi;
    private final ImageView energyCollectedIcon;
    /**
     * Zero until the first successful load, so the first visible event always passes the interval
     * check.
     */
    private long lastUpdateTime;
    /**
     * Blocks overlapping loads; it is cleared on success and on error, so a failed load can be
     * retried on the next visible event.
     */
    private boolean updating;
    /**
     * The last visibility passed to onVisibleChanged, used again when window focus returns.
     */
    private boolean visible;

    public SportShortCutView(Context context) {
        this(context, null);
    }

    public SportShortCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportShortCutView(Context context,
                             AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundResource(R.drawable.bg_sport_shortcut);
        LayoutInflater.from(context).inflate(R.layout.layout_sport_shortcut, this);
        energyCollectedIcon = (ImageView) findViewById(R.id.iv_energy_collected);
        progressGroup = (FrameLayout) findViewById(R.id.fl_progress_group);
        descText = (TextView) findViewById(R.id.tv_desc);
        progressBar = (NoAnimCircularProgressBar) findViewById(R.id.cpb_progress);
        currentEnergyText = (TextView) findViewById(R.id.tv_current_energy);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemBehaviorReporter.reportQuickQuerySport(context);
                hideAll();
            }
        });
        sportApi = new SportShortCutRepository(context);
    }

    /**
     * Entry point for the parent layout's click listener; it does the same as a tap on this view.
     */
    public void showContentView() {
        SystemBehaviorReporter.reportQuickQuerySport(context);
        hideAll();
    }

    /**
     * The null returns for these three overrides come from this card having no add/sub view,
     * content view or name of its own.
     */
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

    private void hideAll() {
        // Resolves the launcher activity of com.brirevan.sport. When none resolves, it only logs.
        Intent launchIntent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.brirevan.sport");
        // Flags 0 means no extra match filtering on the launcher activity lookup.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(launchIntent, 0);
        if (resolveInfo == null) {
            Logger.debug(TAG, "launchApp:resolveInfo is null");
            return;
        }
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        // Launches by the resolved package and activity class name.
        AppLaunchUtils.launchAppByPackage(context, activityInfo.packageName, activityInfo.name);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {//失焦
            return;
        }
        // Focus alone does not trigger a reload; only a set refresh flag does, and the reload then
        // follows the normal rules in onVisibleChanged.
        if(!AppStateUtil.checkRefreshFlag("com.brirevan.sport", false)) {
            return;
        }
        onVisibleChanged(visible);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // Stored before the early returns, so a later focus change sees the latest visibility.
        this.visible = visible;
        if (!visible) {
            return;
        }
        if (updating) {
            return;
        }
        boolean sportInstalled = AppStateUtil.checkRefreshFlag("com.brirevan.sport", true);
        long interval = System.currentTimeMillis() - lastUpdateTime;
        Logger.debug(TAG, "update:interval=" + interval);
        // Example: the flag check returns false and the last load was 10 minutes ago, so nothing
        // loads; at 31 minutes a load starts.
        if (!sportInstalled && interval < AUTO_UPDATE_INTERVAL) {
            return;
        }
        updating = true;
        WatchIdDto watchIdDto = new WatchIdDto(WatchUtil.getWatchId());
        // Loading runs on the IO scheduler and both callbacks run on the main thread, so the
        // fields and views change only there.
        sportApi.loadSportShortCuts(watchIdDto).subscribeOn(Schedulers.io()).observeOn(
                MainThreadScheduler.mainThread()).subscribe(new Action1<SportShortCutInfo>() {
            @Override
            public void call(SportShortCutInfo sportInfo) {//成功
                // The timestamp moves only on success, so errors do not delay the next attempt.
                lastUpdateTime = System.currentTimeMillis();
                updating = false;
                showSportInfo(sportInfo);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {//失败
                updating = false;
                Logger.error(TAG, "update:", throwable);
            }
        });
    }

    private void showSportInfo(SportShortCutInfo sportInfo) {
        Logger.debug(TAG, "update:sportInfo=" + sportInfo);
        // An upgrade value of 1 shows the collected icon and text and skips the ring entirely.
        if (sportInfo != null && sportInfo.getIsUpgrade() == 1) {
            progressGroup.setVisibility(GONE);
            energyCollectedIcon.setVisibility(VISIBLE);
            descText.setText(getResources().getString(R.string.collect_energy_ring));
            return;
        } else {
            progressGroup.setVisibility(VISIBLE);
            energyCollectedIcon.setVisibility(GONE);
            descText.setText(getResources().getString(R.string.power_accumulating));
        }

        // With no data, the accumulating state is shown but the ring and number keep their old
        // values.
        if (sportInfo == null) {
            return;
        }

        int currentEnergy = sportInfo.getCurrentLevelEngery();
        int newLevelEnergy = sportInfo.getUpgradeEngery();
        // Negative values leave the ring as it was.
        if (currentEnergy < 0 || newLevelEnergy < 0) {
            return;
        }

        progressGroup.setVisibility(VISIBLE);
        energyCollectedIcon.setVisibility(GONE);
        descText.setText(getResources().getString(R.string.power_accumulating));
        // Example: upgrade energy 200 and current energy 50 draw a quarter ring and show 50 in the
        // text.
        progressBar.setMax(newLevelEnergy);
        progressBar.setProgress(currentEnergy);
        currentEnergyText.setText(
                getResources().getString(R.string.current_sport_energy, currentEnergy));
    }

}
