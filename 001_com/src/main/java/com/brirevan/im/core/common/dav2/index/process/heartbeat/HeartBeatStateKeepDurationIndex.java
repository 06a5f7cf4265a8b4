/*
 * Sums how long the heartbeat state machine stays in each named state, in milliseconds. The timed
 * state and its start time are static, so all instances share one open span. Entering a state
 * opens a span only when none is open, and leaving that same state object closes it. The zero
 * alarm closes the span and reopens it for the same state, so each day's total ends at the alarm.
 * Closed spans are added to a per-name entry in the stored JSON.
 */
package com.brirevan.im.core.common.dav2.index.process.heartbeat;

import com.brirevan.utils.encode.JSONUtil;
import android.text.TextUtils;

import com.brirevan.i3launcher.HeartState;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseStringIndex;

import java.util.ArrayList;
import java.util.Arrays;

// 心跳状态机保持的时长
public class HeartBeatStateKeepDurationIndex extends BaseStringIndex {
    private static final String TAG = LogTag.tag("HeartBeatStateKeepDurationIndex");
    /**
     * The state object whose span is open; null when no span is open.
     */
    private static HeartState cacheHeartBaseState = null;
    /**
     * Start of the open span, or -1 when no span is open.
     */
    private static long heartbeatStateIntoTimeInMillis = -1;

    public HeartBeatStateKeepDurationIndex() {
        super(IndexManager.INDEX.heartbeat_state_keep_duration, "心跳状态机保持时长");
    }


    @Override
    public void onHeartBeatStateInto(HeartState curState) {
        // An entry with no leave in between keeps the first state and start time, so entering B
        // while A is open still times A.
        if (heartbeatStateIntoTimeInMillis == -1) {
            heartbeatStateIntoTimeInMillis = System.currentTimeMillis();
            cacheHeartBaseState = curState;
        }
    }

    @Override
    public void onHeartBeatStateLeave(HeartState curState) {
        // This is an identity compare. A leave for another state object adds no time, but the
        // cached state and start time are cleared either way.
        if (cacheHeartBaseState == curState) {
            update(curState, false);
        }
        cacheHeartBaseState = null;
        heartbeatStateIntoTimeInMillis = -1;
    }

    @Override
    public void onZeroAlarm() {
        if (cacheHeartBaseState != null) {
            // 零点时，统计完指标会恢复到0点的状态，但是当前状态还是之前的状态
            // 这里计算之前状态机活跃的一天的时间，并恢复0点状态机活跃的时间
            update(cacheHeartBaseState, true);
        }
    }

    private void update(HeartState curState, boolean restart) {
        if (curState == null) return;
        String name = curState.getStateName();
        if (TextUtils.isEmpty(name)) return;
        // With no open span nothing is recorded, and on the zero alarm no new span is started
        // either.
        if (heartbeatStateIntoTimeInMillis == -1) return;
        Value value;
        try {
            value = JSONUtil.fromJSON(getValue(), Value.class);
        } catch (Throwable e) {
            new Value(new ArrayList<Entity>());
            throw e;
        }
        if (value == null) {
            value = new Value(new ArrayList<Entity>());
        }
        ArrayList<Entity> list = value.list;
        // Example: a start of 10000 and a current time of 25000 give 15000, which is added to the
        // entry of the same name or stored as a new entry.
        int dura = (int) (System.currentTimeMillis() - heartbeatStateIntoTimeInMillis);
        boolean add = true;
        for (int i = 0, size = list.size(); i < size; i++) {
            Entity item = list.get(i);
            if (name.equals(item.stateName)) {
                add = false;
                item.duration += dura;
                break;
            }
        }
        if (add) {
            list.add(new Entity(name, dura));
        }
        updateValue(JSONUtil.toJSON(value));
        // restart is true only from the zero alarm; the span then reopens at the current time
        // while the cached state stays set.
        heartbeatStateIntoTimeInMillis = -1;
        if (restart) {
            heartbeatStateIntoTimeInMillis = System.currentTimeMillis();
        }

    }

    public static class Value {
        ArrayList<Entity> list;

        public Value() {
        }

        public Value(ArrayList<Entity> list) {
            this.list = list;
        }


        @Override
        public String toString() {
            return "Value{" +
                    "list=" + Arrays.toString(list.toArray()) +
                    '}';
        }
    }

    /**
     * One state name and its summed time in milliseconds.
     */
    public static class Entity {
        String stateName;
        int duration;

        public Entity() {
        }

        public Entity(String stateName, int duration) {
            this.stateName = stateName;
            this.duration = duration;
        }

        @Override
        public String toString() {
            return "{" +
                    "state=" + stateName +
                    ", duration=" + duration +
                    '}';
        }
    }
}
