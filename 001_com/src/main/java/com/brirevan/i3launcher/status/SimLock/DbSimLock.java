package com.brirevan.i3launcher.status.SimLock;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * SIM 卡 PIN 码记录：每个 SIM 号码一行
 */
@DatabaseTable(tableName = "sim_lock")
public class DbSimLock {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String phoneNumber;
    @DatabaseField
    private String pinCode;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    @Override
    public String toString() {
        return "DbSimLock{id=" + id + ", phoneNumber=" + phoneNumber + "}";
    }
}
