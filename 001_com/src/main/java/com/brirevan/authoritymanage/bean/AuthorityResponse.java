/*
 * Pairs an authority key with its switch value. authoriseSwitch is 0 until set, and toString
 * quotes the key.
 */
package com.brirevan.authoritymanage.bean;

public class AuthorityResponse {
    private String authorityKey;
    private int authoriseSwitch;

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

    @Override
    public String toString() {
        return "AuthorityResponse{" +
                "authorityKey='" + authorityKey + '\'' +
                ", authoriseSwitch=" + authoriseSwitch +
                '}';
    }
}
