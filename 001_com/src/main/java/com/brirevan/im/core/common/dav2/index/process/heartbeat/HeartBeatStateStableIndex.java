/*
 * Holds a 0 or 1 flag telling whether the heart state machine has entered StableState. The flag is
 * set at the first stable entry and is not cleared here except through reset. The last entered
 * state is kept, so after the base reset the flag goes back to 1 while that state is still stable.
 */
package com.brirevan.im.core.common.dav2.index.process.heartbeat;

import com.brirevan.i3launcher.HeartState;
import com.brirevan.i3launcher.StableState;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

// 心跳状态机进入稳定态
public class HeartBeatStateStableIndex extends BaseNumberIndex {

    private HeartState curState;

    public HeartBeatStateStableIndex() {
        super(IndexManager.INDEX.heart_beat_sate_into_stable, "心跳状态机进入稳定态");
    }

    @Override
    public void onHeartBeatStateInto(HeartState curState) {
        this.curState = curState;
        if (getValue() == 0 && curState instanceof StableState) {
            updateValue(1);
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (curState != null && curState instanceof StableState) {
            updateValue(1);
        }
    }
}
