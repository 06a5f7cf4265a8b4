package com.brirevan.i3launcher;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * 机型能力开关：功能编码(见{@link FeatureCodes})是否在本机型的功能表中。
 * 功能表为 com.brirevan.funlist.XtcFunList_g_m&lt;机型&gt;_r&lt;地区&gt;，没有地区专表时用 _r 通用表
 */
public class FeatureSwitch3 {

    private static final String TAG = "FeatureSwitch3";

    private static FixedSet funs;
    private static boolean loaded;

    public static boolean isFeatureEnabled(int featureCode) {
        FixedSet set = getFuns();
        return set != null && set.contains(featureCode);
    }

    public static boolean isEnabled(int featureCode) {
        return isFeatureEnabled(featureCode);
    }

    public static boolean isModuleEnabled(int featureCode) {
        return isFeatureEnabled(featureCode);
    }

    private static synchronized FixedSet getFuns() {
        if (!loaded) {
            loaded = true;
            String prefix = "com.brirevan.funlist.XtcFunList_g_m" + DeviceInfo6.getModel() + "_r";
            funs = load(prefix + DeviceInfo6.getCountryCode());
            if (funs == null) {
                funs = load(prefix);
            }
        }
        return funs;
    }

    private static FixedSet load(String className) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            Field field = constructor.getDeclaringClass().getDeclaredField("funs");
            field.setAccessible(true);
            return (FixedSet) field.get(constructor.newInstance());
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }
}
