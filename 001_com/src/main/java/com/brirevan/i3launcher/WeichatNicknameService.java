package com.brirevan.i3launcher;

import android.os.IBinder;

import com.brirevan.i3launcher.data.legacy.weichat.DbNickname;

import java.util.HashMap;
import java.util.List;

public interface WeichatNicknameService {

  /**
   * Values for updateNicknameState: 0 when the uid is null, 1 while a voice remark is pending, 2
   * once the remark is done.
   */
  interface NicknameStatus {

    int CODE_0 = 0;// uid null
    int CODE_1 = 1;// 待语音备注
    int CODE_2 = 2;// 备注完成
  }

  /**
   * 设置昵称
   *
   * @param dbNickname 昵称
   * @return 是否设置成功
   */
  boolean saveNickname(DbNickname dbNickname);

  /**
   * 批量获取昵称
   *
   * @param dbNicknames 包名列表
   * @return 昵称列表
   */
  List<DbNickname> queryNicknames(List<String> dbNicknames,
      final ResultCallback<Boolean> callback);

  /**
   * 获取所有昵称列表 键是包名,值是DbNickname ,需要判空
   *
   * @param packageNames 包名列表
   */
  void queryNicknameMap(List<String> packageNames,
      final ResultCallback<HashMap> resultCallback);

  /**
   * 更新昵称状态
   *
   * @param pkg 具体用户
   * @param status 状态
   */
  void updateNicknameState(String pkg, int status);

  /**
   * 获取单个昵称状态
   *
   * @param pkg 包名
   * @param callback 回调
   * @return dbnickname
   */
  DbNickname queryNickname(String pkg, ResultCallback<Boolean> callback);

  void setRemoteService(NicknameRemoteService remoteService);

  NicknameRemoteService getRemoteService();

  /**
   * The recipient is notified when the process behind the remote binder dies.
   */
  void linkToDeath(IBinder.DeathRecipient recipient);

  void disconnect();

  void release();
}
