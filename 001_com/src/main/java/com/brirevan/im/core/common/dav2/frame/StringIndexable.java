/*
 * Holds one string metric in memory and mirrors it to BigDataPrefs under "<index name>_Value".
 * Loading falls back to the text {list:[]} when nothing is stored. reset writes that same text
 * through updateValue, which refreshes both the cache and storage. setValue alone touches only the
 * cache.
 */
package com.brirevan.im.core.common.dav2.frame;

import com.brirevan.i3launcher.BigDataPrefs;
import com.brirevan.im.core.common.dav2.IndexManager;

/**
 * description 字符串型的指标定义
 *
 */
public abstract class StringIndexable implements Indexable<String> {

    private final String key,desc;
    /**
     * 此处是为了指标变量使用时的高效，直接用缓存的值即可
     */
    private String value;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public final String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void save() {
        // 存储在一个大数据的 sp 环境
        BigDataPrefs.getInstance().saveString(getKey() + "_Value",getValue());
    }

    @Override
    public void reset() {
        updateValue(getDefaultString());
    }

    public void updateValue(String value){
        // 刷新到缓存，待后续使用时直接使用
        setValue(value);
        // 刷新到存储，后续使用时重装也可以恢复上一次的值
        save();
    }

    @Override
    public void load() {
        setValue(loadValue());
    }

    public String loadValue() {
        return BigDataPrefs.getInstance().getString(getKey() + "_Value",getDefaultString());
    }

    public StringIndexable(IndexManager.INDEX index, String desc) {
        this.key = index.name();
        this.desc = desc;
        load();
    }

    @Override
    public String toString() {
        return "StringIndex{" +
                "key='" + key + '\'' +
                ", desc='" + desc + '\'' +
                ", value='" + value +
                '}';
    }

    /**
     * Used by both loadValue and reset, so an empty store and a reset start from the same text: an
     * empty list under the list field that the subclasses parse.
     */
    private String getDefaultString() {
        return "{list:[]}";
    }
}
