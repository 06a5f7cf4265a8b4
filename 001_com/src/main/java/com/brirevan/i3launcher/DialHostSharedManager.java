/*
 * Maps storage message codes 101 to 113 onto the SharedManager key-value store for the given
 * context and returns the store's result. Every code expects data[0] to be the String key. The
 * value codes also expect data[1] to be a boxed value of the matching type, which the cast
 * unboxes, so a wrong type or a short array throws to the caller.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

import java.util.Arrays;

/**
 * 表盘本地存储管理模块
 */
public class DialHostSharedManager {
    private static final String TAG = "DialHostSharedManager";


    public static Object handleSharedMessage(Context appContext, int type, Object... data) {
        Logger.info(TAG, "dealShareMessage key:" + type + ", data : " + Arrays.toString(data));
        SharedManager sharedManager = SharedManager.getInstance(appContext);
        switch (type) {
            // Codes pair up as save then get for each type: 102/103 int, 104/105 long, 106/107
            // String, 108/109 boolean, 110/111 float. For the get codes, data[1] is the default
            // value.
            case 101:
                return sharedManager.contains((String) data[0]);
            case 102:
                return sharedManager.saveInt((String) data[0], (int) data[1]);
            case 103:
                return sharedManager.getInt((String) data[0], (int) data[1]);
            case 104:
                return sharedManager.saveLong((String) data[0], (long) data[1]);
            case 105:
                return sharedManager.getLong((String) data[0], (long) data[1]);
            case 106:
                return sharedManager.saveString((String) data[0], (String) data[1]);
            case 107:
                return sharedManager.getString((String) data[0], (String) data[1]);
            case 108:
                return sharedManager.saveBoolean((String) data[0], (boolean) data[1]);
            case 109:
                return sharedManager.getBoolean((String) data[0], (boolean) data[1]);
            case 110:
                return sharedManager.saveFloat((String) data[0], (float) data[1]);
            case 111:
                return sharedManager.getFloat((String) data[0], (float) data[1]);
            // Remove and sync return null. So does any code not listed, including 100 and 114 to
            // 198, which the host also routes here.
            case 112:
                sharedManager.remove((String) data[0]);
                break;
            case 113:
                sharedManager.sync();
                break;
            default:
                return null;
        }
        return null;
    }
}
