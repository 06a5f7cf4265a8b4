/*
 * Request body for the notify-phone call; its single content field carries the watch id that
 * NotifyPhoneHelper sets.
 */
package com.brirevan.i3launcher;

/*************************************
 * 类的描述: 向服务器请求通知手机的请求数据bean
 * 包名: com.brirevan.i3launcher
 *************************************/
public class NotifyPhoneRequest {

  private String content;

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
