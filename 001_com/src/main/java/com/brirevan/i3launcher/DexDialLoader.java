package com.brirevan.i3launcher;

import com.brirevan.common.BaseDial;

/**
 * @category 动态加载表盘数据（dex）
 */
public interface DexDialLoader {

    /**
     * dex动态加载表盘数据
     * @param dialData 表盘数据
     */
    void loadDexDial(BaseDial dialData);

}
