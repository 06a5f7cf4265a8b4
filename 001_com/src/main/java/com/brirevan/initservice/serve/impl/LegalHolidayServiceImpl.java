/*
 * Keeps a cached table of legal holidays and answers whether today is one of them.
 * syncLegalHoliday fetches the table through ClassModeHttpServiceProxy, and saveLegalHoliday
 * writes it to InitSharedTool as a JSON string. checkLegalHoliday reads that string, picks the
 * array under the current year's key and looks for today as an "MMdd" string. When the cache is
 * empty or lacks the current year, it starts a background sync and answers false, so only a later
 * call can see the new data.
 */
package com.brirevan.initservice.serve.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.i3launcher.FeatureFlags;
import rx.functions.Func1;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import com.brirevan.initservice.net.watch.proxy.ClassModeHttpServiceProxy;
import com.brirevan.initservice.serve.ILegalHolidayService;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：法定节假日service实现类
 */
public class LegalHolidayServiceImpl implements ILegalHolidayService {

    private static final String TAG = "LegalHolidayServiceImpl";

    private Context context;

    public LegalHolidayServiceImpl(Context context) {
        // Only the application context is kept, so the instance does not hold on to whatever
        // Context the caller passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public Observable<Object> syncLegalHoliday() {
        ClassModeHttpServiceProxy httpServiceProxy = new ClassModeHttpServiceProxy(context);
        // The response is cached inside map, so nothing is saved until someone subscribes to the
        // returned Observable.
        return httpServiceProxy.getLegalHoliday()
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object response) {
                        saveLegalHoliday(response);
                        return response;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * description：同步法定假日数据
     */
    private void syncLegalHolidayAgain() {
        // Subscribing here is what runs the fetch and the save in syncLegalHoliday's map. The
        // emitted value is ignored, and failures are only logged.
        syncLegalHoliday().subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "syncLegalHoliday onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, e);
                    }

                    @Override
                    public void onNext(Object legalHoliday) {
                    }
                });
    }

    @Override
    public boolean checkLegalHoliday() {
        // With the feature flag off, no day is ever treated as a legal holiday.
        if (!FeatureFlags.isFeature58()) {
            return false;
        }

        String legalHoliday = InitSharedTool.getLegalHoliday(context);
        Logger.info(TAG, "法定假日：" + legalHoliday);
        if (TextUtils.isEmpty(legalHoliday)) {
            // The sync runs asynchronously and this call does not wait for it, so the first check
            // after an empty cache always answers false.
            syncLegalHolidayAgain();
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Builds the key form used in the year arrays. For example, month 3 and day 5 give "0305".
        // Locale.US keeps the digits ASCII.
        String monthDay = String.format(Locale.US, "%02d%02d", month, day);
        try {
            JSONObject jsonObject = new JSONObject(legalHoliday);
            // A table that has no entry for the current year triggers a resync and answers false
            // for now.
            if (!jsonObject.has(year)) {
                syncLegalHolidayAgain();
                return false;
            }
            JSONArray jsonArray = jsonObject.getJSONArray(year);
            // An empty year array answers false without a resync, so a cached empty year stays as
            // it is until something else saves new data.
            if (jsonArray == null || jsonArray.length() <= 0) {
                return false;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                String temp = (String) jsonArray.get(i);
                if (monthDay.equals(temp)) {
                    Logger.info(TAG, "今天属于法定假日");
                    return true;
                }
            }

        } catch (JSONException e) {
            // Malformed cached JSON is logged and falls through to false, and no resync is
            // started.
            Logger.error(TAG, e);
        }
        return false;
    }

    /**
     * description：保存法定假日数据
     */
    @Override
    public void saveLegalHoliday(Object response) {
        // A null response leaves the existing cache untouched. Any other value is serialized and
        // overwrites the whole stored table.
        if (response == null) {
            return;
        }
        Logger.debug(TAG, "legal holiday：" + response);
        InitSharedTool.saveLegalHoliday(context, JSONUtil.toJSON(response));
    }
}
