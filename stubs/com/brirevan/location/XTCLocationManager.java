// Stand-in for the watch maker's location client in its framework (not in android-all): passes each call to the location service; a failed binder call is logged.
package com.brirevan.location;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public class XTCLocationManager {

    private static final String TAG = "XTCLocationManager";

    private final IXTCLocationManager mService;

    public XTCLocationManager(Context context, IXTCLocationManager service) {
        mService = service;
    }

    public void register(IXTCLocationCallback callback) {
        try {
            mService.registerCallback(callback);
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void unregister(IXTCLocationCallback callback) {
        try {
            mService.unregisterCallback(callback);
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void sendEvent(int event) {
        try {
            mService.sendEvent(event);
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void sendData(int cmd, String script) {
        try {
            mService.sendData(cmd, script);
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void requestLocation() {
        try {
            mService.requestLocation();
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void requestAccuracyLocation() {
        try {
            mService.requestAccuracyLocation();
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void startRealtimeTracking(int time) {
        try {
            mService.startRealtimeTracking(time);
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void setMcuStatus(int status) {
        try {
            mService.setMcuStatus(status);
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void setGpsMode(int mode, long ttff) {
        try {
            mService.setGpsMode(mode, ttff);
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void setMcuPackageCallbackMode(int callbackMode) {
        try {
            mService.setMcuPackageCallbackMode(callbackMode);
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public int requestMcuPackage() {
        try {
            return mService.requestMcuPackage();
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
            return -1;
        }
    }

    public void setSchoolLocation(float lat, float lon) {
        try {
            mService.setSchoolLocation(lat, lon);
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }

    public void shutdown() {
        try {
            mService.shutdown();
        } catch (RemoteException e) {
            Log.w(TAG, "remote err", e);
        }
    }
}
