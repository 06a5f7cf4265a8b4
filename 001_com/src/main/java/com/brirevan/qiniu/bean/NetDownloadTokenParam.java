package com.brirevan.qiniu.bean;

/**
 * 获取云空间下载凭证的请求参数
 */
public class NetDownloadTokenParam {
}
