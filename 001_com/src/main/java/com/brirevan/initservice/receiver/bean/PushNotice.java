package com.brirevan.initservice.receiver.bean;

/**
 * 推送给手机的通知内容，序列化后放在 PushToWatch 的 data 中。
 */
public class PushNotice {

    private Integer type;

    private Long createTime;

    private String data;

    public void setType(Integer type) {
        this.type = type;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PushNotice{"
                + "type=" + type
                + ", createTime=" + createTime
                + ", data=" + data
                + '}';
    }
}
