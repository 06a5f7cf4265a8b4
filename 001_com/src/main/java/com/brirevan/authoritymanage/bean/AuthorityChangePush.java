/*
 * Carries one authority switch change for an app package: the authority key, its switch value and
 * the package name, with toString quoting both strings for logs.
 */
package com.brirevan.authoritymanage.bean;

public class AuthorityChangePush {
    private String authorityKey;
    /**
     * Stays 0 if the setter is never called, so a missing value and an explicit 0 look the same.
     */
    private int authoriseSwitch;
    private String packageName;

    public String getAuthorityKey() {
        return authorityKey;
    }

    public void setAuthorityKey(String authorityKey) {
        this.authorityKey = authorityKey;
    }

    public int getAuthoriseSwitch() {
        return authoriseSwitch;
    }

    public void setAuthoriseSwitch(int authoriseSwitch) {
        this.authoriseSwitch = authoriseSwitch;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "AuthorityChangePush{" +
                "authorityKey='" + authorityKey + '\'' +
                ", authoriseSwitch=" + authoriseSwitch +
                ", packageName='" + packageName + '\'' +
                '}';
    }
}
