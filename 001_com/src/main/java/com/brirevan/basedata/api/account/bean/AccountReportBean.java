/*
 * Holds one telcos string for an account report, and toString renders it as JSON-shaped text under
 * an AccountReportBean key.
 */
package com.brirevan.basedata.api.account.bean;

public class AccountReportBean {

    private String telcos;


    public String getTelcos() {
        return telcos;
    }

    public void setTelcos(String telcos) {
        this.telcos = telcos;
    }

    @Override
    public String toString() {
        return "{\"AccountReportBean\":"
                + "{\"telcos\":\"" + telcos + '\"'
                + "}}";
    }
}
