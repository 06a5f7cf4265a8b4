/*
 * Records the largest heart value seen while the heartbeat sits in StableState.
 * onHeartBeatStateInto remembers the latest state and raises the stored value when a stable
 * state's getCurHeart exceeds it. reset runs the base reset first and then re-seeds from the
 * remembered state. As a result, a new period starts from the current stable heart instead of
 * losing it.
 */
package com.brirevan.im.core.common.dav2.index.process.heartbeat;

import com.brirevan.i3launcher.HeartState;
import com.brirevan.i3launcher.StableState;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

/**
 * 稳定态心跳最大时长
 *
 */
public class MaxStableHeartbeatTimeIndex extends BaseNumberIndex {
    /**
     * Latest state handed to onHeartBeatStateInto, kept only so reset can re-seed; null until the
     * first state change.
     */
    private HeartState curState;

    public MaxStableHeartbeatTimeIndex() {
        super(IndexManager.INDEX.max_stable_heartbeat_time, "稳定态心跳最大时长");
    }

    @Override
    public void onHeartBeatStateInto(HeartState curState) {
        // Stored before the type check, so entering a non-stable state also replaces it and a
        // later reset then skips re-seeding.
        this.curState = curState;
        if (!(curState instanceof StableState)) {
            return;
        }

        int curHeart = ((StableState) curState).getContext().getDetectRecord().getCurHeart();
        // The value only grows: with 60 stored, a heart of 90 stores 90, while a heart of 45
        // leaves 60.
        if (curHeart > getValue()) {
            updateValue(curHeart);
        }
    }

    @Override
    public void reset() {
        super.reset();

        if (curState == null) {
            return;
        }
        if (!(curState instanceof StableState)) {
            return;
        }

        int curHeart = ((StableState) curState).getContext().getDetectRecord().getCurHeart();
        if (curHeart > getValue()) {
            updateValue(curHeart);
        }
    }
}
