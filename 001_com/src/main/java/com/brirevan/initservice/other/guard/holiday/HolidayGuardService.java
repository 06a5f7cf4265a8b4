package com.brirevan.initservice.other.guard.holiday;

import com.brirevan.initservice.other.guard.holiday.bean.DbHolidayGuard;

/**
 * @description 假期守护服务接口类
 */
public interface HolidayGuardService {

    /**
     * 修改假期守护信息
     * @param dbHolidayGuard
     */
    public void updateHolidayGuard(DbHolidayGuard dbHolidayGuard);

    /**
     * 检查假期守护，设置定时时间
     */
    public void checkHolidayGuard();

    /**
     * 同步假期守护信息
     * @param watchId
     */
    public void syncHolidayGuard(final String watchId);
}
