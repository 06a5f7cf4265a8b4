package com.brirevan.i3launcher;

import com.brirevan.httplib.bean.AppInfo;

/**
 * 网络请求需要应用信息（加密开关、灰度、公钥、版本）时的提供者
 */
public interface OnGetAppInfoListener {

    AppInfo getAppInfo();
}
