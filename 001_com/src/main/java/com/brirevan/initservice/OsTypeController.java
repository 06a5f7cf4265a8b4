/*
 * Keeps the device mode (junior, primary or preschool) in the persist.sys.ostype system property
 * and answers queries about it. initOsType writes only when the property is empty. setOsType
 * changes the mode, keeps persist.sys.preschoolstatus in step, broadcasts ACTION_OS_TYPE_CHANGED
 * and updates HeaderViews. The getOsType and isCurrent queries read the property with primary as
 * the default, so an unset property counts as primary.
 */
package com.brirevan.initservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.HeaderViews;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Objects;

import static com.brirevan.i3launcher.Logger.debug;

public class OsTypeController {

    private static final String TAG = "OsTypeController";

    private static final String ACTION_OS_TYPE_CHANGED = "com.brirevan.i3launcher.ACTION_OS_TYPE_CHANGED";

    public static void initOsType() {
        // An existing value, from an earlier initOsType or setOsType, is never overwritten here.
        String ostype = SystemProperties.get("persist.sys.ostype","");
        if (!TextUtils.isEmpty(ostype)) {
            return;
        }
        // 尚未设置系统类型时进行初始化
        if (isModelSupportJuniorType()) {
            // isModelSupportJuniorType returns true, so an unset property becomes junior. The
            // preschool or primary choice below runs only if that check returns false.
            SystemProperties.set("persist.sys.ostype","junior");
        } else {
            if (SystemProperties.getBoolean("persist.sys.preschoolstatus",false)) {
                SystemProperties.set("persist.sys.ostype","preschool");
            } else {
                SystemProperties.set("persist.sys.ostype","primary");
            }
        }
    }

    /**
     * 默认是小学生模式
     * @return 当前模式
     */
    public static String getOsType() {
        return SystemProperties.get("persist.sys.ostype","primary");
    }

    public static void setOsType(Context context, String ostype) {
        String currentType = SystemProperties.get("persist.sys.ostype", "");
        // Setting the current value does nothing: no property write, no broadcast and no
        // HeaderViews update.
        if (Objects.equals(currentType, ostype)) {
            return;
        }
        if (TextUtils.equals(ostype,"junior") && !isModelSupportJuniorType()) {
            debug(TAG,"不支持中学生模式，innermodel.ex" + SystemProperties.get("ro.product.innermodel.ex", ""));
            return;
        }
        // The preschool flag is written before the type so the two agree. Setting primary clears
        // it, and setting preschool sets it.
        SystemProperties.setBoolean("persist.sys.preschoolstatus", Objects.equals("preschool", ostype));
        SystemProperties.set("persist.sys.ostype", ostype);
        // Sent after both properties are written, so receivers that read the property see the new
        // value.
        context.sendBroadcast(new Intent(ACTION_OS_TYPE_CHANGED));
        HeaderViews.setJuniorFromOsType(ostype);
        debug(TAG,"setOsType: " + ostype);
    }

    public static boolean isCurrentJuniorOsType() {
        String ostype = SystemProperties.get("persist.sys.ostype","primary");
        return TextUtils.equals(ostype,"junior");
    }

    public static boolean isCurrentPrimaryOsType() {
        String ostype = SystemProperties.get("persist.sys.ostype","primary");
        return TextUtils.equals(ostype,"primary");
    }

    public static boolean isCurrentPreSchoolOsType() {
        String ostype = SystemProperties.get("persist.sys.ostype","primary");
        return TextUtils.equals(ostype,"preschool");
    }

    public static boolean isModelSupportJuniorType() {
        return true;
    }
}
