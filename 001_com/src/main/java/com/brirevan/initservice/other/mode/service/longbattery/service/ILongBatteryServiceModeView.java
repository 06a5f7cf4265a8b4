package com.brirevan.initservice.other.mode.service.longbattery.service;

import com.brirevan.initservice.other.mode.service.base.IModeServiceView;
import com.brirevan.initservice.other.mode.service.longbattery.net.bean.AutoModeSettingBean;
import com.brirevan.initservice.receiver.bean.ImMessage;

/**
 * Callbacks the presenter reports to. Each server request has a paired success method and failure
 * method.
 */
@SuppressWarnings("SpellCheckingInspection")
public interface ILongBatteryServiceModeView extends IModeServiceView {

    /**
     * 获取长续航状态成功
     *
     * @param isLongBatteryOpen 长续航是否开启
     * @param isAutoMode        是否自动模式
     */
    void getLongBatteryLifeStatusSuccess(boolean isLongBatteryOpen, boolean isAutoMode);

    /**
     * 拉取长续航设置失败
     *
     * @param t 异常
     */
    void getLongBatteryLifeStatusFailed(Throwable t);

    /**
     * 获取长续航剩余时间成功
     */
    void getAvailableTimeSuccess(int availableTimeDay);

    /**
     * Failure counterpart of getAvailableTimeSuccess.
     */
    void getAvailableTimeError(Throwable t);

    /**
     * isLongBatteryLifeOpen is the new manual switch state, and imMessage is the push it arrived
     * in.
     */
    void onImManualLongBatteryChange(boolean isLongBatteryLifeOpen, ImMessage imMessage);

    /**
     * 处理通用强推
     *
     * @param watchId      手表id
     * @param mobileId     家长手机号
     * @param enduranceType {@link ILongBatteryServicePresenter.EnduranceType}
     * @param smartSwitch  智能省电开关
     * @param threshold    阈值
     */
    void onImLongBatterySettingChange(int enduranceType, int smartSwitch, int threshold, String watchId, String mobileId);

    /**
     * 处理自动模式切换，推送修改自动模式
     *
     * @param autoModeSettingBean 服务器下发的各设置数据
     * @param expired 本地有无已过期
     */
    void syncAutoModeSettingSuccess(AutoModeSettingBean autoModeSettingBean, boolean expired);

    /**
     * 同步自动模式配置失败
     */
    void syncAutoModeSettingFailed(Throwable e);

    /**
     * 上传电池详情失败
     */
    void uploadBatteryDetailsError(Throwable e, int batteryLevel, boolean isPluggedIn, boolean isOldLongBatteryLifeOpen, long timestamp);

    /**
     * 上传电池详情成功
     *
     * @param needAutoRefresh 是否自动刷新剩余续航时间
     */
    void uploadBatteryDetailsSuccess(boolean needAutoRefresh, String watchId, boolean isMobileManageSwitchOpen);
}
