/*
 * Reports two behavior events through BehaviorUtil. The first is an at-school event carrying the
 * given location fields. The second is a change event for the disabled state, with a numeric cause
 * code. The change event is deduplicated through three SharedManager values that remember the last
 * reported status, cause and day. The check and the report run off the caller's thread on the io
 * scheduler, and completion and errors are only logged.
 */
package com.brirevan.initservice.other.mode.service.official_disable.utils;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import rx.Completable;
import rx.functions.Action0;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.FunLocationInfo;
import rx.schedulers.Schedulers;
import com.brirevan.utils.storage.SharedManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Description : 上报关于是否禁用学霸模式的相关参数
 */

public class BehaviorEvent {
    private static final String TAG = "Official_forbid_BehaviorEvent";
    public static final String LAUNCHER_AT_SCHOOL="launcher_at_school";
    public static final String OFFICIAL_DISABLE_CHANGED = "launcher_official_disabled_changed";
    /**
     * These SharedManager keys hold the last reported cause code, day (yyyyMMdd text) and status.
     * Together they form the dedup key read and written by officialDisabledBehavior.
     */
    public static final String LAST_CAUSE_CODE="official_disabled_changed_last_cause_code";
    public static final String LAST_REPORT_DATE="official_disabled_changed_last_report_date";
    public static final String LAST_STATUS="official_disabled_changed_last_status";


    public static void inSchool(Context context, FunLocationInfo locationInfo) {
        //inSchool success
        HashMap<String, String> map = new HashMap<>();
        // With a null location the event is still sent, with an empty parameter map.
        if (locationInfo != null) {
            map.put("latitude", String.valueOf(locationInfo.getLatitude()));
            map.put("longitude", String.valueOf(locationInfo.getLongitude()));
            map.put("country", String.valueOf(locationInfo.getCountry()));
            map.put("province", String.valueOf(locationInfo.getProvince()));
            map.put("city", String.valueOf(locationInfo.getCity()));
            map.put("district", String.valueOf(locationInfo.getDistrict()));
            map.put("poiName", String.valueOf(locationInfo.getPoiName()));
        }
        BehaviorUtil.reportEventWithStatus(context, LAUNCHER_AT_SCHOOL, null, "C", "A", null, map);
    }

    /**
     * 上报学霸禁用状态的变化，状态、原因或日期与上次相同时不重复上报
     */
    public static void officialDisabledBehavior(final Context context, final boolean isForbid,
                                                final int causeCode) {
        Completable
                .fromAction(new Action0() {
                    @Override
                    public void call() {
                        // When nothing is stored yet the defaults are cause -1, an empty date and
                        // status false. The very first call therefore always reports, because no
                        // formatted day equals the empty string.
                        int lastCauseCode = SharedManager.getInstance(context).getInt
                                (LAST_CAUSE_CODE, OfficialDisableCauseCode.CAUSE_CODE_FALSE);
                        String lastReportDate = SharedManager.getInstance(context).getString
                                (LAST_REPORT_DATE, "");
                        boolean lastStatus = SharedManager.getInstance(context).getBoolean
                                (LAST_STATUS, false);
                        // The day is formatted in the default time zone, so each new local day
                        // resets the dedup and the same status and cause are reported again once
                        // per day.
                        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                                .format(Calendar.getInstance().getTime());
                        // A call is skipped only when all three values match. For example, a
                        // repeat of forbid true with cause 1 on the same day is dropped, while the
                        // same call with cause 2, or on the next day, is reported.
                        if (lastStatus == isForbid && lastCauseCode == causeCode && today != null && today
                                .equals(lastReportDate)) {
                            return;
                        }
                        /**
                         * causeCode(-1:当天第一次进入；1:定位位置移动过大后进入或退出学霸禁用；2:大数据结果导致进入或退出学霸禁用)
                         */
                        SharedManager.getInstance(context).saveInt(LAST_CAUSE_CODE, causeCode);
                        SharedManager.getInstance(context).saveString
                                (LAST_REPORT_DATE, today);
                        SharedManager.getInstance(context).saveBoolean(LAST_STATUS, isForbid);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("cause_code", String.valueOf(causeCode));
                        BehaviorUtil.reportEvent(context, OFFICIAL_DISABLE_CHANGED,
                                map);
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(RxUtils.logCompletion("Official_forbid_BehaviorEvent_officialDisabledBehavior"),
                        RxUtils.logError("Official_forbid_BehaviorEvent_officialDisabledBehavior"));
    }

    /**
     * causeCode(-1:当天第一次进入；1:定位位置移动过大后进入或退出学霸禁用；2:大数据结果导致进入或退出学霸禁用)
     */
    public class OfficialDisableCauseCode {
        /**
         * Besides being a cause value, -1 is the stored-cause default used when nothing has been
         * saved yet.
         */
        public static final int CAUSE_CODE_FALSE = -1;
        public static final int CAUSE_CODE_DEFAULT = 0;
        public static final int CAUSE_CODE_LOCATION = 1;
        public static final int CAUSE_CODE_BIG_DATA = 2;
    }
}
