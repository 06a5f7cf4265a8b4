/*
 * Reports whether the watch is in the water state by reading two state files. The files are
 * checked only when policy 2269 (default true) allows it and the persist.sys.bigobject property is
 * 0.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.FileUtils;

/**
 * 判断手表是否处于进水状态
 *
 */
public class UnderWaterCameraUtil {

    private static final String TAG = "ScreenUtils";

    /**
     * 大文件标记属性值为0
     */
    private static final int WATER_CAMERA_OFF = 0;

    /**
     * 大文件标记属性的默认值1
     */
    private static final int WATER_CAMERA_ON = 1;

    /**
     * 大文件标记属性
     */
    private static final String BIG_OBJECT_PROP = "persist.sys.bigobject";

    /**
     * 表示进水状态值为1，用来匹配进水状态
     */
    private static final String WATER_STATE_VALUE = "1";

    /**
     * 手表是否处于进水状态.
     * @param context 上下文
     * @return true 为进水状态
     */
    public static boolean isUnderWaterCamera(Context context) {
        boolean underWaterSwitchOpen = PolicyHelper.getBoolean(context, 2269, true);
        if (!underWaterSwitchOpen) {
            return false;
        }

        // 大文件标记属性不为0时不判断进水状态
        int bigObject = SystemProperties.getInt(BIG_OBJECT_PROP, WATER_CAMERA_ON);
        // A missing property reads as the default 1, so the file check runs only when the property
        // is explicitly 0.
        if (bigObject != WATER_CAMERA_OFF) {
            return false;
        }

        // Both paths come from WaterStateManager, and both files are read on every call with no
        // caching; the result is StringMatchUtils.equalsAny applied to "1" and the two readings.
        WaterStatePaths waterStatePaths = WaterStateManager.getInstance().getWaterStatePaths();
        String waterState = FileUtils.readFile2String(waterStatePaths.getWaterStatePath(), "");
        String pdWaterState = FileUtils.readFile2String(waterStatePaths.getPdWaterStatePath(), "");
        Logger.debug(TAG, "isUnderWaterCamera:waterState=" + waterState + "," +
                "pdWaterState=" + pdWaterState);
        return StringMatchUtils.equalsAny(WATER_STATE_VALUE, waterState, pdWaterState);
    }

}
