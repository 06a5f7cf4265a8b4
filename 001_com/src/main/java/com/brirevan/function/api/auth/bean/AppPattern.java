/*
 * Plain holder pairing a package name with a nullable Integer pattern marker, through getters and
 * setters only, with no validation or defaults.
 */
package com.brirevan.function.api.auth.bean;

public class AppPattern{
    /*包名*/
    private String packageName;

    /*模式标识*/
    private Integer pattern;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getPattern() {
        return pattern;
    }

    public void setPattern(Integer pattern) {
        this.pattern = pattern;
    }
}
