/*
 * Intercepts launches of a fixed set of packages, plus one activity, while persist.sys.bindstatus
 * is false. accept lets through any app that is not on the lists, and every app on CTA builds. For
 * a listed app it logs a click with code "5", sends a message when the source is
 * App_Start_Type_Duer, and shows either the QR-bind popup with a throttled tone (SIM ready or
 * network available) or the insert-SIM popup, then returns true to stop the launch. Once the
 * property reads true, listed apps pass.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.behavior.MonitorBehavior;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.system.NetworkUtils;

import java.util.ArrayList;

public class BindUsableFilter implements LaunchFilter<DbApp> {
    private static final String TAG = LaunchTags.buildTag("BindUsableFilter");
    private static final ArrayList<String> usableApps = new ArrayList<>();
    private static final ArrayList<String> usableActivities = new ArrayList<>();

    // 添加未绑定时允许启动的应用
    BindUsableFilter() {
        // 运动健康
        usableApps.add("com.brirevan.sport");
        // 健康手表
        usableApps.add("com.brirevan.healthcheck");
        usableApps.add("com.brirevan.weichat");
        usableApps.add("com.brirevan.moment");
        usableApps.add("com.brirevan.motion");
        usableApps.add("com.brirevan.grade");
        // 智能蓝牙
        usableApps.add("com.brirevan.bleaddfriend");
        // 时光记忆，需要跳过绑定逻辑
        usableApps.add("com.brirevan.timememory");

        // 添加可用个人中心
        usableApps.add("com.brirevan.personalcenter");

        // 添加可用 App 商店
        usableApps.add("com.brirevan.appupdate");
        usableApps.add("com.brirevan.devicemanager");
        // 添加可用的百度语音App
        usableApps.add("com.baidu.voicesearch");
        usableApps.add("com.brirevan.equitycard");

        // 添加ai绘画
        usableApps.add("com.brirevan.aipainting");

        // 在白名单内的可用activity
        usableActivities.add("com.brirevan.business.personalcenter.module.home.PersonalMainActivity");
    }

    @Override
    public boolean accept(Context context, String sourceType, DbApp data) {
        // CTA 不做拦截
        if (!isWhitelisted(data)) {
            return false;
        }
        Logger.debug(TAG, "not bind usable app");
        if (!SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
            if ("App_Start_Type_Duer".equals(sourceType)) {
                DeviceModuleManager.getInstance()
                        .getMessageSender()
                        .sendMessage(context, "", "000001");
            }
            // 5.启动点击事件打点
            MonitorBehavior.appIconClickEvent(context,
                    data.getName(),
                    data.getPackageName(),
                    data.getVersionName(),
                    true,
                    "5",
                    sourceType);
            boolean simReay = SimCardUtil.isSimReady(context);

            // Either a SIM or a network is enough to offer QR binding; with neither, the user is
            // asked to insert a SIM.
            if (simReay || NetworkUtils.isNetworkAvailable(context)) {
                PopWindowManager.getInstance(context).showQrCodeBind();
                LauncherToneUtil.playToneThrottled(context);

            } else {
                PopWindowManager.getInstance(context).showInsertSimReboot(false);
            }

            return true;
        }
        return false;
    }

    /**
     * Returns false on CTA builds, so this filter never blocks there; otherwise it matches by
     * package name or by target activity.
     */
    private static boolean isWhitelisted(DbApp data) {
        if (CtaPermissions.isCta()) {
            return false;
        }
        return usableApps.contains(data.getPackageName())
                || usableActivities.contains(data.getTargetActivity());
    }
}
