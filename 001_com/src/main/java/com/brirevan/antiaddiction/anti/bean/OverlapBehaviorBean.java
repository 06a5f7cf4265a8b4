/*
 * Pairs a foreground package name with a string of background packages seen alongside it, fixed at
 * construction, with value-based equals and hashCode so equal pairs collapse to one entry in
 * hash-based collections.
 */
package com.brirevan.antiaddiction.anti.bean;

import java.util.Objects;

/**
 * 前台包名与其同时存在的后台包名
 */
public class OverlapBehaviorBean {
    private String frontPackageName;
    private String bgPackages;

    public OverlapBehaviorBean(String frontPackageName, String bgPackages) {
        this.frontPackageName = frontPackageName;
        this.bgPackages = bgPackages;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        OverlapBehaviorBean that = (OverlapBehaviorBean) o;
        // Compares both strings by content; this object's two fields must be non-null, since
        // equals is called on them.
        return frontPackageName.equals(that.frontPackageName) && bgPackages.equals(that.bgPackages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(frontPackageName, bgPackages);
    }

    public String getFrontPackageName(){
        return frontPackageName;
    }
    public String getBgPackages(){
        return bgPackages;
    }

    @Override
    public String toString() {
        return "{" + frontPackageName+"-"+bgPackages +"}";
    }
}
