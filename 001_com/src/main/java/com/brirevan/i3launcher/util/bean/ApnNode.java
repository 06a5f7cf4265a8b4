package com.brirevan.i3launcher.util.bean;

/**
 * APN 节点（服务端下发，写入系统 APN 表）
 */
public class ApnNode {
    private String numeric;
    private String carrier;
    private String apn;
    private String type;
    private String mcc;
    private String mnc;
    private String proxy;
    private String port;
    private String mmsproxy;
    private String mmsport;
    private String user;
    private String server;
    private String password;
    private String mmsc;

    public String getNumeric() {
        return numeric;
    }

    public void setNumeric(String numeric) {
        this.numeric = numeric;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getMmsproxy() {
        return mmsproxy;
    }

    public void setMmsproxy(String mmsproxy) {
        this.mmsproxy = mmsproxy;
    }

    public String getMmsport() {
        return mmsport;
    }

    public void setMmsport(String mmsport) {
        this.mmsport = mmsport;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMmsc() {
        return mmsc;
    }

    public void setMmsc(String mmsc) {
        this.mmsc = mmsc;
    }

    @Override
    public String toString() {
        return "ApnNode{" + "numeric=" + numeric + ", " + "carrier=" + carrier + ", " + "apn=" + apn + ", " + "type=" + type + ", " + "mcc=" + mcc + ", " + "mnc=" + mnc + ", " + "proxy=" + proxy + ", " + "port=" + port + ", " + "mmsproxy=" + mmsproxy + ", " + "mmsport=" + mmsport + ", " + "user=" + user + ", " + "server=" + server + ", " + "password=" + password + ", " + "mmsc=" + mmsc + "}";
    }
}
