/*
 * Brings the IM SDK online for this watch. initIMSDK picks the grey or normal IM join domain from
 * the domain route service, splits it into host and port, and initialises IMWatch. When feature
 * 66003 is on, it then pushes the backup address list as server config. uplineIm is a separate
 * step: it sets the alias and marks the account online, using the token and watch id read from
 * DeviceInfo5.
 */
package com.brirevan.initservice.serve.helper;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.domain.Domain;
import com.brirevan.i3launcher.AppInfoManager;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.DeviceInfo5;
import com.brirevan.i3launcher.DomainRouteService;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.TextMasker;
import com.brirevan.im.watch.IMWatch;

import java.util.Collections;
import java.util.List;

/**
 * Im初始化助手类
 */
public class ImInitHelper {

    private static final String TAG = "ImInitHelper";

    /**
     * The watch id is the alias and the tag is empty. Nothing is sent unless both businessId and
     * businessToken are non-empty.
     */
    public static void uplineIm(Context context, String businessId) {
        DeviceInfo5 deviceInfo5 = new DeviceInfo5(context);
        String businessToken = deviceInfo5.getBusinessToken();
        String watchId = deviceInfo5.getWatchId();
        Logger.debug(TAG, " uplineIm ,businessId = " + TextMasker.maskIdCard(businessId)
                + ",businessToken = " + (businessToken == null ? null : "***") + ",bindNumber = " + TextMasker.maskPhone(watchId));

        if (!TextUtils.isEmpty(businessId) && !TextUtils.isEmpty(businessToken)) {
            IMWatch.getInstance(context).setAliasAndTag(watchId, "");
            IMWatch.getInstance(context).setAccountOnline(businessId, businessToken);
        }
    }


    /**
     * 初始化IM加入点
     */
    public static void initIMSDK(Context context) {
        boolean isGrey = isGrey(context);
        String imDomain = getImDomain(context, isGrey);
        // The backup list is fetched before the null check, so it is read even when initialisation
        // then stops.
        List<String> imBackUrlList = getImBackUrlList(context, isGrey);
        if (imDomain == null) {
            Logger.info(TAG, "imDomain == null");
            return;
        }

        // Exactly one colon is expected: "a:9000" splits into host "a" and port 9000, while "a" or
        // "a:1:2" stops here.
        String[] domains = imDomain.split(":");

        if (domains.length != 2) {
            Logger.info(TAG, "invalid im domain: " + imDomain);
            return;
        }

        String host = domains[0];
        int port;

        try {
            // A non-numeric port such as "a:x" is logged and returns before IMWatch is
            // initialised.
            port = Integer.parseInt(domains[1]);
        } catch (Throwable e) {
            Logger.info(TAG, "invalid im port", e);
            return;
        }

        Logger.debug(TAG, "host:" + host + ", port:" + port + ", backupUrl:" + imBackUrlList);
        IMWatch.getInstance(context).init(host, null, port);

        // 需要配置备用IP的模式
        if (FeatureFlags.isFeature66003()) {
            // Backups are pushed only when the host is non-empty and the list is not empty. In
            // grey mode the list is always empty, so this branch only logs the warning.
            if (!TextUtils.isEmpty(host) && !CollectionUtils2.isEmpty(imBackUrlList)) {

                String[] backupUrls = new String[imBackUrlList.size()];
                imBackUrlList.toArray(backupUrls);
                IMWatch.getInstance(context).refreshServerConfig(host, backupUrls, -1);
            } else {
                Logger.warning(TAG, "IM初始化 host为空 或者 BackupUrl为空");
            }

        } else {
            Logger.info(TAG, "不需要配置备用IP");
        }

    }

    /**
     * 获取 Im 域名地址
     */
    private static String getImDomain(Context context, boolean isGrey) {
        Domain imDomain = isGrey ? Domain.IM_JOIN_GREY : Domain.IM_JOIN;
        return DomainRouteService.getInstance(context).getAddress(imDomain);
    }

    /**
     * 构建 IM 备份 域名 列表
     */
    private static List<String> getImBackUrlList(Context context, boolean isGrey) {
        // Grey builds get no backup addresses, so with the feature on they end in the warning
        // inside initIMSDK.
        if(isGrey) {
            //灰度模式 直接返回空的 List
            return Collections.emptyList();
        }
        return DomainRouteService.getInstance(context).getAddresses(Domain.IM_BACKUP);
    }

    /**
     * Grey only when the stored value parses to an integer above zero. For example "2" gives true,
     * while null, "0", "-1" or "abc" give false; "abc" also logs an error.
     */
    private static boolean isGrey(Context context) {
        AppInfoManager appInfoManager = new AppInfoManager(context, null);
        String greyString = appInfoManager.getGrey();
        if (greyString == null) {
            return false;
        }

        try {
            int grey = Integer.parseInt(appInfoManager.getGrey());
            return grey > 0;
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parse grey code failure", e);
        }

        return false;
    }

}
