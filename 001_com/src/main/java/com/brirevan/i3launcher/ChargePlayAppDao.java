/*
 * Data access for DbChargePlayApp rows, stored through DatabaseDao in the i3launcher.db database.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.charge.play.bean.DbChargePlayApp;

/**
 * Description : 充电过程中娱乐的App
 */
public class ChargePlayAppDao extends DatabaseDao<DbChargePlayApp> {
    public ChargePlayAppDao(Context context) {
        super(context, DbChargePlayApp.class, "i3launcher.db");
    }
}
