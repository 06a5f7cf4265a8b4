/*
 * Tallies extra-heartbeat failures per reason text. The reason is cut to its first 30 characters
 * on the calling thread. A Runnable given to RxUtils2.runInBackground then parses the stored JSON
 * into a Value and increments the entry with the same reason, or appends one with count 1. It
 * stores the list back as JSON.
 */
package com.brirevan.im.core.common.dav2.index.process.heartbeat;

import com.brirevan.utils.encode.JSONUtil;
import android.text.TextUtils;

import com.brirevan.i3launcher.RxUtils2;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseStringIndex;

import java.util.ArrayList;
import java.util.Arrays;

// 补发心跳失败的原因
public class ExtraHeartBeatFailedReasonIndex extends BaseStringIndex {
    private static final String TAG = LogTag.tag("ExtraHeartBeatFailedReasonIndex");

    public ExtraHeartBeatFailedReasonIndex() {
        super(IndexManager.INDEX.extra_heartbeat_failed_reason, "补发心跳失败原因");
    }

    @Override
    public void onExtraHeartBeatFailed(String why) {
        // A null why throws here, before any work is scheduled. Reasons that agree in their first
        // 30 characters share one entry; a 45-character reason keeps only characters 0 to 29.
        final String shortReason = why.length() > 30 ? why.substring(0, 30) : why;
        RxUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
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
                    // An empty reason never matches, so each empty reason appends its own entry
                    // with count 1 instead of adding to an earlier one.
                    if (!TextUtils.isEmpty(shortReason) && shortReason.equals(item.reason)) {
                        add = false;
                        item.count++;
                        break;
                    }
                }
                if (add) {
                    list.add(new Entity(shortReason, 1));
                }
                String json = JSONUtil.toJSON(value);
                updateValue(json);
            }
        });
    }


    /**
     * Shape of the stored JSON: a list of reason entries in first-seen order.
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
     * One truncated reason and how many failures carried it.
     */
    public static class Entity {
        String reason;
        int count;

        public Entity() {
        }

        public Entity(String reason, int count) {
            this.reason = reason;
            this.count = count;
        }

        @Override
        public String toString() {
            return "{" +
                    "reason='" + reason + '\'' +
                    ", count=" + count +
                    '}';
        }
    }
}
