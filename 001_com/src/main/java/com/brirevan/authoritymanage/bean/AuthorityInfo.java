/*
 * Describes one app authority as a node in a tree: key, display name, description, level and
 * switch state, with childAuthorities holding nested AuthorityInfo nodes of the same shape.
 */
package com.brirevan.authoritymanage.bean;

import java.util.List;

/**
 * 应用权限信息
 */
public class AuthorityInfo {
    /**
     * AuthorityResponse, AuthorityChangePush and OauthRelation use the same field name. Nothing
     * here makes keys unique among siblings or children.
     */
    private String authorityKey;
    private String authorityName; // 权限名称
    private String authorityProfile; // 权限描述
    private int authorityHierarchy; //等级
    private int authoriseSwitch; //开关状态
    /**
     * Null until set, so code that walks the tree must check for null as well as for an empty
     * list.
     */
    private List<AuthorityInfo> childAuthorities; // 权限子项

    public String getAuthorityKey() {
        return authorityKey;
    }

    public void setAuthorityKey(String authorityKey) {
        this.authorityKey = authorityKey;
    }

    public String getAuthorityName() {
        return authorityName;
    }

    public void setAuthorityName(String authorityName) {
        this.authorityName = authorityName;
    }

    public String getAuthorityProfile() {
        return authorityProfile;
    }

    public void setAuthorityProfile(String authorityProfile) {
        this.authorityProfile = authorityProfile;
    }

    public int getAuthorityHierarchy() {
        return authorityHierarchy;
    }

    public void setAuthorityHierarchy(int authorityHierarchy) {
        this.authorityHierarchy = authorityHierarchy;
    }

    public int getAuthoriseSwitch() {
        return authoriseSwitch;
    }

    public void setAuthoriseSwitch(int authoriseSwitch) {
        this.authoriseSwitch = authoriseSwitch;
    }

    /**
     * Returns the stored list itself, so changes made through it change this node.
     */
    public List<AuthorityInfo> getChildAuthorities() {
        return childAuthorities;
    }

    public void setChildAuthorities(List<AuthorityInfo> childAuthorities) {
        this.childAuthorities = childAuthorities;
    }

    @Override
    public String toString() {
        // childAuthorities prints through List.toString, which calls toString on each child, so
        // the whole subtree is written out. A leaf with null children shows childAuthorities=null.
        return "AuthorityInfo{" +
                "authorityKey='" + authorityKey + '\'' +
                ", authorityName='" + authorityName + '\'' +
                ", authorityProfile='" + authorityProfile + '\'' +
                ", authorityHierarchy=" + authorityHierarchy +
                ", authoriseSwitch=" + authoriseSwitch +
                ", childAuthorities=" + childAuthorities +
                '}';
    }
}
