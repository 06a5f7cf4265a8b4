/*
 * Reply payload of ISimHttp.getUpPhone holding four strings and a list of strings; every field is
 * null until it is set or filled from the response.
 */
package com.brirevan.initservice.net.watch.bean;

import java.util.List;

public class SmsCenter {
    private String newNumber;
    private String number;
    private String smsIdentify;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * a change made through either side is seen by the other.
     */
    private List<String> upNumbers;
    private String instruction;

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

    public String getNewNumber() {
        return newNumber;
    }

    public void setNewNumber(String newNumber) {
        this.newNumber = newNumber;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    @Override
    public String toString() {
        // upNumbers is printed through the list's own toString, without the single quotes used
        // around the string fields.
        return "SmsCenter{" +
                "newNumber='" + newNumber + '\'' +
                ", number='" + number + '\'' +
                ", smsIdentify='" + smsIdentify + '\'' +
                ", upNumbers=" + upNumbers +
                ", instruction='" + instruction + '\'' +
                '}';
    }
}
