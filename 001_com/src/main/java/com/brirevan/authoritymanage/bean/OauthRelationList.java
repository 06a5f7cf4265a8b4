/*
 * Groups two lists in one object: authority relations and a whitelist of strings. Both stay null
 * until set, so readers must check them before iterating.
 */
package com.brirevan.authoritymanage.bean;

import java.util.List;

/**
 * 权限关系和权限白名单信息最外层实体
 */
public class OauthRelationList {

    //权限关系列表
    private List<OauthRelation> oauthRelationList;
    //GDPR白名单
    private List<String> gdprWhiteList;

    public List<OauthRelation> getOauthRelationList() {
        return oauthRelationList;
    }

    public void setOauthRelationList(List<OauthRelation> oauthRelationList) {
        this.oauthRelationList = oauthRelationList;
    }

    public List<String> getGdprWhiteList() {
        return gdprWhiteList;
    }

    public void setGdprWhiteList(List<String> gdprWhiteList) {
        this.gdprWhiteList = gdprWhiteList;
    }

    @Override
    public String toString() {
        // Each list prints through its elements' toString, so every OauthRelation in it appears in
        // full.
        return "OauthRelationList{" +
                "oauthRelationList=" + oauthRelationList +
                ", gdprWhiteList=" + gdprWhiteList +
                '}';
    }
}
