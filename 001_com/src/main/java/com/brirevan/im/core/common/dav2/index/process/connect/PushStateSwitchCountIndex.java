/*
 * Counts how many times the push state machine enters each named state. Each onPushStateInto
 * parses the stored JSON string into a Value, then either bumps the matching Entity or appends a
 * new one. It then writes the whole list back as JSON, all on the calling thread.
 */
package com.brirevan.im.core.common.dav2.index.process.connect;

import com.brirevan.utils.encode.JSONUtil;
import android.text.TextUtils;

import com.brirevan.i3launcher.PushBaseState;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseStringIndex;

import java.util.ArrayList;
import java.util.Arrays;

// 推送状态机切换次数
public class PushStateSwitchCountIndex extends BaseStringIndex {
    private static final String TAG = LogTag.tag("PushStateSwitchCountIndex");

    public PushStateSwitchCountIndex() {
        super(IndexManager.INDEX.push_state_switch_count, "推送状态机切换次数");
    }

    @Override
    public void onPushStateInto(PushBaseState curState) {
        update(curState);
    }

    /**
     * Names are matched with equals, so there is one entry per distinct state name, listed in the
     * order the states were first entered. Example: entering A, B, A gives [{A,2},{B,1}].
     */
    private void update(PushBaseState curState) {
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
     * Shape of the stored JSON: a single list of per-state entries.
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
     * One state name with the number of times it was entered.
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
