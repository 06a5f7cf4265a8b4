/*
 * Static registry that maps module names to the message types each module wants, with a reverse
 * lookup from one type to every module that listed it. putMsgTypeInfo stores a module's type
 * array, and a later call with the same name replaces the earlier one. getMobuleNameListByMsgType
 * scans every entry with the linear contains helper.
 */
package com.brirevan.im.watch.dispatch;

import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.im.core.common.LogTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息类型的管理类
 */
public class MsgTypeManager {

    private static final String TAG = LogTag.tag("MsgTypeManager");

    //保存模块名字以及对应的消息类型参数
    private static Map<String, int[]> msgTypeMap = new HashMap<>();

    /**
     * 设置模块名以及关注的消息类型
     * @param moduleName  模块名
     * @param msgTypeParams 消息类型参数列表
     */
    public static void putMsgTypeInfo(String moduleName, int ... msgTypeParams) {
        // A null or empty name, a null array, or an array with no types is logged and ignored, so
        // no stored entry ever holds an empty array.
        if (TextUtils.isEmpty(moduleName) || msgTypeParams == null
                || msgTypeParams.length == 0) {
            Logger.warn(TAG, "moduleName:" + moduleName + ",msgTypeParams:" + Arrays.toString(msgTypeParams));
            return ;
        }

        msgTypeMap.put(moduleName, msgTypeParams);

        Logger.info(TAG, "putMsgTypeInfo successfully,"
                + "moduleName:" + moduleName + ",msgTypeList:" + Arrays.toString(msgTypeParams));
    }


    /**
     * 根据消息类型获取到模块名
     */
    public static List<String> getMobuleNameListByMsgType(int msgType) {
        // Returns a new list that is empty when no module lists the type, and its order follows
        // HashMap iteration. For example, with chat mapped to {1,2} and call mapped to {2}, type 2
        // returns both names and type 3 returns none.
        List<String> moduleNameList = new ArrayList<>();
        //遍历msgTypeMap,从每个值数组中找到我们需要的msgType
        Set<Map.Entry<String, int[]>> msgTypeEntries = msgTypeMap.entrySet();

        for(Map.Entry<String, int[]> entry : msgTypeEntries) {
            int[] msgTypeParams = entry.getValue();

            if (!contains(msgTypeParams, msgType) || TextUtils.isEmpty(entry.getKey())) {
                Logger.debug(TAG, "no find the correct module,moduleName:" + entry.getKey()
                        + ",msgTypeParams:" + Arrays.toString(msgTypeParams)
                        + ",msgType:" + msgType);

                continue;
            }
            moduleNameList.add(entry.getKey());
        }

        return moduleNameList;
    }

    /**
     * Linear scan that returns true on the first match and false for an array with no match.
     */
    private static boolean contains(int[] msgTypeParams, int msgType) {
        for (int intenum : msgTypeParams) {
            if (intenum == msgType) {
                return true;
            }
        }

        return false;
    }


}
