/*
 * Counts heartbeat alarm triggers, grouped by the bytime string passed with each trigger. Each
 * call parses the stored JSON into a Value, then increments the entry whose key equals bytime or
 * appends one with count 1. It writes the list back as JSON on the calling thread.
 */
package com.brirevan.im.core.common.dav2.index.process.heartbeat;

import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseStringIndex;

import java.util.ArrayList;
import java.util.Arrays;

// 心跳闹钟触发次数
public class HeartBeatAlarmTriggeredCountIndex extends BaseStringIndex {
    private static final String TAG = LogTag.tag("HeartBeatAlarmTriggeredCountIndex");

    public HeartBeatAlarmTriggeredCountIndex() {
        super(IndexManager.INDEX.heartbeat_alarm_triggered_count, "心跳闹钟触发次数");
    }

    @Override
    public void onHeartBeatAlarmTriggered(String bytime) {
        // Only null is skipped; an empty bytime is a valid key and is counted like any other.
        if (bytime == null) return;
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
        boolean add = true;
        for (int i = 0, size = list.size(); i < size; i++) {
            Entity item = list.get(i);
            // The key lives in the field named stateName, which here holds the bytime text.
            if (bytime.equals(item.stateName)) {
                add = false;
                item.count++;
                break;
            }
        }
        if (add) {
            list.add(new Entity(bytime, 1));
        }
        updateValue(JSONUtil.toJSON(value));
    }


    /**
     * Shape of the stored JSON: one list of key entries in first-seen order.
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
            return "Value{" +
                    "list=" + Arrays.toString(list.toArray()) +
                    '}';
        }
    }

    /**
     * One bytime key and its trigger count.
     */
    public static class Entity {
        String stateName;
        int count;

        public Entity() {
        }

        public Entity(String stateName, int count) {
            this.stateName = stateName;
            this.count = count;
        }

        @Override
        public String toString() {
            return "{" +
                    "state=" + stateName +
                    ", count=" + count +
                    '}';
        }
    }
}
