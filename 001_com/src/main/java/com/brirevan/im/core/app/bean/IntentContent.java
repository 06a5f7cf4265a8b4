package com.brirevan.im.core.app.bean;

/**
 * 通知点击后打开的页面
 */
public class IntentContent {

    private String pkgName;

    private String className;

    private String extra;

    public String getPkgName() {
        return pkgName;
    }

    public String getClassName() {
        return className;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "IntentContent{pkgName=" + pkgName + ", className=" + className + ", extra=" + extra + "}";
    }
}
