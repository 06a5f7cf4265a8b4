package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.traffic.model.bean.TraTotalDataSize;
import com.brirevan.traffic.net.bean.TrafficDataBean;

/**
 * Description : DataTrafficDetailsPresenter
 */
public class DataTrafficDetailsPresenter extends BasePresenter<DataTrafficDetailsView>{

    private static final String LOG_TAG = "DataTrafficDetailsPresenter";

    public void loadMonthlyTraffic(final Context context){
        Observable2.create(new Observable2.OnSubscribeCall<TraTotalDataSize>() {
            @Override
            public void call(Subscriber2<? super TraTotalDataSize> subscriber) {
                // If the total query throws, the error is only logged and onCompleted follows with
                // no onNext. The view is then not updated and onError is never called.
                try {
                    TraTotalDataSize totalTrafficAhead = TrafficUtil.getTotalTrafficAhead(context);
                    subscriber.onNext(totalTrafficAhead);
                    Log2.debug(LOG_TAG, totalTrafficAhead.toString());
                } catch (Exception e) {
                    Log2.error(LOG_TAG, "queryMonthlyTraffic error ", e);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).map(new Func1<TraTotalDataSize, TrafficDataBean>() {
            @Override
            public TrafficDataBean call(TraTotalDataSize totalDataSize) {
                // Conversion runs on the io thread; showTrafficData is then called on the main
                // thread.
                return TrafficUtil.toTrafficDataBean(totalDataSize, context);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<TrafficDataBean>() {
                    @Override
                    public void onNext(TrafficDataBean trafficDataBean) {
                        getView().showTrafficData(trafficDataBean);
                        Log2.debug(LOG_TAG, trafficDataBean.toString());
                    }

                    @Override
                    public void onCompleted() {
                        Log2.debug(LOG_TAG, "queryMonthlyTraffic:onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log2.debug(LOG_TAG, "queryMonthlyTraffic:onError:" + e.getMessage());
                    }
                });
    }

}
