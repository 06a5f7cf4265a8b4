/*
 * Sets up analytics reporting at startup, and init runs its three steps in a fixed order. In the
 * main process, the first step configures ReportController and keeps its GDPR flag matched to a
 * policy switch, both at once and on each switch-changed broadcast. In every process, the second
 * step builds a BigDataAgent and hands it to BehaviorUtil. In the main process, the last step
 * starts behavior stats and reports the boot and the build version string.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.domain.Domain;
import com.brirevan.utils.storage.SharedManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description : 大数据必要的一些初始化
 */
public class BigDataInitTask {

    private static final String TAG = "InitBigDataTask";

    private Context context;

    public BigDataInitTask(Context context) {
        this.context = context;
    }

    public void init(boolean isMainProcess) {
        // reportDeviceInfo runs in every process, between the two main-process-only steps, so the
        // agent is in place before behavior stats start.
        initGdprSwitch(isMainProcess);
        reportDeviceInfo();
        initBehaviorStats(isMainProcess);
    }

    private void initGdprSwitch(boolean isMainProcess) {
        if (isMainProcess) {
            UploadConfig config = new ReportController.ReportControllerBuilder()
                    .setUrl(ServerUrls.getUrl(context, Domain.BIGDATA))
                    .setDebug(false)
                    .setOfflineCache(true)
                    .build();
            // The controller is initialized before the receiver is registered and before the first
            // setGdprEnable call.
            ReportController.getInstance().initialize(config);
            BroadcastReceiver switchChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {
                    // The action is checked again inside the receiver; intents with any other
                    // action are ignored.
                    if (!"com.brirevan.intent.action.GDPR_SWITCH_CHANGED".equals(intent.getAction())) {
                        return;
                    }
                    // The flag is re-read and applied on the main thread.
                    RxUtils.runOnMain(this::updateGdprSwitch);
                }

                /**
                 * 更新GDPR状态，默认使用不可用
                 */
                private void updateGdprSwitch() {
                    boolean isGdpr = false;
                    // Any nonzero value of policy switch 2373, read with default 0, enables
                    // reporting; 0 leaves it disabled.
                    if (PolicyHelper.getSwitchValue(BigDataInitTask.this.context, 2373, 0) != 0) {
                        isGdpr = true;
                    }
                    Logger.debug(TAG, "bigdate enabled: " + isGdpr);
                    ReportController.getInstance().setGdprEnable(isGdpr);
                }
            };
            // The receiver is registered before the initial read below, so a change made after
            // this point is applied by the receiver.
            context.registerReceiver(switchChangedReceiver,
                    new IntentFilter("com.brirevan.intent.action.GDPR_SWITCH_CHANGED"));
            // The current value is read once at startup, because the receiver only reacts to later
            // changes.
            boolean isGdpr = false;
            if (PolicyHelper.getSwitchValue(context, 2373, 0) != 0) {
                isGdpr = true;
            }
            Logger.debug(TAG, "bigdate enabled: " + isGdpr);
            ReportController.getInstance().setGdprEnable(isGdpr);
        }
    }

    private void reportDeviceInfo() {
        BigDataAgent agent = new BigDataAgent.Builder(LauncherApplication.getInstance())
                .setPackageName(context.getPackageName())
                .setDebug(false)
                .setDeviceType("watch")
                .setIccidDisabled(true)
                .build();
        BehaviorUtil.init(agent);
    }

    private void initBehaviorStats(boolean isMainProcess) {
        if (isMainProcess) {
            BehaviorUtil.start();
            reportBootVersion();
            BehaviorUtil.reportBootUp(context.getApplicationContext());
        }
    }

    /**
     * 上报启动时间和版本号
     */
    private void reportBootVersion() {
        SharedManager.getInstance(context).saveBoolean("BootUpFlag", true);

        // The version string is the app version, "|" and the model, then "_" plus the Jenkins
        // number and "_" plus the yyMMdd build date, each added only if its property is non-empty.
        // With model M and Jenkins number 42 it reads appVersion|M_42_ followed by the date.
        BuildInfoProvider buildInfo = new DeviceInfo5(context);
        StringBuilder deviceModel = new StringBuilder(DeviceInfo6.getModel());
        String jenkinsNum = buildInfo.getProperty("ro.product.jenkins.number");
        if (!TextUtils.isEmpty(jenkinsNum)) {
            deviceModel.append("_").append(jenkinsNum);
        }
        String utcDate = buildInfo.getProperty("ro.build.date.utc");
        if (!TextUtils.isEmpty(utcDate)) {
            String dateUtc = formatBuildDate(utcDate);
            deviceModel.append("_").append(dateUtc);
        }
        BehaviorUtil.setBuildVersion(buildInfo.getAppVersion() + "|" + deviceModel.toString());
    }

    /**
     * 格式化BuildDate
     *
     * @return 格式化时间
     */
    private String formatBuildDate(String utcDate) {
        // The property is taken as seconds and multiplied by 1000 to get milliseconds. Empty or
        // unparsable input falls back to today's date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.getDefault());
        if (!TextUtils.isEmpty(utcDate)) {
            long buildDate;
            try {
                buildDate = Long.parseLong(utcDate);
            } catch (NumberFormatException e) {
                Logger.debug(TAG, e);
                return dateFormat.format(new Date());
            }
            Date date = new Date(buildDate * 1000L);
            return dateFormat.format(date);
        } else {
            return dateFormat.format(new Date());
        }
    }

}
