/*
 * Shared integer limits for heartbeat code: timeouts, maximum heartbeat, retry interval, stable
 * keep time, and failure and success counts.
 */
package com.brirevan.i3launcher;

public interface HeartbeatConstants {

    int CONNECT_TIMEOUT = 120000;

    int READ_TIMEOUT = 120000;


    int HEART_MAX = 600000;
    int RETRY_INTERVAL = 60000;


    int SHORT_TIMEOUT = 5000;
    int LONG_TIMEOUT = 10000;

    int STABLE_KEEP_TIME = 604800000;

    int FAIL_COUNT_LONG = 3;
    int FAIL_COUNT_SHORT = 5;

    int SUCCESS_COUNT = 5;
}
