package com.brirevan.dataservice.api.domain;

import android.os.Parcelable;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.ipc.client.ProtoParcelable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 会话信息记录。
 *
 */
public final class Session extends ProtoParcelable<DomainProto.Session> {

  /**
   * Parcelable creator. Unparcelling goes through the protobuf parser and the private wrapping
   * constructor.
   */
  public static final Parcelable.Creator<Session> CREATOR = createCreator(Session::new, DomainProto.Session.parser());

  private Session(DomainProto.Session proto) {
    super(proto);
  }

  /**
   * Throws if the bytes are not a valid Session message.
   */
  public Session(byte[] bytes) throws InvalidProtocolBufferException {
    this(DomainProto.Session.parseFrom(bytes));
  }

  /**
   * 获取会话ID
   *
   * @return 会话ID
   */
  public String getId2() {
    return getProto().getId();
  }

  /**
   * 获取会话类型
   *
   * @return 会话类型
   */
  public int getSessionType() {
    return getProto().getSessionType();
  }

  /**
   * 获取会话来源
   *
   * @return 会话来源
   */
  public String getSessionSource() {
    return getProto().getSessionSource();
  }

  /**
   * 获取开始时间
   *
   * @return 会话开始时间
   */
  public long getStartTimeAtMillis() {
    return getProto().getStartTimeAtMillis();
  }

  /**
   * 获取结束时间
   *
   * @return 会话结束时间, 可能为null
   */
  public Long getEndTimeAtMillis() {
    // The has-check tells an unset end from an end of 0. A session built without an end time
    // returns null here.
    return getProto().hasEndTimeAtMillis() ? getProto().getEndTimeAtMillis() : null;
  }

  /**
   * 获取int类型的值
   *
   * @param fieldId 字段ID
   * @return 字段对应的int值, 不存在或不是int类型返回null
   */
  public Integer getIntValue(int fieldId) {
    // The null default lets an absent field be told apart from a stored value. A getter for
    // another type returns null rather than converting, e.g. a field set by putDoubleValue gives
    // null from getFloatValue.
    DomainProto.Value value = getProto().getValueOrDefault(fieldId, null);
    return value != null && value.hasIntVal() ? value.getIntVal() : null;
  }

  /**
   * 获取long类型的值
   *
   * @param fieldId 字段ID
   * @return 字段对应的long值, 不存在或不是long类型返回null
   */
  public Long getLongValue(int fieldId) {
    DomainProto.Value value = getProto().getValueOrDefault(fieldId, null);
    return value != null && value.hasLongVal() ? value.getLongVal() : null;
  }

  /**
   * 获取float类型的值
   *
   * @param fieldId 字段ID
   * @return 字段对应的float值, 不存在或不是float类型返回null
   */
  public Float getFloatValue(int fieldId) {
    DomainProto.Value value = getProto().getValueOrDefault(fieldId, null);
    return value != null && value.hasFloatVal() ? value.getFloatVal() : null;
  }

  /**
   * 获取double类型的值
   *
   * @param fieldId 字段ID
   * @return 字段对应的double值, 不存在或不是double类型返回null
   */
  public Double getDoubleValue(int fieldId) {
    DomainProto.Value value = getProto().getValueOrDefault(fieldId, null);
    return value != null && value.hasDoubleVal() ? value.getDoubleVal() : null;
  }

  /**
   * 获取String类型的值
   *
   * @param fieldId 字段ID
   * @return 字段对应的String值, 不存在或不是String类型返回null
   */
  public String getStringValue(int fieldId) {
    DomainProto.Value value = getProto().getValueOrDefault(fieldId, null);
    return value != null && value.hasStringVal() ? value.getStringVal() : null;
  }

  /**
   * 获取ByteBuffer类型的值
   *
   * @param fieldId 字段ID
   * @return 字段对应的ByteBuffer值, 不存在或不是ByteBuffer类型返回null
   */
  public ByteBuffer getByteBufferValue(int fieldId) {
    DomainProto.Value value = getProto().getValueOrDefault(fieldId, null);
    // Read-only view over the stored bytes, so callers cannot change the value through it.
    return value != null && value.hasByteArrayVal() ? value.getByteArrayVal().asReadOnlyByteBuffer() : null;
  }

  /**
   * 获得字节数组
   *
   * @return 字节数组
   */
  byte[] toByteArray() {
    // Package-private so only this package gets the raw encoded form.
    return getProto().toByteArray();
  }

  /**
   * {@link Session} builder.
   *
   */
  public static class Builder {

    /**
     * Defaults that build() writes unless replaced: empty id, type -1, empty source, start 0. A
     * null end means no end time. Unlike DataPoint.Builder, the start is not stamped with the
     * current time.
     */
    private String id = "";
    private int sessionType = -1;
    private String sessionSource = "";
    private long startTimeAtMillis = 0;
    private Long endTimeAtMillis = null;
    private final Map<Integer, DomainProto.Value> values = new HashMap<>();

    public Builder() {
    }

