/*
 * Keeps the device's public-test (众测) diversion report config current and records that state in
 * SharedManager. updateDiversionReportConfig sends the bind number and model through
 * PubTestConfigSourceImpl and PubTestConfigRequest. On success it stores the returned config and
 * the request time, then re-arms the periodic config alarm. On a "user quit" server code it clears
 * the config, the user flag and the request time, then cancels the alarm. The user flag and
 * request time are shared through the two SharedManager keys below, which the get/save/clear
 * helpers read and write.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.bigdata.report.config.diversionreport.DiversionReportConfig;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.i3launcher.other.bigdatareport.bean.PubTestConfigReqBean;
import com.brirevan.initservice.system.SystemAlarm;
import com.brirevan.utils.storage.SharedManager;
import rx.functions.Action1;

/**
 * 大数据转发上传相关
 *
 */

public class BigDataDivertReportUtil {

    public static final String TAG = "BigDataDivertReportUtil";

    //该code值暂时不进行其他处理，只打印日志
    public static final String CODE_PEAK_PERIOD = "000073";
    //该用户退出众测，取消定时请求，同时清除相关配置
    public static final String CODE_USER_QUIT = "000074";

    public static final String KEY_PUB_TEST_USER_FLAG = "pub.test.user.flag";
    public static final String KEY_PUB_TEST_REQ_TIME = "pub.test.req.time";

    //众测用户标志，-1：初始化未赋值，1：公测用户，0：非公测用户
    public static final int FLAG_UNSET = -1;
    public static final int FLAG_TRUE = 1;
    public static final int FLAG_FALSE = 0;

    /**
     * 更新大数据转发上报配置
     *
     * @param context context
     */
    public static void updateDiversionReportConfig(Context context){
        final PubTestConfigReqBean configReqBean = new PubTestConfigReqBean();
        configReqBean.setBindNumber(new DeviceInfo5(context).getBindNumber());
        configReqBean.setModel(DeviceInfo6.getModel());

        new PubTestConfigSourceImpl(context)
                .getDiversionReportConfig(configReqBean)
                .subscribe(new Action1<DiversionReportConfig>() {
                    @Override
                    public void call(DiversionReportConfig diversionReportConfig) {
                        //保存众测配置并保存请求时间
                        if (diversionReportConfig != null){
                            DiversionReportUtil.saveDiversionConfig(diversionReportConfig);
                            savePubTestReqTime(context);
                        }
                        // Runs on every successful emission, null config included. The error
                        // handler never calls it, so after a failure only an existing alarm can
                        // bring the next request.
                        SystemAlarm.setGetDivertReportConfigAlarm(context);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error(TAG, "getDiversionReportConfigFromNet error:", throwable);
                        // Only WatchHttpResultException carries a server code; any other throwable
                        // is logged above and changes no stored state.
                        if (throwable instanceof WatchHttpResultException){
                            WatchHttpResultException httpResultException = (WatchHttpResultException) throwable;
                            String serverCode = httpResultException.serverCode();
                            // The two checks are independent ifs, but a code can match at most one
                            // of them. CODE_PEAK_PERIOD leaves config, flags and alarm as they
                            // were.
                            if (CODE_PEAK_PERIOD.equals(serverCode)){
                                Logger.warning(TAG, "高峰期，下次继续请求");
                            }
                            if (CODE_USER_QUIT.equals(serverCode)){
                                Logger.debug(TAG, "服务器返回用户退出众测");
                                // After these four steps getPubTestUserFlag returns FLAG_UNSET
                                // (-1) and getPubTestReqTime returns 0, the same as on a device
                                // that never joined.
                                DiversionReportUtil.clearDiversionConfig();
                                clearPubTestUserFlag(context);
                                clearPubTestReqTime(context);
                                SystemAlarm.cancelGetDivertReportConfigAlarm(context);
                            }
                        }
                    }
                });
    }

    /**
     * 获取用户是否属于众测范畴的标志
     * @param context context
     * @return -1：初始化未赋值，1：公测用户，0：非公测用户
     */
    public static int getPubTestUserFlag(Context context){
        // A missing key yields FLAG_UNSET, so -1 means "never decided" rather than "not a tester".
        return SharedManager.getInstance(context).getInt(KEY_PUB_TEST_USER_FLAG, FLAG_UNSET);
    }

    /**
     * 保存用户是否属于众测范畴的标志
     * @param context context
     * @param flag int类型标志: 1：公测用户，0：非公测用户
     */
    public static void savePubTestUserFlag(Context context, int flag){
        // Nothing in this file restricts the value; the documented values are FLAG_TRUE and
        // FLAG_FALSE.
        SharedManager.getInstance(context).saveInt(KEY_PUB_TEST_USER_FLAG, flag);
    }

    /**
     * 清除用户是否属于众测范畴的标志
     * @param context context
     */
    public static void clearPubTestUserFlag(Context context){
        SharedManager.getInstance(context).remove(KEY_PUB_TEST_USER_FLAG);
    }

    /**
     * 保存众测配置请求的时间
     *
     * @param context context
     */
    public static void savePubTestReqTime(Context context){
        // Stored in whatever unit TimeUtil2.getCurrentTime returns; readers comparing against it
        // must use the same source.
        SharedManager.getInstance(context).saveLong(KEY_PUB_TEST_REQ_TIME, TimeUtil2.getCurrentTime());
    }

    /**
     * 获取众测配置请求的时间
     *
     * @param context context
     */
    public static long getPubTestReqTime(Context context){
        // Returns 0 when the time was never saved or has been cleared by the quit path.
        return SharedManager.getInstance(context).getLong(KEY_PUB_TEST_REQ_TIME, 0);
    }

    /**
     * 清除众测配置请求的时间
     *
     * @param context context
     */
    public static void clearPubTestReqTime(Context context){
        SharedManager.getInstance(context).remove(KEY_PUB_TEST_REQ_TIME);
    }

}
