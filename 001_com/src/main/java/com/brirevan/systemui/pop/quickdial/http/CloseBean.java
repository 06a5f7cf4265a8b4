package com.brirevan.systemui.pop.quickdial.http;

/**
 * 关闭拒接陌生人请求体 (POST body of closeRefuseStranger)
 */
public class CloseBean {
}
