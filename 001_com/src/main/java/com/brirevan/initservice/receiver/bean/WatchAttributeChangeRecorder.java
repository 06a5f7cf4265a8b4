/*
 * Remembers, per WatchAttribute field name, the latest change time accepted, and nulls out fields
 * of an incoming WatchAttribute whose change is not newer. The field list is read once by
 * reflection when the instance is built and reused on every call.
 */
package com.brirevan.initservice.receiver.bean;

import com.brirevan.i3launcher.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 记录每个手表属性最近一次的修改时间，忽略比已记录时间更早的属性修改
 */
public class WatchAttributeChangeRecorder {

    private static final String TAG = "WatchAttributeChangeRec";

    // 属性名与该属性最近一次修改时间的对应关系
    private final HashMap<String, Long> watchAttributeChangeTime = new HashMap<>();
    private final Class watchAttributeClass = Class.forName("com.brirevan.initservice.receiver.bean.WatchAttribute");
    private final Field[] declaredFields = watchAttributeClass.getDeclaredFields();

    // 字段初始化时通过反射加载WatchAttribute类
    public WatchAttributeChangeRecorder() throws ClassNotFoundException {
    }

    /**
     * 设置更早的属性到null，此时意味者属性不需要被更新
     */
    public void setItemNeedNotUpdateToNull(WatchAttribute watchAttribute, Long changedTime) {
        for (Field attribute : declaredFields) {
            try {
                attribute.setAccessible(true);
                // Null fields are skipped entirely, so an absent value neither updates the
                // recorded time nor is compared.
                if (attribute.get(watchAttribute) != null) {
                    String attributeName = attribute.getName();
                    Long attributeTime = watchAttributeChangeTime.get(attributeName);
                    // Strictly newer wins: with 100 recorded, a change at 101 is kept and
                    // recorded, while one at 100 or 90 is set to null.
                    if (attributeTime == null || attributeTime < changedTime) {
                        watchAttributeChangeTime.put(attributeName, changedTime);
                    } else {
                        attribute.set(watchAttribute, null);
                    }
                }
            } catch (IllegalAccessException e) {
                Logger.e(TAG, "setItemNeedNotUpdateToNull failed", e);
            }
        }
    }
}
