/*
 * Reports widget order, click and add events to BehaviorUtil as string maps under two event ids.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 小部件行为数据上报.
 */
public class WidgetBehaviorReporter {

    public static String orderEventId = "widget_order";
    public static String operationEventId = "widget_operation";

    public static void reportWidgetOrder(Context context, List<BaseShortCutViewV2> views) {
        if (views == null) return;

        HashMap<String, String> params = new HashMap<>();
        // Positions start at 1 and advance only for views that have data. For example, views A,
        // one without data, then B give A→1 and B→2, and a package that appears twice keeps its
        // later position.
        int i = 1;
        for (BaseShortCutViewV2 viewEntity : views) {
            if (viewEntity.getData() != null) {
                params.put(viewEntity.getData().getPackageName(), String.valueOf(i++));
            }
        }
        BehaviorUtil.reportEvent(context, orderEventId, params);
    }

    public static void reportWidgetClick(Context context, String pkgName, String className) {
        HashMap<String, String> params = new HashMap<>();
        // Package and class name are joined with no separator to form the key.
        params.put(pkgName + className, "click");
        BehaviorUtil.reportEvent(context, operationEventId, params);
    }

    public static void reportWidgetAdd(Context context, String pkgName, String className) {
        HashMap<String, String> params = new HashMap<>();
        params.put(pkgName + className, "add");
        BehaviorUtil.reportEvent(context, operationEventId, params);
    }

}
