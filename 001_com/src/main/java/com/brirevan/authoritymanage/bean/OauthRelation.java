/*
 * Links one authority key and name to an integer scope id. PersonalAuthInfo extends it with a
 * grant value.
 */
package com.brirevan.authoritymanage.bean;

/**
 * Oauth权限关系
 */
public class OauthRelation {
    private String authorityKey;
    private String authorityName;
    /**
     * 0 until set, so an unset scope cannot be told apart from scope 0.
     */
    private int scopeId;

    public String getAuthorityKey() {
        return authorityKey;
    }

    public void setAuthorityKey(String authorityKey) {
        this.authorityKey = authorityKey;
    }

    public int getScopeId() {
        return scopeId;
    }

    public void setScopeId(int scopeId) {
        this.scopeId = scopeId;
    }

    public String getAuthorityName() {
        return authorityName;
    }

    public void setAuthorityName(String authorityName) {
        this.authorityName = authorityName;
    }

    @Override
    public String toString() {
        // Fields print in key, scope, name order rather than declaration order, and a null name
        // prints as 'null'.
        return "OauthRelation{" +
                "authorityKey='" + authorityKey + '\'' +
                ", scopeId=" + scopeId +
                ", authorityName='" + authorityName + '\'' +
                '}';
    }
}
