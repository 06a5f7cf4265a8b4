/*
 * Names for why the heartbeat state machine left a state. HeartState implements this interface so
 * its subclasses can use the constants unqualified, and changeState stores the chosen one in the
 * shared outReason.
 */
package com.brirevan.i3launcher;

/**
 * HeartbeatState离开状态的原因
 */
public interface HeartOutReason {

    String OUT_REASON_HEART_FAIL = "out_reason_heart_fail";
    String OUT_REASON_TCP_CONNECT = "out_reason_tcp_connect";
    String OUT_REASON_TCP_DISCONNECT = "out_reason_tcp_disconnect";
    String OUT_REASON_NET_STABLE = "out_reason_net_stable";
    String OUT_REASON_HEART_STABLE = "out_reason_heart_stable";

    String OUT_REASON_HEART_EXPIRY = "OUT_REASON_HEART_EXPIRY";
    String OUT_REASON_HEART_EXTRA = "OUT_REASON_HEART_EXTRA";
    String OUT_REASON_HEART_UNSTABLE = "out_reason_heart_unstable";

    String OUT_REASON_NET_CHANGED = "OUT_REASON_NET_CHANGED";

    String OUT_REASON_USER_ACTIVE = "OUT_REASON_USER_ACTIVE";

    String OUT_REASON_USER_INACTIVE = "OUT_REASON_USER_INACTIVE";

    String OUT_REASON_MSG_REQUEST = "OUT_REASON_MSG_REQUEST";
}
