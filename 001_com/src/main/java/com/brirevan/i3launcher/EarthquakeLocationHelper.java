/*
 * Supplies device location for the earthquake feature, backed by a table in i3launcher.db.
 * getLastKnownLocation wraps an asynchronous SensorClient query in an Observable that emits one
 * DbLocationBean and completes. It falls back to the stored row when the query fails or its data
 * cannot be parsed, and logs how long the lookup took. registerLocationListener takes one update
 * through DataCollectClient and writes it to the table. When no data arrives or registration
 * fails, it schedules an update-location alarm for a retry.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.dataservice.api.domain.DataPoint;
import com.brirevan.dataservice.api.request.FindLastKnownDataRequest;
import com.brirevan.dataservice.api.request.RegisterProvideListenerRequest;
import com.brirevan.keyguard.earthquake.data.DbLocationBean;
import com.brirevan.keyguard.earthquake.data.LocationRxDao;

import java.util.List;

import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;

/**
 * 定位整件
 *
 */
public class EarthquakeLocationHelper {
    private static final String TAG = "LocationHelper";

    private Context context;
    private LocationRxDao locationDao;

    public EarthquakeLocationHelper(Context context) {
        this.context = context;
        // Both public methods read and write DbLocationBean rows through this DAO.
        locationDao = new LocationRxDao(this.context, DbLocationBean.class, "i3launcher.db");
    }

    /**
     * 获取上一次更新的定位
     */
    public Observable<DbLocationBean> getLastKnownLocation() {
        Logger.debug(TAG, "getLastKnownLocationByTrace");
        // Taken when the Observable is built, not when it is subscribed, so the logged duration
        // also counts any wait before subscription.
        long startTime = System.currentTimeMillis();
        // Nothing runs until subscription, and each subscriber starts its own SensorClient query.
        return Observable.create(new Observable.OnSubscribe<DbLocationBean>() {
            @Override
            public void call(Subscriber<? super DbLocationBean> subscriber) {
                SensorClient client = new SensorClient(context);
                FindLastKnownDataRequest request = new FindLastKnownDataRequest.Builder()
                        .addDataType(202)
                        .addDataType(215)
                        .addDataType(201)
                        .build();
                client.getLastKnownData(request)
                        .addOnSuccessListener(new ServiceFuture.OnSuccessListener<List<DataPoint>>() {
                            @Override
                            public void onSuccess(List<DataPoint> dataPoints) {
                                DbLocationBean dbLocationBean = new DbLocationBean();
                                try {
                                    // Needs at least two data points: the second holds a JSON
                                    // string with latitude and longitude, and the first supplies
                                    // the time. A short list or bad JSON throws into the catch
                                    // below.
                                    String traceData = dataPoints.get(1).getStringValue(30);
                                    JSONObject jsonObject = new JSONObject(traceData);
                                    dbLocationBean.setLatitude((float) jsonObject.getDouble("latitude"));
                                    dbLocationBean.setLongitude((float) jsonObject.getDouble("longitude"));
                                    dbLocationBean.setTime(dataPoints.get(0).getEndTimeAtMillis2());
                                } catch (Exception e) {
                                    Logger.debug(TAG, e);
                                    // Falls back to the stored row, which can be null when the
                                    // table is empty, so subscribers may receive a null item.
                                    dbLocationBean = locationDao.queryLastKnownLocation();
                                }
                                Logger.debug(TAG, "dbLocationBean " + dbLocationBean);
                                EarthquakeBehavior.logTime(context, EarthquakeBehavior.EVENT_GET_LOCATION, System.currentTimeMillis() - startTime);
                                subscriber.onNext(dbLocationBean);
                                subscriber.onCompleted();
                            }
                        }).addOnFailureListener(new ServiceFuture.OnFailureListener() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        // Neither listener calls onError; both emit one item, possibly null, and
                        // then complete.
                        DbLocationBean dbLocationBean = locationDao.queryLastKnownLocation();
                        Logger.debug(TAG, "dbLocationBean by DB " + dbLocationBean);
                        EarthquakeBehavior.logTime(context, EarthquakeBehavior.EVENT_GET_LOCATION, System.currentTimeMillis() - startTime);
                        subscriber.onNext(dbLocationBean);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * This parameter shadows the field and is the context used for the client and the retry
     * alarms.
     */
    public void registerLocationListener(final Context context) {
        final DataCollectClient client = new DataCollectClient(context);
        final RegisterProvideListenerRequest request = new RegisterProvideListenerRequest.Builder()
                .addDataType(235)
                .build();
        DataListCallback dataListCallback = new DataListCallback() {
            @Override
            public void onDataUpdate(List<DataPoint> list) {
                // Unregisters on the first callback, so each call to this method yields at most
                // one update.
                client.unregisterDataCollectListener(this);
                if (CollectionUtils2.isEmpty(list)) {
                    // For an empty list, retries through an update-location alarm five minutes
                    // from now.
                    EarthquakeAlarmHelper.setNextAlarm(context, 0, 0, 5, EarthquakeConstants.TYPE_UPDATE_LOCATION);
                    return;
                }
                DbLocationBean dbLocationBean = new DbLocationBean();
                // Reads coordinates only from the first data point and ignores the rest.
                dbLocationBean.setLatitude(list.get(0).getDoubleValue(8).floatValue());
                dbLocationBean.setLongitude(list.get(0).getDoubleValue(9).floatValue());
                dbLocationBean.setTime(System.currentTimeMillis());

                //国内位置信息
                Logger.info(TAG, "国家 " + list.get(0).getStringValue(1));
                Logger.info(TAG, "省 " + list.get(0).getStringValue(2));
                Logger.info(TAG, "城市 " + list.get(0).getStringValue(3));
                Logger.info(TAG, "latitude " + list.get(0).getDoubleValue(8));
                Logger.info(TAG, "longitude " + list.get(0).getDoubleValue(9));

                // Inserts only when the table has no row. The update below runs in every case, so
                // an empty table gets both an insert and an update with the same bean.
                DbLocationBean query = locationDao.queryLastKnownLocation();
                //数据库中没有定位数据时，先插入
                if (query == null) {
                    Logger.debug(TAG, "dbLocationBean == null, insert data to database");
                    locationDao.insert(dbLocationBean);
                }

                // Both ids are INVALID_ID; logEvent reports this event without overwriting its
                // stored push id and count.
                EarthquakeBehavior.logEvent(context, EarthquakeBehavior.EVENT_UPDATE_LOCATION_DB, EarthquakeConstants.INVALID_ID, EarthquakeConstants.INVALID_ID);
                // The update result goes only to the log; the caller gets no error back.
                locationDao.updateLastKnownLocation(dbLocationBean).subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
            }
        };
        client.registerDataCollectListener(request, dataListCallback)
                .addOnFailureListener(new ServiceFuture.OnFailureListener() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        Logger.debug(TAG, "fault" + throwable);
                        // A registration failure retries six hours later, far longer than the
                        // five-minute retry for an empty update.
                        EarthquakeAlarmHelper.setNextAlarm(context, 0, 6, 0, EarthquakeConstants.TYPE_UPDATE_LOCATION);
                    }
                })
                .addOnSuccessListener(new ServiceFuture.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Registers as provider with the same request, and only after the listener
                        // registration has succeeded.
                        client.registerProvider(request);
                        Logger.debug(TAG, "onSuccess");
                    }
                });
    }

}
