package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 功能开关是否打开(switchStatus为空或0表示打开)，见{@link FeatureSwitch2#getFeatureSwitch}
 */
public class FunctionSwitchHelper {

    public static boolean isSwitchOpen(Context context, String funName, boolean defaultOpen) {
        return IntegerChecks.isNullOrZero(FeatureSwitch2.getFeatureSwitch(context, funName, defaultOpen).getSwitchStatus());
    }

    public static boolean isOn(Context context, String funName, boolean defaultOpen) {
        return isSwitchOpen(context, funName, defaultOpen);
    }
}
