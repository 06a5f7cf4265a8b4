/*
 * Counts how many times the heartbeat state machine enters each named state. Each
 * onHeartBeatStateInto parses the stored JSON into a Value, then increments the entry with the
 * same name or appends one with count 1. It writes the list back as JSON on the calling thread.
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

// 心跳状态机切换次数
public class HeartBeatStateSwitchCountIndex extends BaseStringIndex {
    private static final String TAG = LogTag.tag("HeartBeatStateSwitchCountIndex");

    public HeartBeatStateSwitchCountIndex() {
        super(IndexManager.INDEX.heartbeat_state_switch_count, "心跳状态机切换次数");
    }

    @Override
    public void onHeartBeatStateInto(HeartState curState) {
        update(curState);
    }

    /**
     * Matching is by name with equals, not by object, so distinct state objects that share a name
     * share one count. Example: entering A, B, A gives [{A,2},{B,1}].
     */
    private void update(HeartState curState) {
        if (curState == null) return;
        String name = curState.getStateName();
        if (TextUtils.isEmpty(name)) return;
        Value value;
        try {
            value = JSONUtil.fromJSON(getValue(), Value.class);
        } catch (Throwable e) {
            new Value(new ArrayList<Entity>());
            throw e;
        }
        // When parsing yields null, counting starts from an empty list.
        if (value == null) {
            value = new Value(new ArrayList<Entity>());
        }
        ArrayList<Entity> list = value.list;
        boolean add = true;
        for (int i = 0, size = list.size(); i < size; i++) {
            Entity item = list.get(i);
            if (name.equals(item.stateName)) {
                add = false;
                item.intoCount++;
                break;
            }
        }
        if (add) {
            list.add(new Entity(name, 1));
        }
        updateValue(JSONUtil.toJSON(value));

    }

    /**
     * Shape of the stored JSON: one list of per-state entries in first-seen order.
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
     * One state name and how many times it was entered.
     */
    public static class Entity {
        String stateName;
        int intoCount;

        public Entity() {
        }

        public Entity(String stateName, int intoCount) {
            this.stateName = stateName;
            this.intoCount = intoCount;
        }

        @Override
        public String toString() {
            return "{" +
                    "state=" + stateName +
                    ", intoCount=" + intoCount +
                    '}';
        }
    }
}
