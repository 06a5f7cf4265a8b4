/*
 * Builds a tally of disconnects per type and per reason, serialized with JSONUtil as a list of
 * type, reason and count entries. Each disconnect trims the reason first. The read, merge and
 * write of the stored text then run inside a Runnable handed to RxUtils2.runOnIoThread, not
 * directly in the callback.
 */
package com.brirevan.im.core.common.dav2.index.process.connect;

import com.brirevan.utils.encode.JSONUtil;
import android.text.TextUtils;

import com.brirevan.i3launcher.RxUtils2;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseStringIndex;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * description 连接断开的原因
 *
 */
@SuppressWarnings("ALL")
public class DisconnectReasonIndex extends BaseStringIndex {

  private static final String TAG = LogTag.tag("DisconnectReasonIndex");


  public DisconnectReasonIndex() {
    super(IndexManager.INDEX.disconnect_reason, "连接断开原因");
  }

  @Override
  public void onDisConnected(String reason, int disconnectedType) {
    // Caps the reason at 30 characters, so a 45-character reason is stored and compared as its
    // first 30. Reasons that differ only after that point share one entry.
    if (reason.length() > 30) {
      reason = reason.substring(0, 30);
    }
    // A new variable is needed because reason is reassigned above, and the anonymous Runnable can
    // only capture an effectively final local.
    String finalReason = reason;
    RxUtils2.runOnIoThread(new Runnable() {
      @Override
      public void run() {
        Value value = null;
        try {
          value = JSONUtil.fromJSON(getValue(), Value.class);
        } finally {
          if (value == null) {
            // 初始化
            value = new Value(new ArrayList<>());
          }
        }
        ArrayList<Entity> list = value.list;
        int size = list.size();
        boolean isOld = false;
        for (int i = 0; i < size; i++) {
          Entity entity = list.get(i);
          // An empty reason never matches, so each such disconnect appends a new entry with count
          // 1. For example, an existing (3, "timeout", 2) becomes count 3 on another (3,
          // "timeout"), while (4, "timeout") adds a new entry.
          if (disconnectedType == entity.type && !TextUtils.isEmpty(finalReason) && finalReason.equals(entity.reason)) {
            entity.count++;
            isOld = true;
            break;
          }
        }
        if (!isOld) {
          list.add(new Entity(disconnectedType,finalReason,1));
        }
        String json = JSONUtil.toJSON(value);
        updateValue(json);
      }
    });

  }

  public static class Value {

    ArrayList<Entity> list;

    public Value() {}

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

  public static class Entity {

    int type;
    String reason;
    int count;

    public Entity() {}

    public Entity(int type, String reason, int count) {
      this.type = type;
      this.reason = reason;
      this.count = count;
    }

    @Override
    public String toString() {
      return "{" +
              "type=" + type + ", " +
              "reason='" + reason + '\'' +
              ", count=" + count +
              '}';
    }
  }
}
