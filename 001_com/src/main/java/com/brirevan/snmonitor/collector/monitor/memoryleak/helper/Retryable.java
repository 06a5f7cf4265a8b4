/*
 * One-method contract whose attempt reports DONE or RETRY, so a caller can decide whether to
 * repeat it.
 */
package com.brirevan.snmonitor.collector.monitor.memoryleak.helper;

public interface Retryable {

    Result attempt();

    enum Result {
        DONE, RETRY
    }

}
