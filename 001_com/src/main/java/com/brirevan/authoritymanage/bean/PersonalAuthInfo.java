/*
 * Adds an int isGranted value to OauthRelation. The inherited toString is not overridden, so log
 * output leaves isGranted out.
 */
package com.brirevan.authoritymanage.bean;

public class PersonalAuthInfo extends OauthRelation {
    private int isGranted;

    public int getIsGranted() {
        return isGranted;
    }

    public void setIsGranted(int isGranted) {
        this.isGranted = isGranted;
    }
}
