package com.brirevan.im.core.common.dav2.frame;

import com.brirevan.i3launcher.HeartState;
import com.brirevan.i3launcher.PushBaseState;
import com.brirevan.im.core.common.response.PushResponse;

/**
 * description 事件监听
 *
 */
public interface IEvent {

  //================================================================ 网络流量的事件 ================================================================

  /**
   * 读取字节时的回调
   *
   * @param readLen 读取的字节数
   */
  void onReadBytes(int readLen);

  /**
   * 写入字节时的回调
   *
   * @param writeLen 写入的字节数
   */
  void onWriteBytes(int writeLen);

  //================================================================ 网络连接的事件 ================================================================

  /**
   * 连接成功时的回调
   *
   * @param handshakeSuccess          握手是否成功
   * @param ip                        连接成功的ip
   * @param host                      连接成功的host
   * @param port                      连接成功所用的端口
   * @param timeCostFromDnsParsing    解析耗时
   * @param timeCostFromTcpHandshake  三次握手耗时
   */
  void onConnected(boolean handshakeSuccess, String ip, String host, int port, int timeCostFromDnsParsing, int timeCostFromTcpHandshake);

  /**
   * 开始连接时的回调
   *
   * @param ip    当前连接要用的 ip
   * @param host  当前连接要用的 host
   * @param port  当前连接要用的端口
   */
  void onStartConnect(String ip, String host, int port);

  /**
   * 连接失败时的回调
   *
   * @param reason 连接失败的原因
   */
  void onConnectFailed(String reason);

  /**
   * 连接断开的回调
   *
   * @param reason 连接断开的原因
   * @param type   断开连接的类型
   */
  void onDisConnected(String reason, int type);

  //================================================================ 重连的事件 ================================================================

  /**
   * 连接断开后计划在多久后重连的回调
   *
   * @param delayTime 计划多久后重连
   */
  void onPlanToReconnect(int delayTime);

  /**
   * 真正将闹钟调度到时间，准备执行重连的回调
   *
   * @param delayTime 计划多久后重连
   */
  void onReconnectAlarmSchedule(int delayTime);

  /**
   * 重连成功的回调
   *
   * @param address 重连成功的地址
   */
  void onReconnectSuccess(String address);

  /**
   * 重连失败的回调
   *
   * @param reason 重连失败的原因
   */
  void onReconnectFailed(String reason);

  /**
   * 在准备重连的过程中网络断开的回调
   */
  void onNetOffWhenPlanToReconnect();

  //================================================================ 网络切换的事件 ================================================================

  /**
   * 可用网络时的回调
   */
  void onNetOn();

  /**
   * 网络断开时的回调
   */
  void onNetOff();

  /**
   * 网络切换时的回调，即从一个网络到另一个网络时的回调
   */
  void onNetIdChange();

  //================================================================ 心跳的事件 ================================================================

  /**
   * 心跳成功时的回调
   */
  void onHeartBeatSuccess();

  /**
   * 心跳失败时的回调
   *
   * @param isTimeout 是否是超时引起的心跳失败
   */
  void onHeartBeatFailed(boolean isTimeout, String reason);

  /**
   * 临时心跳成功时的回调
   */
  void onExtraHeartBeatSuccess();

  /**
   * 临时心跳失败时的回调
   */
  void onExtraHeartBeatFailed(String reason);

  /**
   * 长心跳心跳进入某个状态时的回调
   *
   * @param state 长心跳心跳进入的某个状态
   */
  void onHeartBeatStateInto(HeartState state);

  /**
   * 离开长心跳某个状态时的回调
   *
   * @param state 长心跳心跳离开的某个状态
   */
  void onHeartBeatStateLeave(HeartState state);

  //================================================================ 推送状态机的事件 ================================================================

  /**
   * 推送状态机进入某个状态时的回调
   *
   * @param state 进入的某个状态
   */
  void onPushStateInto(PushBaseState state);

  /**
   * 推送状态机离开某个状态时的回调
   *
   * @param state 离开的某个状态
   */
  void onPushStateLeave(PushBaseState state);

  //================================================================ 数据收发的事件 ================================================================

  /**
   * 接收消息的回调
   *
   * @param response 消息体内容
   */
  void onMsgReceived(PushResponse response);

  /**
   * 分发消息的回调
   *
   * @param msgType 消息体类型
   */
  void onMsgDispatched(int msgType);


  /**
   * 消息推送成功的回调
   *
   * @param msgType                 消息体类型
   * @param timeCostFromPushToSuccess 推送所花费的时间
   */
  void onMsgSendSuccess(int msgType, int timeCostFromPushToSuccess);

  /**
   * 消息推送失败的回调
   *
   * @param msgType 消息体类型
   * @param reason  推送失败的原因
   */
  void onMsgSendFailed(int msgType, String reason);

  //================================================================ 其他事件 ================================================================

  /**
   * 在 sdk 启动后的回调
   */
  void onAfterBoot();

  /**
   * 屏幕点亮的回调
   */
  void onScreenOn();

  /**
   * 屏幕变暗的回调
   */
  void onScreenOff();

  /**
   * 在 sdk 关闭前的回调
   */
  void onBeforeShutdown();

  /**
   * 零点闹钟发生后的回调
   *
   */
  void onZeroAlarm();

  /**
   * 心跳闹钟触发后的回调
   *
   * @param bytime 触发来源
   */
  void onHeartBeatAlarmTriggered(String bytime);
}
