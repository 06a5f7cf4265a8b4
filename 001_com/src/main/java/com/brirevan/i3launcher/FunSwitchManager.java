package com.brirevan.i3launcher;

import android.content.pm.ResolveInfo;

import com.brirevan.function.api.funmanager.bean.NetFunSwitch;

/**
 * <p>
 * 方法管理类接口<br/>
 * </p>
 */

public interface FunSwitchManager extends Registrable {

    /**
     * 初始化
     */
    void init();

    /**
     * 查询单个方法开关
     *
     * @param funName 方法字段或者其对应的数据库字段
     */
    void fetchFunSwitch(String funName, FunSwitchListener listener);

    /**
     * 查询单个方法开关
     *
     * @param funName 方法字段或者其对应的数据库字段
     */
    void queryFunSwitch(String funName, FunSwitchListener listener);

    /**
     * 同步单个方法开关的值
     *
     * @param funName 方法字段或者其对应的数据库字段
     */
    void syncFunSwitch(String funName, FunSwitchListener listener);

    /**
     * 同步全部方法开关
     */
    void syncAllFunSwitches();

    /**
     * 清除某个方法开关对象
     *
     * @param funName 方法字段或者其对应的数据库字段
     */
    void clearFunSwitch(String funName);

    /**
     * 删除本地的某个方法开关对象
     *
     * @param funName 方法字段或者其对应的数据库字段
     */
    void deleteFunSwitch(String funName);

    /**
     * 本地是否存在某个方法开关
     *
     * @param funName 方法字段或者其对应的数据库字段
     * @return 此方法字段是否存在
     */
    boolean hasFunSwitch(String funName);

    /**
     * 获取本地方法开关的值
     *
     * @param funName 方法字段或者其对应的数据库字段
     * @return 方法开关的值
     */
    boolean isFunEnabled(String funName);

    /**
     * 获取方法开关对象
     *
     * @param funName 方法字段或者其对应的数据库字段
     * @return 方法开关对象
     */
    NetFunSwitch getFunSwitch(String funName);

    /**
     * 修改方法开关在本地数据库的值
     *
     * @param funName 方法字段或者其对应的数据库字段
     * @param value 方法开关本地值
     * @param needCallback 是否需要回调
     */
    void setFunSwitch(String funName, String value, boolean needCallback);

    /**
     * 获取方法开关的值字段
     *
     * @param funName 方法字段或者其对应的数据库字段
     * @return 方法开关的值
     */
    String getFunSwitchValue(String funName);

    /**
     * 更新方法开关在本地数据库的值
     *
     * @param funName 方法字段或者其对应的数据库字段
     * @param value 方法开关本地值
     * @param isDefault 更新的值是否是默认值
     * @return 是否更新成功
     */
    boolean updateFunSwitch(String funName, String value, boolean isDefault);

    /**
     * 保存方法开关的值
     *
     * @param netFunSwitch 方法开关对象
     * @return 是否保存成功
     */
    boolean saveFunSwitch(NetFunSwitch netFunSwitch);

    /**
     * 获取app名字
     */
    String getAppLabel(ResolveInfo ri);

    /**
     * 获取方法名称字段
     *
     * @param funName 方法字段或者其对应的数据库字段
     * @return 方法名称字段
     */
    String getFunName(String funName);
}
