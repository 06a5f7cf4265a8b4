/*
 * Request body for checkUploadLog, carrying a bind number, a device model and a crash field.
 */
package com.brirevan.crash.http.bean;

public class LogRequest {

    String bindNumber;

    String crash;

    String model;

    /**
     * The argument order is bindNumber, model, crash, which differs from the field order; since
     * model and crash are both strings, swapping them still compiles.
     */
    public LogRequest(String bindNumber, String model, String crash) {
        this.bindNumber = bindNumber;
        this.crash = crash;
        this.model = model;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public String getCrash() {
        return crash;
    }

    public void setCrash(String crash) {
        this.crash = crash;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        // Values are placed inside quotes without escaping, so a null field prints as "null".
        return '{' +
                "\"LogRequest\":{" +
                "\"bindNumber\":\"" + bindNumber + '\"' +
                ",\"crash\":\"" + crash + '\"' +
                ",\"model\":\"" + model + '\"' +
                "}}";
    }
}
