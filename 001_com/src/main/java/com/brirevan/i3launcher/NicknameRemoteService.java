package com.brirevan.i3launcher;

import android.os.IInterface;

/**
 * 微信（手表 IM）应用的昵称远程服务接口，WeichatNicknameService 持有其连接
 */
public interface NicknameRemoteService extends IInterface {
}
