package com.brirevan.initservice.event;

/**
 * EventBus 事件：action 1 显示验证码（content），action 2 验证失败（挂失换卡后）。
 */
public class IdentifyCodeEvent {

    private String content;

    private int action;

    public IdentifyCodeEvent() {
    }

    public IdentifyCodeEvent(String content, int action) {
        this.content = content;
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
