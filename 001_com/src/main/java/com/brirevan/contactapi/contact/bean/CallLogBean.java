package com.brirevan.contactapi.contact.bean;

/**
 * 一条通话记录
 */
public class CallLogBean {

    /** 记录 id */
    private int id;
    /** 名称 */
    private String name;
    /** 头像地址 */
    private String headImage;
    /** 联系人服务端 id */
    private String contactServerId;
    /** 号码 */
    private String mobileNumber;
    /** 联系人类型 */
    private Integer contactType;
    /** 角色 */
    private Integer role;
    /** 通话时间 */
    private Long time;
    /** 通话时长 */
    private Long stateTime;
    /** 通话类型 */
    private int callType;
    /** 1 语音 2 视频 */
    private int type;
    /** 通话状态 */
    private int state;
    /** 0 未读 1 已读 */
    private int readState;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getContactServerId() {
        return contactServerId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public Integer getContactType() {
        return contactType;
    }

    public Integer getRole() {
        return role;
    }

    public Long getTime() {
        return time;
    }

    public Long getStateTime() {
        return stateTime;
    }

    public int getCallType() {
        return callType;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }
}
