/*
 * Holds the callee status reply that IVideoChatIntercept.getCalleeCurrentStatus returns inside a
 * NetBaseResult, as six plain fields with a getter and setter each and a toString that prints them
 * all. No value is checked or derived here, so unset strings stay null and callType and
 * lastRequestTime stay 0 until a setter or the response conversion fills them.
 */
package com.brirevan.i3launcher.other.newContact.http;

public class CallInterceptionBean {


    /**
     * 参数id
     */
    private String callId;

    /**
     * 被叫的状态
     */
    private String calleeStatus;

    /**
     * 提示信息
     */
    private String notifyMsg;

    /**
     * 提示标题信息
     */
    private String notifyTitle;

    /**
     * 通话类型
     */
    private int callType;

    /**
     * 最后一次请求服务器的时间
     */
    private long lastRequestTime;

    public String getCalleeStatus() {
        return calleeStatus;
    }

    public void setCalleeStatus(String calleeStatus) {
        this.calleeStatus = calleeStatus;
    }


    public String getNotifyMsg() {
        return notifyMsg;
    }

    public void setNotifyMsg(String notifyMsg) {
        this.notifyMsg = notifyMsg;
    }

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    /**
     * Prints every field in declaration order with the four strings in single quotes, so a bean
     * with only callId "a" set prints callId='a', calleeStatus='null', notifyMsg='null',
     * notifyTitle='null', callType=0, lastRequestTime=0.
     */
    @Override
    public String toString() {
        return "CallInterceptionBean{" +
                "callId='" + callId + '\'' +
                ", calleeStatus='" + calleeStatus + '\'' +
                ", notifyMsg='" + notifyMsg + '\'' +
                ", notifyTitle='" + notifyTitle + '\'' +
                ", callType=" + callType +
                ", lastRequestTime=" + lastRequestTime +
                '}';
    }
}
