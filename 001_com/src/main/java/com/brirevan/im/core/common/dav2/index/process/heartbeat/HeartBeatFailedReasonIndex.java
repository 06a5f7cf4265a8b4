/*
 * Tallies heartbeat failures by the pair of timeout flag and reason text. The reason is shortened
 * on the calling thread. A Runnable given to RxUtils2.runInBackground then parses the stored JSON
 * into a Value and bumps the entry with the same pair, or appends a new one. It stores the list
 * back as JSON.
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

// 心跳失败的原因
public class HeartBeatFailedReasonIndex extends BaseStringIndex {
    private static final String TAG = LogTag.tag("HeartBeatFailedReasonIndex");

    public HeartBeatFailedReasonIndex() {
        super(IndexManager.INDEX.heartbeat_failed_reason, "心跳失败原因");
    }

    @Override
    public void onHeartBeatFailed(boolean timeout, String why) {
        // The reason cut to 30 chars is captured for the background task. why must be non-null.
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
                    // Both the flag and the text must match, so a reason seen once as a timeout
                    // and once not gives two entries. An empty reason never matches, so each one
                    // appends a new entry.
                    if (timeout == item.timeout && !TextUtils.isEmpty(shortReason) && shortReason.equals(item.reason)) {
                        add = false;
                        item.count++;
                        break;
                    }
                }
                if (add) {
                    list.add(new Entity(timeout, shortReason, 1));
                }
                // The whole list is rewritten each time, so the stored string grows with each
                // distinct pair and with each empty-reason failure.
                String json = JSONUtil.toJSON(value);
                updateValue(json);
            }
        });
    }


    /**
     * Shape of the stored JSON: the list of failure entries in first-seen order.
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
     * One failure kind: the timeout flag, the reason cut to at most 30 characters, and its count.
     */
    public static class Entity {
        boolean timeout;
        String reason;
        int count;

        public Entity() {
        }

        public Entity(boolean timeout, String reason, int count) {
            this.timeout = timeout;
            this.reason = reason;
            this.count = count;
        }

        @Override
        public String toString() {
            return "{" +
                    "timeout=" + timeout +
                    ", reason='" + reason + '\'' +
                    ", count=" + count +
                    '}';
        }
    }
}
