/*
 * Data holder for a number, an identifier string and a list of further numbers, with plain getters
 * and setters.
 */
package com.brirevan.i3launcher.data.bean;

import java.util.List;

public class WatchMessage {

    private String number;
    /**
     * Identifies which SMS centre number this entry belongs to.
     */
    private String smsIdentify; //用来标识对应短信中心号码
    private List<String> upNumbers;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSmsIdentify() {
        return smsIdentify;
    }

    public void setSmsIdentify(String smsIdentify) {
        this.smsIdentify = smsIdentify;
    }

    public List<String> getUpNumbers() {
        return upNumbers;
    }

    public void setUpNumbers(List<String> upNumbers) {
        this.upNumbers = upNumbers;
    }

    @Override
    public String toString() {
        // The output is labelled SmsCenter instead of the class name, so log lines show that
        // prefix.
        return "SmsCenter{" +
                "number='" + number + '\'' +
                ", smsIdentify='" + smsIdentify + '\'' +
                ", upNumbers=" + upNumbers +
                '}';
    }
}
