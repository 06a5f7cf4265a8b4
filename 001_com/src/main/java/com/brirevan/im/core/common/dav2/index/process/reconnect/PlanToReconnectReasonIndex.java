/*
 * Keeps a JSON tally of how often each integer reconnect reason is planned. onPlanToReconnect
 * hands a Runnable to RxUtils2.runInBackground rather than updating inline. That Runnable parses
 * the stored string into Value and bumps the Entity whose reason equals the argument, or appends a
 * new one with count 1. It then stores the re-serialized JSON through updateValue.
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
 * 计划重连触发原因
 *
 */
public class PlanToReconnectReasonIndex extends BaseStringIndex {
    private static final String TAG = LogTag.tag("ReconnectSceneIndex");

    public PlanToReconnectReasonIndex() {
        super(IndexManager.INDEX.plan_to_reconnect_reason, "计划重连触发原因");
    }

    @Override
    public void onPlanToReconnect(int reason) {
        // The read-modify-write happens inside this Runnable, so the stored JSON is not changed
        // within onPlanToReconnect itself.
        RxUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                Value value = null;
                try {
                    // A null result from fromJSON falls back to an empty list; with no catch, an
                    // exception still propagates out of run.
                    value = JSONUtil.fromJSON(getValue(), Value.class);
                } finally {
                    if (value == null) {
                        value = new Value(new ArrayList<>());
                    }
                }

                boolean hasReason = false;
                ArrayList<Entity> list = value.list;
                for (Entity entity : list) {
                    // Reasons compare as ints: with [{reason 2, count 3}] stored, reason 2 makes
                    // count 4, and reason 5 appends {5, 1}.
                    if (reason == (entity.reason)) {
                        hasReason = true;
                        entity.count++;
                        break;
                    }
                }

                if (!hasReason) {
                    list.add(new Entity(reason, 1));
                }

                String json = JSONUtil.toJSON(value);
                updateValue(json);
            }
        });
    }

    /**
     * JSON shape of the stored string; the no-argument constructor leaves list null.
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
        int reason;
        int count;

        public Entity() {

        }

        public Entity(int reason, int count) {
            this.reason = reason;
            this.count = count;
        }

        @Override
        public String toString() {
            return "{" + "reason='" + reason + '\'' + ", count=" + count + '}';
        }
    }
}
