/*
 * Keeps a JSON tally of reconnect failure messages. The message is cut to 30 characters on the
 * calling thread. The counting then runs in a Runnable given to RxUtils2.runInBackground. That
 * Runnable parses the stored string into Value and increments the Entity with an equal reason, or
 * appends one with count 1. It writes the JSON back through updateValue.
 */
package com.brirevan.im.core.common.dav2.index.process.reconnect;

import com.brirevan.utils.encode.JSONUtil;
import android.text.TextUtils;

import com.brirevan.i3launcher.RxUtils2;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseStringIndex;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 重连失败原因
 *
 */
public class ReconnectFailedReasonIndex extends BaseStringIndex {
    private static final String TAG = LogTag.tag("ReconnectFailedReasonIndex");

    public ReconnectFailedReasonIndex() {
        super(IndexManager.INDEX.reconnect_failed_reason, "重连失败原因");
    }

    @Override
    public void onReconnectFailed(String errMsg) {
        // A 40-character message keeps only its first 30, so messages that share that prefix merge
        // into one entry.
        if (errMsg.length() > 30) {
            errMsg = errMsg.substring(0, 30);
        }

        // Copied because errMsg is reassigned above and the anonymous Runnable can only capture an
        // effectively final variable.
        String finalErrMsg = errMsg;
        RxUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                Value value = null;
                try {
                    // A null parse result becomes an empty list; there is no catch, so an
                    // exception propagates out of run.
                    value = JSONUtil.fromJSON(getValue(), Value.class);
                } finally {
                    if (value == null) {
                        value = new Value(new ArrayList<>());
                    }
                }

                boolean hasReason = false;
                ArrayList<Entity> list = value.list;
                for (Entity entity : list) {
                    // An empty message never matches, so each empty failure appends a separate
                    // entry with count 1.
                    if (!TextUtils.isEmpty(finalErrMsg) && finalErrMsg.equals(entity.reason)) {
                        hasReason = true;
                        entity.count++;
                        break;
                    }
                }

                if (!hasReason) {
                    list.add(new Entity(finalErrMsg, 1));
                }

                String json = JSONUtil.toJSON(value);
                updateValue(json);
            }
        });
    }

    /**
     * JSON shape of the stored string: a list of reason/count entries.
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
            return "{" + "reason='" + reason + '\'' + ", count=" + count + '}';
        }
    }

}
