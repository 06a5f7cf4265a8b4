/*
 * Builds a key request from a type code, encrypted content, a bound number and a version that
 * starts at 1. isNormalGet, isUpdate and isError each test the type code against one value.
 */
package com.brirevan.initservice.net.watch.bean;

public class SelfRsaKeyReq {
    /**
     * Defaults to 0, so a new request reads as isNormalGet. A type outside 0 to 2 makes all three
     * checks return false.
     */
    private int type;//类型 0:正常拿服务器下发的秘钥 1:要求服务器出新的秘钥 2:手表在本地无法解析数据，要求服务器更新秘钥
    private String encryptContent;//加密内容

    private String bindNumber;//绑定手机号
    /**
     * Set to 1 when the object is created and stays 1 unless setVersion changes it.
     */
    private int version =1; //版本信息

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEncryptContent() {
        return encryptContent;
    }

    public void setEncryptContent(String encryptContent) {
        this.encryptContent = encryptContent;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public boolean isError() {
        return type == 2;
    }

    public boolean isUpdate() {
        return type == 1;
    }

    public boolean isNormalGet(){
        return type == 0;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
