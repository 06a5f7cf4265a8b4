/*
 * Loads the month's traffic totals off the main thread and hands them to the attached view.
 * TrafficUtil reads a TraTotalDataSize on an io thread. The map step converts it to a
 * TrafficDataBean on that thread too, and the result is delivered on the main thread to
 * showTrafficData.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.traffic.model.bean.TraTotalDataSize;
import com.brirevan.traffic.net.bean.TrafficDataBean;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * Description : DataTrafficDetailsPresenter
 */
public class DataTrafficDetailsPresenter extends BasePresenter<DataTrafficDetailsView>{

    private static final String LOG_TAG = "DataTrafficDetailsPresenter";

    public void loadMonthlyTraffic(final Context context){
        Observable.create(new Observable.OnSubscribe<TraTotalDataSize>() {
            @Override
            public void call(Subscriber<? super TraTotalDataSize> subscriber) {
                // A failure while reading is logged and swallowed, so the stream completes without
                // a value and the view is not called.
                try {
                    TraTotalDataSize totalTrafficAhead = TrafficUtil.getTotalTrafficAhead(context);
                    subscriber.onNext(totalTrafficAhead);
                    Logger.debug(LOG_TAG, totalTrafficAhead.toString());
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "queryMonthlyTraffic error ", e);
                } finally {
                    // Completing in finally ends the stream on both the success and the failure
                    // path.
                    subscriber.onCompleted();
                }
            }
        }).map(new Func1<TraTotalDataSize, TrafficDataBean>() {
            @Override
            public TrafficDataBean call(TraTotalDataSize totalDataSize) {
                return TrafficUtil.toTrafficDataBean(totalDataSize, context);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<TrafficDataBean>() {
                    @Override
                    public void onNext(TrafficDataBean trafficDataBean) {
                        // Runs on the main thread because of observeOn, so the view can update its
                        // widgets directly.
                        getView().showTrafficData(trafficDataBean);
                        Logger.debug(LOG_TAG, trafficDataBean.toString());
                    }

                    @Override
                    public void onCompleted() {
                        Logger.debug(LOG_TAG, "queryMonthlyTraffic:onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(LOG_TAG, "queryMonthlyTraffic:onError:" + e.getMessage());
                    }
                });
    }

}
