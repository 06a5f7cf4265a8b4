/*
 * Keeps a JSON tally of message-send failure texts. Each onMsgSendFailed cuts the text to 30
 * characters and parses the stored string into Value. It then increments the matching Entity or
 * appends a new one with count 1. Finally it writes the re-serialized list back through
 * updateValue. Value and Entity are only the JSON shape, a list of reason/count pairs.
 */
package com.brirevan.im.core.common.dav2.index.process.msg;

import com.brirevan.utils.encode.JSONUtil;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseStringIndex;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 消息发送失败原因
 *
 */
public class MsgSendFailedReasonIndex extends BaseStringIndex {
    private static final String TAG = LogTag.tag("MsgSendFailedReasonIndex");

    public MsgSendFailedReasonIndex() {
        super(IndexManager.INDEX.msg_send_failed_reason, "消息发送失败原因");
    }

    @Override
    public void onMsgSendFailed(int errCode, String errMsg) {
        // A 45-character message keeps its first 30 characters, so texts that differ only after
        // that point share one entry; null passes through unchanged.
        if (errMsg != null && errMsg.length() > 30) {
            errMsg = errMsg.substring(0, 30);
        }

        Value value = null;
        // When fromJSON gives null, an empty Value is used; there is no catch, so an exception
        // from it still leaves this method and nothing is stored.
        try {
            value = JSONUtil.fromJSON(getValue(), Value.class);
        } finally {
            if (value == null) {
                value = new Value(new ArrayList<>());
            }
        }

        boolean hasReason = false;
        ArrayList<Entity> list = value.list;
        for (Entity entity : list) {
            // A null or empty errMsg never matches, so each such failure appends its own entry
            // with count 1.
            if (!TextUtils.isEmpty(errMsg) && errMsg.equals(entity.reason)) {
                hasReason = true;
                entity.count++;
                break;
            }
        }

        if (!hasReason) {
            list.add(new Entity(errMsg, 1));
        }

        // The whole list is serialized and stored again on every failure, not just the changed
        // entry.
        String json = JSONUtil.toJSON(value);
        updateValue(json);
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
