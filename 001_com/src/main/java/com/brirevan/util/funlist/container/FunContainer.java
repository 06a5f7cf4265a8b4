/*
 * Chooses a hotline provider once, from the device's country code, and forwards every getHotline
 * request to it. The enum's single constant serves as the process-wide instance.
 */
package com.brirevan.util.funlist.container;

import android.content.Context;

import com.brirevan.i3launcher.ChinaHotline;
import com.brirevan.i3launcher.DeviceInfo6;
import com.brirevan.i3launcher.EmptyHotline;
import com.brirevan.i3launcher.HongKongHotline;
import com.brirevan.i3launcher.HotlineProvider;
import com.brirevan.i3launcher.IndonesiaHotline;
import com.brirevan.i3launcher.ThailandHotline;

public enum FunContainer implements HotlineProvider {
    INSTANCE;

    private HotlineProvider innerContainer;

    /**
     * Runs once, when the enum class initializes, so a later change of country code is not picked
     * up. Matching is exact and case-sensitive: "CN" selects ChinaHotline, while "cn" or any other
     * code falls through to EmptyHotline.
     */
    FunContainer() {
        String countryCode = DeviceInfo6.getCountryCode();
        switch (countryCode) {
            case "CN":
                innerContainer = new ChinaHotline();
                break;
            case "ID":
                innerContainer = new IndonesiaHotline();
                break;
            case "TH":
                innerContainer = new ThailandHotline();
                break;
            case "HK":
                innerContainer = new HongKongHotline();
                break;
            default:
                innerContainer = new EmptyHotline();
        }
    }

    @Override
    public String getHotline(Context context) {
        return innerContainer.getHotline(context);
    }

}
