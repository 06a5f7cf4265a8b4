/*
 * Contract for SIM work: reading card state, uploading it, changing or checking the phone number,
 * and setting up automatic number reporting.
 */
package com.brirevan.initservice.serve;

import android.content.Context;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;

/**
 * Sim卡相关接口
 */
public interface ISimService {
    public void changePhoneNumber(boolean isPostPhoneNum);

    public int getSimCardState(Context context);

    public void uploadSimState();

    public void initAutoReportNumberReceiver();
    public void checkPhoneNumber(DbWatchAccount dbWatchAccount);
}
