/*
 * Keeps a running average of the heartbeat interval seen while the heart state machine is in
 * StableState. Each stable entry blends the current heartbeat with the stored value by halves.
 * After the base reset, the value is seeded again from the last entered state when that state is
 * still stable.
 */
package com.brirevan.im.core.common.dav2.index.process.heartbeat;

import com.brirevan.i3launcher.HeartState;
import com.brirevan.i3launcher.StableState;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;

// 计算：稳定态心跳平均时长
public class AvgStableHeartbeatTimeIndex extends BaseNumberIndex {

    private HeartState curState;

    public AvgStableHeartbeatTimeIndex() {
        super(IndexManager.INDEX.avg_stable_heartbeat_time, "稳定态心跳平均时长");
    }

    @Override
    public void onHeartBeatStateInto(HeartState curState) {
        this.curState = curState;
        if (curState instanceof StableState) {
            StableState stable = (StableState) curState;
            int curHeart = stable.getContext()
                    .getDetectRecord()
                    .getCurHeart();
            // A zero value counts as no sample yet. Example: stored 270 and current 285 give 555/2
            // + 0.5 = 278 after truncation.
            int value = getValue() == 0 ? curHeart :
                    (int) (0.5f + (((float) getValue() + curHeart) / 2f));
            updateValue(value);
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (curState != null && curState instanceof StableState) {
            StableState stable = (StableState) curState;
            int curHeart = stable.getContext()
                    .getDetectRecord()
                    .getCurHeart();
            int value = getValue() == 0 ? curHeart :
                    (int) (0.5f + (((float) getValue() + curHeart) / 2f));
            updateValue(value);
        }
    }
}
