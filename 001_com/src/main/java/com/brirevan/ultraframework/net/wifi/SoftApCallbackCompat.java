/*
 * Hides the API-level split for soft AP client callbacks. The constructor picks either the API 30
 * implementation or a base whose register and unregister do nothing, and the public methods
 * forward to that choice. Only the API 30 variant registers a WifiManager.SoftApCallback, which
 * reports the number of connected clients to the listener given through setListener.
 */
package com.brirevan.ultraframework.net.wifi;

import android.net.wifi.WifiClient;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * from version 30 has SoftApCallbackApi30Impl
 */
public class SoftApCallbackCompat {


    /**
     * Chosen once per instance. Below API 30 a listener can still be set, but it never receives
     * onHotSpotConnectedChange.
     */
    private final SoftApCallbackImpl softApCallback;

    public SoftApCallbackCompat() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            softApCallback = new SoftApCallbackApi30Impl();
        }else {
            softApCallback = new SoftApCallbackImpl();
        }

    }

    public void registerSoftApCallback(WifiManager wifiManager,Executor executor) {
        softApCallback.registerSoftApCallback(wifiManager,executor);

    }

    public void unregisterSoftApCallback(WifiManager wifiManager) {
        softApCallback.unregisterSoftApCallback(wifiManager);
    }

    public void setListener(HotspotManager.Listener listener) {
        softApCallback.setListener(listener);
    }


    /**
     * Holds the listener for the subclass. Its register and unregister bodies are empty, so those
     * calls do nothing below API 30.
     */
    static class SoftApCallbackImpl {
        protected HotspotManager.Listener  mListener;

        /**
         * set Listener
         * @param listener
         */
        public void setListener(HotspotManager.Listener listener) {
            this.mListener = listener;
        }
        public void registerSoftApCallback(WifiManager wifiManager,Executor executor){

        }
        public void unregisterSoftApCallback(WifiManager wifiManager){

        }
    }





    static class SoftApCallbackApi30Impl extends SoftApCallbackImpl {

        WifiManager.SoftApCallback softApCallback = new WifiManager.SoftApCallback() {
            @Override
            public void onConnectedClientsChanged(List<WifiClient> clients) {
                // A null listener, as after unregisterListener, or a null list drops the event.
                // Otherwise the count is clients.size(), so two clients give 2.
                if (mListener != null && clients != null) {
                    mListener.onHotSpotConnectedChange(clients.size());
                }
            }
        };

        @Override
        public void registerSoftApCallback(WifiManager wifiManager, Executor executor) {
            // unregisterSoftApCallback must receive the same callback object, which is why it is
            // kept in a field.
            wifiManager.registerSoftApCallback(executor,softApCallback);

        }

        @Override
        public void unregisterSoftApCallback(WifiManager wifiManager) {
            wifiManager.unregisterSoftApCallback(softApCallback);

        }
    }
}