    public Builder(Session session) {
      id = session.getId2();
      sessionType = session.getSessionType();
      sessionSource = session.getSessionSource();
      startTimeAtMillis = session.getStartTimeAtMillis();
      // A source session without an end time yields null here, so the copy also stays without one.
      endTimeAtMillis = session.getEndTimeAtMillis();
      // Copies the value map, so later puts on this builder do not touch the source session.
      values.putAll(session.getProto().getValueMap());
    }

    /**
     * 设置session id
     *
     * @param id sessionId
     * @return Builder
     */
    public Builder setId(String id) {
      this.id = id;
      return this;
    }

    /**
     * 设置会话类型
     *
     * @param sessionType 会话类型
     * @return Builder
     */
    public Builder setSessionType(int sessionType) {
      this.sessionType = sessionType;
      return this;
    }

    /**
     * 设置会话来源
     *
     * @param sessionSource 会话来源
     * @return Builder
     */
    public Builder setSessionSource(String sessionSource) {
      this.sessionSource = sessionSource;
      return this;
    }

    /**
     * 设置会话开始时间
     *
     * @param startTimeAtMillis 开始时间, unix毫秒时间
     * @return Builder
     */
    public Builder setStartTime(long startTimeAtMillis) {
      this.startTimeAtMillis = startTimeAtMillis;
      return this;
    }

    /**
     * 设置会话结束时间
     *
     * @param endTimeAtMillis 结束时间, unix毫秒时间
     * @return Builder
     */
    public Builder setEndTime(Long endTimeAtMillis) {
      // Null is allowed and clears the end time, so build() leaves the field unset.
      this.endTimeAtMillis = endTimeAtMillis;
      return this;
    }

    /**
     * 设置int类型的值到指定字段, 其他类型值会被移除
     *
     * @param field 字段
     * @param value 值
     * @return Builder
     */
    public Builder putIntValue(int field, Integer value) {
      // A null value removes the field. Since the map holds one Value per field, any put replaces
      // whatever type was stored before.
      if (value == null) {
        values.remove(field);
        return this;
      }

      DomainProto.Value fieldValue = DomainProto.Value.newBuilder().setIntVal(value).build();
      values.put(field, fieldValue);
      return this;
    }

    /**
     * 设置long类型的值到指定字段, 其他类型值会被移除
     *
     * @param field 字段
     * @param value 值
     * @return Builder
     */
    public Builder putLongValue(int field, Long value) {
      if (value == null) {
        values.remove(field);
        return this;
      }

      DomainProto.Value fieldValue = DomainProto.Value.newBuilder().setLongVal(value).build();
      values.put(field, fieldValue);
      return this;
    }

    /**
     * 设置float类型的值到指定字段, 其他类型值会被移除
     *
     * @param field 字段
     * @param value 值
     * @return Builder
     */
    public Builder putFloatValue(int field, Float value) {
      if (value == null) {
        values.remove(field);
        return this;
      }

      DomainProto.Value fieldValue = DomainProto.Value.newBuilder().setFloatVal(value).build();
      values.put(field, fieldValue);
      return this;
    }

    /**
     * 设置double类型的值到指定字段, 其他类型值会被移除
     *
     * @param field 字段
     * @param value 值
     * @return Builder
     */
    public Builder putDoubleValue(int field, Double value) {
      if (value == null) {
        values.remove(field);
        return this;
      }

      DomainProto.Value fieldValue = DomainProto.Value.newBuilder().setDoubleVal(value).build();
      values.put(field, fieldValue);
      return this;
    }

    /**
     * 设置String类型的值到指定字段, 其他类型值会被移除
     *
     * @param field 字段
     * @param value 值
     * @return Builder
     */
    public Builder putStringValue(int field, String value) {
      if (value == null) {
        values.remove(field);
        return this;
      }

      DomainProto.Value fieldValue = DomainProto.Value.newBuilder().setStringVal(value).build();
      values.put(field, fieldValue);
      return this;
    }

    /**
     * 设置ByteBuffer类型的值到指定字段, 其他类型值会被移除
     *
     * @param field 字段
     * @param value 值
     * @return Builder
     */
    public Builder putByteBufferValue(int field, ByteBuffer value) {
      if (value == null) {
        values.remove(field);
        return this;
      }

      // copyFrom reads the buffer's remaining bytes into a new copy, so later writes to the buffer
      // do not change the stored value.
      DomainProto.Value fieldValue = DomainProto.Value.newBuilder().setByteArrayVal(ByteString.copyFrom(value)).build();
      values.put(field, fieldValue);
      return this;
    }

    /**
     * 构建Session对象
     *
     * @return Session
     */
    public Session build() {
      DomainProto.Session.SessionBuilder builder = DomainProto.Session.newBuilder()
          .setId(id)
          .setSessionType(sessionType)
          .setSessionSource(sessionSource)
          .setStartTimeAtMillis(startTimeAtMillis)
          .putAllValue(values);
      // The end is set only when present, so hasEndTimeAtMillis stays false and getEndTimeAtMillis
      // returns null for a session with no end.
      if (endTimeAtMillis != null) {
        builder.setEndTimeAtMillis(endTimeAtMillis);
      }
      return new Session(builder.build());
    }
  }
}
