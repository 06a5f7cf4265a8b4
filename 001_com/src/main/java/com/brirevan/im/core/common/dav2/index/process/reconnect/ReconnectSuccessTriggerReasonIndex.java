/*
 * Keeps a JSON tally of the trigger scenes behind successful reconnects. onReconnectSuccess passes
 * a Runnable to RxUtils2.runInBackground. The Runnable parses the stored string into Value and
 * increments the Entity whose scene equals triggerScene, or appends a new one with count 1. It
 * then stores the re-serialized JSON via updateValue. Unlike the failure tallies, the scene is not
 * shortened.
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
 * 重连成功触发原因
 *
 */
public class ReconnectSuccessTriggerReasonIndex extends BaseStringIndex {
    private static final String TAG = LogTag.tag("ReconnectSuccessTriggerReasonIndex");

    public ReconnectSuccessTriggerReasonIndex() {
        super(IndexManager.INDEX.reconnect_success_trigger_reason, "重连成功触发原因");
    }

    @Override
    public void onReconnectSuccess(String triggerScene) {
        // The stored tally is only read and written inside this Runnable, not in the callback
        // body.
        RxUtils2.runInBackground(new Runnable() {
            @Override
            public void run() {
                Value value = null;
                try {
                    // When fromJSON yields null the finally supplies an empty list; an exception
                    // from it is not caught and still leaves run.
                    value = JSONUtil.fromJSON(getValue(), Value.class);
                } finally {
                    if (value == null) {
                        value = new Value(new ArrayList<>());
                    }
                }

                boolean hasReason = false;
                ArrayList<Entity> list = value.list;
                for (Entity entity : list) {
                    // A null or empty scene never matches, so every such success appends its own
                    // entry; with [{scene "a", count 2}], "a" makes count 3.
                    if (!TextUtils.isEmpty(triggerScene) && triggerScene.equals(entity.scene)) {
                        hasReason = true;
                        entity.count++;
                        break;
                    }
                }

                if (!hasReason) {
                    list.add(new Entity(triggerScene, 1));
                }

                String json = JSONUtil.toJSON(value);
                updateValue(json);
            }
        });
    }

    /**
     * JSON shape of the stored string: a list of scene/count entries.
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
        String scene;
        int count;

        public Entity() {

        }

        public Entity(String scene, int count) {
            this.scene = scene;
            this.count = count;
        }

        @Override
        public String toString() {
            return "{" + "scene='" + scene + '\'' + ", count=" + count + '}';
        }
    }

}
