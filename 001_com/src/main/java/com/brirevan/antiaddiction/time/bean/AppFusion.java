/*
 * Mutable holder pairing a package name with a class name and an alias. Its toString joins the
 * three with hyphens inside braces.
 */
package com.brirevan.antiaddiction.time.bean;

/**
 * @描述 应用融合实体类
 */
public class AppFusion {
    private String packageName;// 应用融合包名

    private String className; // 应用融合的类名

    private String packageAlias;// 应用融合别名

    /**
     * Any of the three values may be null; nothing here checks them.
     */
    public AppFusion(String packageName, String className, String packageAlias) {
        this.packageName = packageName;
        this.className = className;
        this.packageAlias = packageAlias;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPackageAlias() {
        return packageAlias;
    }

    public void setPackageAlias(String packageAlias) {
        this.packageAlias = packageAlias;
    }

    /**
     * E.g. ("a.b", "a.b.Main", "x") prints "{a.b-a.b.Main-x}".
     */
    @Override
    public String toString() {
        return "{" +
                packageName +
                "-" + className +
                "-" + packageAlias +
                "}";
    }
}
