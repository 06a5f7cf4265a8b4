/*
 * Configures the HTTP client through ClientUtils and RequestConfig. It registers a fixed list of
 * API path strings, installs a listener that supplies request metadata, and sets the request types
 * to 1 and 2. The listener builds a new AppInfo from AppInfoManager each time it is asked.
 * getApiPaths builds and returns a new list on every call.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.httplib.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP 相关配置
 *
 */
public class HttpApiConfig {
    private static final String TAG = "HttpUtils";

    /**
     * The listener keeps context; only its application context is passed to AppInfoManager.
     */
    public static void initHttp(Context context) {
        ClientUtils.getInstance(context).setApiPaths(getApiPaths());
        // Anonymous listener: its getAppInfo builds the metadata object that is handed back to the
        // client.
        ClientUtils.getInstance(context).setOnGetAppInfoListener(new OnGetAppInfoListener() {
            @Override
            public AppInfo getAppInfo() {
                // Copies four values from AppInfoManager into a new AppInfo; the version field is
                // filled from getSelfId.
                AppInfoManager appInfoManager = AppInfoManager.getInstance(context.getApplicationContext());
                AppInfo rsl = new AppInfo();
                rsl.setEncSwitch(appInfoManager.getEncSwitch());
                rsl.setGrey(appInfoManager.getGrey());
                rsl.setRsaPublicKey(appInfoManager.getRsaPublicKey());
                rsl.setVersion(appInfoManager.getSelfId());
                return rsl;
            }

        });
        // The request types are passed as a new literal array on each initHttp call.
        RequestConfig.getInstance(context).setTypes(new int[]{1, 2});
    }

