/*
 * Callbacks that HotSpotHelper forwards for hotspot state, Wi-Fi state and connected-device count.
 */
package com.brirevan.initservice.serve.helper;

public interface IHotSpotListener {
    void onHotspotEnable(boolean enable);

    void onWifiEnable(boolean enable);

    void onHotSpotConnectedChange(int i);
}
