/*
 * Measures how long the push state machine stays in each named state and keeps a per-state running
 * average in a JSON list inside the string value. Entering a state stamps a start time and
 * remembers the state. Leaving that same state, or the zero alarm, turns the elapsed time into a
 * sample for the state's name. The start time and the cached state are static, so all instances
 * share a single timer.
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

/**
 * description 推送状态机平均保持时长，格式为 key 为 state，value 为具体的时长
 * {
 * "list":[
 * {"stateName": "xxx", "avgDuration": 12330}
 * ]
 * }
 *
 */
public class AvgPushStateKeepDurationIndex extends BaseStringIndex {

  private static final String TAG = LogTag.tag("AvgPushStateKeepDurationIndex");

  public AvgPushStateKeepDurationIndex() {
    super(IndexManager.INDEX.avg_push_state_keep_duration, "推送状态机平均保持时长");
  }

  private static long pushStateIntoTimeInMillis = -1;

  private static PushBaseState cachePushState = null;

  @Override
  public void onPushStateInto(PushBaseState state) {
    // Only the first entry starts timing; further entries are ignored until a leave or update()
    // clears the start time.
    if (pushStateIntoTimeInMillis == -1) {
      pushStateIntoTimeInMillis = System.currentTimeMillis();
      cachePushState = state;
    }

  }

  @Override
  public void onPushStateLeave(PushBaseState state) {
    // Identity comparison: only leaving the exact state instance being timed records a duration.
    // The cache and the start time are cleared in either case.
    if (cachePushState == state) {
      update(state,false);
    }
    cachePushState = null;
    pushStateIntoTimeInMillis = -1;
  }

  /**
   * Records the time spent so far and restarts the timer while keeping the cached state. The later
   * leave then adds only the remainder as a separate sample.
   */
  @Override
  public void onZeroAlarm() {
    if (cachePushState != null) {
      update(cachePushState,true);
    }
  }

  /**
   * Returns without touching storage when the state is null, its name is empty or no start time is
   * set.
   */
  private void update(PushBaseState state,boolean reCal) {
    if (state == null) {
      return;
    }
    String stateName = state.getStateName();
    if (TextUtils.isEmpty(stateName)) {
      return;
    }
    if (pushStateIntoTimeInMillis == -1) {
      return;
    }
    Value value = null;
    try {
      value = JSONUtil.fromJSON(getValue(), Value.class);
    } finally {
      // A null parse result starts an empty list, so the first sample for any state is appended.
      if (value == null) {
        // 初始化
        value = new Value(new ArrayList<>());
      }
    }
    ArrayList<Entity> list = value.list;
    int size = list.size();
    boolean isOld = false;
    int costTime = (int) (System.currentTimeMillis() - pushStateIntoTimeInMillis);
    for (int i = 0; i < size; i++) {
      Entity entity = list.get(i);
      if (stateName.equals(entity.stateName)) {
        // Uses the same halve-and-round average as the number metrics. Entering at 0, a zero alarm
        // at 5000 and leaving at 8000 give samples 5000 and 3000, which average to (5000 + 3000) /
        // 2 + 0.5 = 4000.5, cast to 4000.
        entity.avgDuration = entity.avgDuration == 0 ? costTime : (int) (((float) entity.avgDuration + costTime) / 2 + 0.5f);
        isOld = true;
        break;
      }
    }
    if (!isOld) {
      list.add(new Entity(stateName,costTime));
    }
    String json = JSONUtil.toJSON(value);
    updateValue(json);
    pushStateIntoTimeInMillis = -1;
    if (reCal) {
      pushStateIntoTimeInMillis = System.currentTimeMillis();
    }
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

    String stateName;
    int avgDuration;

    public Entity() {}

    public Entity(String stateName, int avgDuration) {
      this.stateName = stateName;
      this.avgDuration = avgDuration;
    }

    @Override
    public String toString() {
      return "{" +
              "state=" + stateName +
              ", avgDuration=" + avgDuration +
              '}';
    }
  }
}
