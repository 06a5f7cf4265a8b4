/*
 * Presenter for choosing the server domain through the shared DomainRouteService. It reads the
 * store's current values, loads the remote route list, and applies a chosen route. Applying runs
 * on an io thread and writes the route with DomainFileUtils. On success it shuts down IMWatch and
 * requests a reboot that wipes user data. Results reach subscribers on the main thread.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.watch.IMWatch;
import com.brirevan.ultraframework.os.RecoverySystemEx;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class ConfigPresenter extends BasePresenter<ConfigView> {

    private static final String TAG = "ConfigPresenter";
    private final DomainRouteService configStore;
    private final Context appContext;

    public ConfigPresenter(Context context) {
        this.appContext = context.getApplicationContext();
        this.configStore = DomainRouteService.getInstance(context);
    }

    public String getCurrentDomain() {
        return configStore.getConfigVersion();
    }

    public Integer getDomainType() {
        return configStore.getConfigStatus();
    }

    public void loadDomains(Subscriber<List<RouteInfo>> subscriber) {

        // There is no subscribeOn here, so the request runs on whatever thread the store's
        // observable uses; only delivery moves to the main thread.
        configStore.loadRemoteRoutes()
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(subscriber);

    }


    public void switchDomain(final RouteInfo domain,
                             Subscriber<Boolean> subscriber) {

        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Logger.info(TAG, "domain changed: " + String.valueOf(domain));
                boolean written = DomainFileUtils.writeDomain(domain);
                Logger.info(TAG, "write file success: " + written);
                // A failed write skips the shutdown and reboot and just emits false.
                if (written) {
                    IMWatch.getInstance(appContext).destroy();
                    RecoverySystemEx.rebootWipeUserData(appContext, "switch server domain");
                }
                subscriber.onNext(written);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(subscriber);
    }

}