    /**
     * Strings are added exactly as written: some start with a slash and some do not, and a few end
     * with one. The list keeps insertion order and is a new mutable list each time, so callers can
     * change it without affecting later calls.
     */
    public static List<String> getApiPaths() {
        List<String> apiPathList = new ArrayList<>();
        // First entries cover switch, data, version, app store, thumb-up, interphone, red packet,
        // guard, push, class mode, moment and video call paths.
        apiPathList.add("/watchswitch/callback");
        apiPathList.add("/watchData/callBack");
        apiPathList.add("/watchData/reportDate");
        apiPathList.add("/version/4G/latest");
        apiPathList.add("appstore/userapp/watch/latest");
        apiPathList.add("/sportweather/thumbup/sportThumbUp");
        apiPathList.add("/interphone/create");
        apiPathList.add("/red-packet-service/redPacket");
        apiPathList.add("/holidayguard/guards/");
        apiPathList.add("/zone/guards/");
        apiPathList.add("push/watchtomobile");
        apiPathList.add("/classmode/v2/");
        apiPathList.add("/moment/public");
        apiPathList.add("/moment/like");
        apiPathList.add("/moment/delete");
        apiPathList.add("/moment/comment");
        apiPathList.add("/moment/deleteComment");
        apiPathList.add("/moment/search");
        apiPathList.add("/moment/like/search");
        apiPathList.add("/watchaccount/bindnumber");
        apiPathList.add("/videocall/interact");
        apiPathList.add("/expression/excess/getInit");
        apiPathList.add("/videocall/setting");
        apiPathList.add("/videocall/settingCallback");

        // Location paths, including the async and v2 variants, followed by token, account merge,
        // app version, app authority, contrail and endurance paths.
        apiPathList.add("location/baidu");
        apiPathList.add("location/fixedPositionBaidu");
        apiPathList.add("location/baidu/async");
        apiPathList.add("location/fixedPositionBaidu/async");
        apiPathList.add("location/guardSetting");
        apiPathList.add("location/integration");
        apiPathList.add("/token/download");
        apiPathList.add("/dialogaccount/merge/accounts/");
        apiPathList.add("/watchAppVersion/report");
        apiPathList.add("steric/curLocation");
        apiPathList.add("steric/curLocation/async");
        apiPathList.add("location/fixedPositionBaidu/async/v2");
        apiPathList.add("/appstore/userAppAuthority/updateUserAppAuthority");
        apiPathList.add("/appstore/userAppAuthority/initUserAppAuthorities");
        apiPathList.add("/contrail/riding");
        apiPathList.add("contrail/batAdd");
        apiPathList.add("/watch-func/endurance/availableTime");
        apiPathList.add("/watch-func/endurance/watchReport");
        apiPathList.add("/watch-func/headset/getSetting");

        // Trace result and active track reporting.
        apiPathList.add("/allDayGuard2/receiveTraceResult");
        apiPathList.add("/location/activeTrack");

        // Low data mode, then media, album, favourite and token upload paths.
        apiPathList.add("/watch-func/watchData/lowDataMode");
        apiPathList.add("talent/common/hot/albums");
        apiPathList.add("open/media/play");
        apiPathList.add("/openapi/thirdData/removeFromFavorite");
        apiPathList.add("/openapi/thirdData/favorite");
        apiPathList.add("talent/common/medias/list");
        apiPathList.add("talent/common/albums/list");
        apiPathList.add("/talent/common/storyList/byAlbumId");
        apiPathList.add("/smartwatch/token/uploadNew");

        // Find-watch leave-message and photo upload.
        apiPathList.add("/findWatch/getLeaveMessage");
        apiPathList.add("/findWatch/uploadPhoto");

        // Heart rate, temperature and blood oxygen record uploads.
        apiPathList.add("/heartRate/uploadHeartRateRecord");
        apiPathList.add("/temperature/uploadTemperatureRecord");
        apiPathList.add("/bloodOxygen/uploadBloodOxygen");

        // Sport profile and record uploads, integration, IoT binding list, health file and
        // duration settings.
        apiPathList.add("/sport/i25/uploadWatchSportProfile");
        apiPathList.add("/sport/i25/uploadWatchSportRecord");
        apiPathList.add("/location/integrationActive");
        apiPathList.add("/iot-service/watchiot/bindingList");
        apiPathList.add("/health/common/uploadHealthFile");
        apiPathList.add("/iot-service/watchiot/bindingList");
        apiPathList.add("/appstore/durationSwitch/getDurationDetailAndSettingV2");

        // Duration reporting, time management, disable state and endurance paths.
        apiPathList.add("/appstore/durationSwitch/reportDisable");
        apiPathList.add("/appstore/durationSwitch/reportDuration");

        apiPathList.add("/appstore/appDuration/getDurationDetailAndTotalUsedDuration");
        apiPathList.add("/watch-func/timeManagement/list");
        apiPathList.add("/disable/state/");
        apiPathList.add("/watch-func/disableModeSetting/getSetting");
        apiPathList.add("/watch-func/endurance/watchEnduranceReport");
        apiPathList.add("/watch-func/endurance/updateStatus");
        apiPathList.add("/watch-func/endurance/callback");
        apiPathList.add("/watch-func/endurance/getSetting");

        // Bind code, RSA, dark launching and watch account paths.
        apiPathList.add("/watchaccount/getBindRandcode");
        apiPathList.add("/smartwatch/rsa/v2");
        apiPathList.add("/smartwatch/rsa/getToken");
        apiPathList.add("/darklaunching/");
        apiPathList.add("/smartwatch/watchaccount");

        // Disabled apps for class mode.
        apiPathList.add("/appstore/appClassMode/getDisableApps/v2");

        // Public key, rand code, callee status and pin callback paths.
        apiPathList.add("/smartwatch/rsa/getPublicKey");
        apiPathList.add("/smartwatch/rsa/sendRandcode");
        apiPathList.add("/smartwatch/watchaccount/getBindRandcode");
        apiPathList.add("/videocall-service/videocall/verifyCalleeStatus");
        apiPathList.add("/watch-func/watchPin/watchPinCallBack");
        return apiPathList;
    }
}
