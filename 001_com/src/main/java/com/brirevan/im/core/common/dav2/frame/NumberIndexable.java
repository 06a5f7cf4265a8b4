/*
 * Holds one integer metric in memory and mirrors it to BigDataPrefs under "<index name>_Value",
 * for example avg_dns_cost_time_Value. The constructor loads the stored value, defaulting to 0, so
 * the cache is ready before any event arrives. updateValue writes the cache and storage together,
 * while setValue alone changes only the cache until save() runs.
 */
package com.brirevan.im.core.common.dav2.frame;

import com.brirevan.i3launcher.BigDataPrefs;
import com.brirevan.im.core.common.dav2.IndexManager;

/**
 * description 数字型的指标定义
 *
 */
public abstract class NumberIndexable implements Indexable<Integer> {

    private final String key,desc;

    /**
     * 此处是为了指标变量使用时的高效，直接用缓存的值即可
     */
    private int value;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public final Integer getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void save() {
        // 存储在一个大数据的 sp 环境
        BigDataPrefs.getInstance().saveInt(getKey() + "_Value",getValue());
    }

    @Override
    public void reset() {
        updateValue(0);
    }

    public void updateValue(int value){
        // 刷新到缓存，待后续使用时直接使用
        setValue(value);
        // 刷新到存储，后续使用时重装也可以恢复上一次的值
        save();
    }

    @Override
    public void load() {
        setValue(loadValue());
    }

    protected int loadValue() {
        return BigDataPrefs.getInstance().getInt(getKey() + "_Value",0);
    }

    /**
     * load() runs here, after key is assigned, so loadValue can build the storage key. An override
     * of loadValue runs before the subclass's own field initializers.
     */
    public NumberIndexable(IndexManager.INDEX index, String desc) {
        this.key = index.name();
        this.desc = desc;
        load();
    }

    @Override
    public String toString() {
        return "NumberIndex{" +
                "key='" + key + '\'' +
                ", desc='" + desc + '\'' +
                ", value=" + value +
                '}';
    }
}
