/*
 * Gets the motion data for the lock screen. It reads today's step count from MotionClient, and
 * then either builds a local response when feature 70011 is on, or sends a MotionRequest to the
 * IMotionHttp service and maps the reply with ResponseMapper. The step count is included in the
 * request only when switch 2370 reads 1, and the add-energy flag is set according to metadata from
 * the motion app's package.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brirevan.keyguard.unlock.http.IMotionHttp;
import com.brirevan.keyguard.unlock.http.bean.MotionRequest;
import com.brirevan.keyguard.unlock.http.bean.MotionResponse;
import com.brirevan.system.motion.MotionClient;
import rx.Observable;

/**
 * Description : 运动接口代理
 */
public class MotionNetProxy extends BaseHttpService{

    private static final String LOG_TAG = "MotionNetServeProxy";

    public MotionNetProxy(Context context) {
        super(context);
    }

    public Observable<MotionResponse> fetchMotion() {
        //从XTC Motion中获得当前的步数
        int totalSteps = new MotionClient(context.getApplicationContext()).getTodayStep();

        //使用本地数据模式，直接返回本地构造的响应数据
        if (FeatureFlags.isFeatureById(70011)) {
            return buildLocalResponse(totalSteps);
        }

        MotionRequest request = new MotionRequest();
        // When the motion app's metadata sets addEnergyFlag to 1, the request's flag is set to 0.
        // Otherwise the request keeps its default value.
        if (   hasAddEnergyFlag()) {
            request.setAddEnergyFlag(0);
        }
        // Steps are sent only when switch 2370 is 1. Its default of 0 leaves totalSteps out of the
        // request.
        if (isStepDataEnabled()) {
            request.setTotalSteps(totalSteps);
        }
        request.setWatchId(WatchUtil.getWatchId());
        request.setRecordTime(UnlockNotificationHelper.currentTimeMillis());//设备时间
        // Uses the httpClient and context inherited from BaseHttpService. The request is built
        // with the base URL returned for this context.
        return httpClient.createService(ServerUrls.getBaseUrl(context), IMotionHttp.class)
                .getMotion(request)
                .map(new ResponseMapper<>());
    }

    private boolean hasAddEnergyFlag() {
        boolean addEnergyFlag = false;
        try {
            String packageName = "com.brirevan.motion";
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // A package without metadata, or without the key, yields 0, which leaves the flag
            // false.
            int flag = appInfo.metaData == null ? 0 : appInfo.metaData.getInt("addEnergyFlag");
            if (1 == flag){
                addEnergyFlag = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return addEnergyFlag;
    }

    private boolean isStepDataEnabled() {
        int stepGdprSwitchState = getStepGdprSwitchState();
        return stepGdprSwitchState == 1;
    }

    private int getStepGdprSwitchState() {
        int stepGdprSwitchState = FeatureSwitch2.getSwitchValue(context, 2370,
                0);
        Logger.info(LOG_TAG, "stepGdprSwitchState = " + stepGdprSwitchState);
        return stepGdprSwitchState;
    }

    /**
     * 使用本地的数据模式，不从网络中获取温馨提示
     *
     * @param totalSteps 运动步数
     */
    private Observable<MotionResponse> buildLocalResponse(int totalSteps) {
        // The local response carries only the step count and a motion-tip flag of true. Every
        // other field keeps its default value.
        MotionResponse response = new MotionResponse();
        response.setTodaySteps(totalSteps);
        response.setMotionTip(true);
        return Observable.just(response);
    }
}
