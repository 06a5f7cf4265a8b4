/*
 * Switches an activity's window between translucent and opaque by calling hidden Activity methods
 * through reflection. setActivityTranslucent picks the variant that also takes ActivityOptions on
 * Lollipop and later, and the single-argument variant before that. makeActivityOpaque reverses the
 * change. Every reflective step sits in a try that catches Throwable, so a missing method or
 * denied access is ignored and nothing is reported.
 */
package com.brirevan.i3launcher;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

public class ActivityTranslucentUtils {

    private ActivityTranslucentUtils() {

    }

    public static void makeActivityOpaque(Activity activity) {
        try {
            // getDeclaredMethod finds methods declared on Activity itself, including non-public
            // ones, and setAccessible then opens them for invoke.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
        }
    }

    public static void setActivityTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertToTranslucentWithOptions(activity);
        } else {
            convertToTranslucentLegacy(activity);
        }
    }

    public static void convertToTranslucentLegacy(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // The listener type is a nested class of Activity that cannot be named at compile
            // time, so it is found by simple name; if several names match, the last one wins.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            method.setAccessible(true);
            // Wrapping null in an Object array passes one null listener argument; invoke(activity,
            // null) would instead mean no arguments and would not fit the one-parameter signature.
            method.invoke(activity, new Object[]{null});
        } catch (Throwable t) {
        }
    }

    private static void convertToTranslucentWithOptions(Activity activity) {
        try {
            // The activity's current options are read first and handed to the two-argument
            // convertToTranslucent together with a null listener.
            Method method = Activity.class.getDeclaredMethod("getActivityOptions");
            method.setAccessible(true);
            Object options = method.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method2 = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
            method2.setAccessible(true);
            method2.invoke(activity, null, options);

        } catch (Throwable t) {
        }
    }

}
