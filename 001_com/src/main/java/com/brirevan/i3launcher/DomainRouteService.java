/*
 * Answers domain and configuration lookups from a FallbackValueSource that combines a
 * PackageValueSource for the launcher package with a DefaultValueSource. It also fetches remote
 * routes. loadRemoteRoutes builds a request from device and account info, sends it through a
 * Retrofit DomainHttp service and maps the reply through ResponseMapper. It then turns the
 * returned data center into one RouteInfo per environment. One instance is shared process-wide.
 */
package com.brirevan.i3launcher;

import rx.Observable;
import android.content.Context;

import com.brirevan.domain.Domain;
import com.brirevan.i3launcher.develop.config.net.DomainHttp;
import com.brirevan.i3launcher.develop.config.net.RouteInfoRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import rx.functions.Func1;

public class DomainRouteService {
    private static DomainRouteService instance;
    private final ValueSource store;
    private final Context context;

    /**
     * The first call builds the instance and later calls return it, ignoring their context. Being
     * synchronized stops two racing first calls from building two instances.
     */
    public static synchronized DomainRouteService getInstance(Context context) {
        if (null == instance) {
            instance = new DomainRouteService(context, "com.brirevan.i3launcher");
        }
        return instance;
    }

    private DomainRouteService(Context context, String srcPackage) {
        // The application context is kept for the later network call. The value sources below get
        // the caller's context as passed.
        this.context = context.getApplicationContext();
        store = new FallbackValueSource(
                new PackageValueSource(context, srcPackage),
                new DefaultValueSource()
        );
    }

    public boolean isEnabled() {
        Integer ret = store.getIntegerValue();
        // A null status counts as disabled, and only the exact value 1 enables.
        return ret != null && ret == 1;
    }

    public String getConfigName() {
        return store.getStringValue();
    }

    public Integer getConfigStatus() {
        return store.getIntegerValue();
    }

    public String getConfigVersion() {
        return store.getAltStringValue();
    }

    public String getAddress(Domain domain) {
        return getAddress(domain.getName());
    }

    /**
     * Takes the first entry of the split list, so a stored value of "a,b" yields "a". A missing
     * key yields null.
     */
    public String getAddress(String domainName) {
        final List<String> ret = getAddresses(domainName);
        if (ret == null || ret.isEmpty()) {
            return null;
        } else {
            return ret.get(0);
        }
    }

    public List<String> getAddresses(Domain domain) {
        return getAddresses(domain.getName());
    }

    public List<String> getAddresses(String domainName) {
        // The value is split without trimming, so "x, y" gives "x" and " y". Trailing empty pieces
        // are dropped by split. The returned list is fixed-size.
        String ret = store.getStringByKey(domainName);
        if (ret == null) {
            return null;
        } else {
            // the stored value is a comma-separated address list
            return Arrays.asList(ret.split(","));
        }
    }

    public Observable<List<RouteInfo>> loadRemoteRoutes() {
        // The request is built inside fromCallable, so device and account info are read only on
        // subscription, and any exception there reaches the subscriber as onError.
        return Observable.fromCallable(new Callable<RouteInfoRequest>() {
            @Override
            public RouteInfoRequest call() throws Exception {
                DeviceInfo5 info = new DeviceInfo5(DomainRouteService.this.context);
                String deviceModel = DeviceInfo6.getModel();
                int pushType = 2;
                return new RouteInfoRequest(deviceModel, info.getAccountType(), info.getAccountInfo(), pushType);
            }
        }).flatMap(new Func1<RouteInfoRequest, Observable<? extends List<RouteInfo>>>() {
            @Override
            public Observable<? extends List<RouteInfo>> call(RouteInfoRequest req) {
                // A fresh service is created for each request against the base URL current at that
                // moment.
                DomainHttp api = ClientUtils.getClient(context).getRetrofit().createService(ServerUrls.getBaseUrl(context), DomainHttp.class);
                return api.getRouteInfo(req)
                        .map(new ResponseMapper<DataCenter>())
                        .map(new Func1<DataCenter, List<RouteInfo>>() {
                            @Override
                            public List<RouteInfo> call(DataCenter dataCenter) {
                                return convertRouteInfo(dataCenter);
                            }
                        });
            }
        });
    }

    /**
     * Returns an empty list when the code or the environment list is null. Environments with null
     * domains are skipped, and a duplicate key keeps its last value. For example, envs [A with two
     * records, B with null domains] gives one RouteInfo, for A.
     */
    private List<RouteInfo> convertRouteInfo(DataCenter routeInfo) {
        String dataCenterCode = routeInfo.getDateCenterCode();
        if (dataCenterCode == null || routeInfo.getEnvs() == null) {
            return Collections.emptyList();
        }
        List<RouteInfo> configList = new ArrayList<>();
        for (EnvironmentConfig envConfig : routeInfo.getEnvs()) {
            if (envConfig.getDomains() == null) {
                continue;
            }

            Map<String, String> domainConfigMap = new HashMap<>();
            for (DomainRecord domainRecord : envConfig.getDomains()) {
                domainConfigMap.put(domainRecord.getKey(), domainRecord.getValue());
            }
            RouteInfo routeEntry = new RouteInfo(dataCenterCode, envConfig.getEnvId(), envConfig.getEnvName(), domainConfigMap);
            configList.add(routeEntry);
        }
        return configList;
    }

}
