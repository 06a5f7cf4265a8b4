// Stand-in for the watch's DataService app's data-point service (bound by the action com.brirevan.dataservice.action.provide_client), which collects data points from the watch's apps and hands them to the apps that listen for their type, and is not here: it keeps the latest point of each type that the watch's other apps provide (given to provide()) or push; a request to start providing types tells the providers registered for them and hands the latest points of those types to their listeners; pushed points go to their listeners at once. It runs in its own app, so callers reach it through the binder's transactions (parcelled), not as a local object.
package com.brirevan.dataservice;

import android.os.IInterface;
import android.os.RemoteException;

import com.brirevan.dataservice.api.domain.DataPoint;
import com.brirevan.dataservice.api.request.RegisterProvideListenerRequest;
import com.brirevan.i3launcher.DataProvideListener;
import com.brirevan.i3launcher.ProvideService;
import com.brirevan.i3launcher.TriggerProvideListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataProvideService extends ProvideService.Stub {

    public static final String ACTION = "com.brirevan.dataservice.action.provide_client";

    private final Map<Integer, DataPoint> latest = new ConcurrentHashMap<>();
    private final Map<DataProvideListener, List<Integer>> listeners = new ConcurrentHashMap<>();
    private final Map<TriggerProvideListener, List<Integer>> providers = new ConcurrentHashMap<>();

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    /** Another app of the watch provides this data point. */
    public void provide(DataPoint point) {
        latest.put(point.getDataType(), point);
    }

    private void deliver(List<DataPoint> points) throws RemoteException {
        for (Map.Entry<DataProvideListener, List<Integer>> listener : listeners.entrySet()) {
            List<DataPoint> wanted = new ArrayList<>();
            for (DataPoint point : points) {
                if (listener.getValue().contains(point.getDataType())) {
                    wanted.add(point);
                }
            }
            if (!wanted.isEmpty()) {
                listener.getKey().onDataProvide(wanted);
            }
        }
    }

    @Override
    public void registerDataProvideListener(RegisterProvideListenerRequest request, DataProvideListener listener) {
        listeners.put(listener, request.getDataTypes());
    }

    @Override
    public void unregisterDataProvideListener(DataProvideListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void registerProvideDataListener(RegisterProvideListenerRequest request, TriggerProvideListener provider) {
        providers.put(provider, request.getDataTypes());
    }

    @Override
    public void unregisterProvideDataListener(TriggerProvideListener provider) {
        if (provider != null) {
            providers.remove(provider);
        }
    }

    @Override
    public void pushDataPoints(List<DataPoint> points, boolean sustainable) throws RemoteException {
        for (DataPoint point : points) {
            latest.put(point.getDataType(), point);
        }
        deliver(points);
    }

    @Override
    public void startProvide(RegisterProvideListenerRequest request) throws RemoteException {
        List<DataPoint> points = new ArrayList<>();
        for (Integer type : request.getDataTypes()) {
            for (Map.Entry<TriggerProvideListener, List<Integer>> provider : providers.entrySet()) {
                if (provider.getValue().contains(type)) {
                    provider.getKey().onTriggerStart();
                }
            }
            if (latest.containsKey(type)) {
                points.add(latest.get(type));
            }
        }
        deliver(points);
    }
}
