/*
 * Callback interface that receives a single elapsed event time or a map of named timings.
 */
package com.brirevan.i3launcher;

import java.util.Map;

public interface TimingListener {
    void onElapsed(long eventTime);

    void onTimings(Map<String, Long> timings);
}
