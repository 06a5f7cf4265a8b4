/*
 * Hands Retryable work to some scheduling policy; NO_OP discards each request without running it.
 */
package com.brirevan.i3launcher;

import com.brirevan.snmonitor.collector.monitor.memoryleak.helper.Retryable;

public interface RetryScheduler {

    public static RetryScheduler NO_OP = new RetryScheduler() {
        @Override
        public void schedule(Retryable retryable) {

        }
    };

    void schedule(Retryable retryable);
}
