/*
 * Keeps a JSON tally of scheduled reconnect wait durations, one entry per distinct int.
 * onReconnectAlarmSchedule passes a Runnable to RxUtils2.runInBackground. The Runnable parses the
 * stored string into Value and increments the Entity whose duration equals the argument, or
 * appends it with count 1. It then writes the re-serialized JSON back through updateValue.
 */
package com.brirevan.im.core.common.dav2.index.process.reconnect;

import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.i3launcher.RxUtils2;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseStringIndex;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 计划重连等待时长
 *
 */
public class PlanToReconnectWaitDurationIndex extends BaseStringIndex {
    private static final String TAG = LogTag.tag("PlanToReconnectWaitDurationIndex");

    public PlanToReconnectWaitDurationIndex() {
        super(IndexManager.INDEX.plan_to_reconnect_wait_time, "计划重连等待时长");
    }

    @Override
    public void onReconnectAlarmSchedule(int duration) {
        // Parsing, counting and storing all run inside this Runnable rather than inline in the
        // callback.
        RxUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                Value value = null;
                try {
                    // A null parse result is replaced by an empty list in the finally; with no
                    // catch, a thrown exception still leaves run.
                    value = JSONUtil.fromJSON(getValue(), Value.class);
                } finally {
                    if (value == null) {
                        value = new Value(new ArrayList<>());
                    }
                }

                boolean hasReason = false;
                ArrayList<Entity> list = value.list;
                for (Entity entity : list) {
                    // Exact int match: with [{duration 5, count 1}] stored, 5 makes count 2, while
                    // 6 appends {6, 1}.
                    if (duration == (entity.duration)) {
                        hasReason = true;
                        entity.count++;
                        break;
                    }
                }

                if (!hasReason) {
                    list.add(new Entity(duration, 1));
                }

                String json = JSONUtil.toJSON(value);
                updateValue(json);
            }
        });
    }

    /**
     * JSON shape of the stored string: a list of duration/count entries.
     */
    public static class Value {
        ArrayList<Entity> list;

        public Value() {

        }

        public Value(ArrayList<Entity> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "Value{" + "list=" + Arrays.toString(list.toArray()) + '}';
        }
    }

    public static class Entity {
        int duration;
        int count;

        public Entity() {

        }

        /**
         * The parameter named reason is the duration value; it goes into the duration field.
         */
        public Entity(int reason, int count) {
            this.duration = reason;
            this.count = count;
        }

        @Override
        public String toString() {
            return "{" + "duration='" + duration + '\'' + ", count=" + count + '}';
        }
    }
}
