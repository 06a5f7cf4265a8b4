/*
 * Supplies an empty body for every IEvent callback on top of NumberIndexable, so a concrete
 * integer metric overrides only the events it measures and ignores the rest. Construction goes
 * straight to NumberIndexable. That constructor takes the key from the index constant's name and
 * loads the stored value before any callback can arrive. The connection metrics in this document
 * override only onConnected, onDisConnected, onBeforeShutdown and onZeroAlarm. Every other hook
 * stays a no-op here.
 */
package com.brirevan.im.core.common.dav2.frame;

import com.brirevan.i3launcher.HeartState;
import com.brirevan.i3launcher.PushBaseState;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.response.PushResponse;

public abstract class BaseNumberIndex extends NumberIndexable {

  /**
   * Subclasses pass a fixed index constant and a readable description. The index decides the
   * storage key, and the description is read only by toString.
   */
  public BaseNumberIndex(IndexManager.INDEX index, String desc) {
    super(index, desc);
  }

  @Override
  public void onReadBytes(int readLen) {

  }

  @Override
  public void onWriteBytes(int writeLen) {

  }

  @Override
  public void onConnected(boolean handshakeSuccess, String ip, String host, int port, int timeCostFromDnsParsing, int timeCostFromHandshake) {

  }

  @Override
  public void onStartConnect(String ip, String host, int port) {

  }

  @Override
  public void onConnectFailed(String reason) {

  }

  @Override
  public void onDisConnected(String reason, int type) {

  }

  @Override
  public void onPlanToReconnect(int delayTime) {

  }

  @Override
  public void onReconnectAlarmSchedule(int delayTime) {

  }

  @Override
  public void onReconnectSuccess(String address) {

  }

  @Override
  public void onReconnectFailed(String reason) {

  }

  @Override
  public void onNetOn() {

  }

  @Override
  public void onNetOff() {

  }

  @Override
  public void onNetIdChange() {

  }

  @Override
  public void onHeartBeatSuccess() {

  }

  @Override
  public void onHeartBeatFailed(boolean timeout, String reason) {

  }

  @Override
  public void onExtraHeartBeatSuccess() {

  }

  @Override
  public void onExtraHeartBeatFailed(String reason) {

  }

  @Override
  public void onHeartBeatStateInto(HeartState state) {

  }

  @Override
  public void onHeartBeatStateLeave(HeartState state) {

  }

  @Override
  public void onBeforeShutdown() {

  }

  @Override
  public void onPushStateInto(PushBaseState state) {

  }

  @Override
  public void onPushStateLeave(PushBaseState state) {

  }

  @Override
  public void onMsgReceived(PushResponse response) {

  }

  @Override
  public void onMsgDispatched(int msgType) {

  }

  @Override
  public void onMsgSendSuccess(int msgType, int costTime) {

  }

  @Override
  public void onMsgSendFailed(int msgType, String reason) {

  }

  @Override
  public void onAfterBoot() {

  }

  @Override
  public void onScreenOn() {

  }

  @Override
  public void onScreenOff() {
  }

  @Override
  public void onNetOffWhenPlanToReconnect() {

  }

  @Override
  public void onZeroAlarm() {

  }

  @Override
  public void onHeartBeatAlarmTriggered(String bytime) {

  }
}
