package com.brirevan.dataservice.api.domain;

import android.os.Parcelable;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.ipc.client.ProtoParcelable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据点记录。
 *
 */
public final class DataPoint extends ProtoParcelable<DomainProto.DataPoint> {

  /**
   * Parcelable creator. Unparcelling goes through the protobuf parser and the private wrapping
   * constructor.
   */
  public static final Parcelable.Creator<DataPoint> CREATOR = createCreator(DataPoint::new, DomainProto.DataPoint.parser());

  /**
   * Wraps an already built proto. Outside callers use the byte[] constructor or Builder.
   */
  private DataPoint(DomainProto.DataPoint proto) {
    super(proto);
  }

  /**
   * Throws if the bytes are not a valid DataPoint message.
   */
  public DataPoint(byte[] bytes) throws InvalidProtocolBufferException {
    this(DomainProto.DataPoint.parseFrom(bytes));
  }

  /**
   * 获取数据类型
   *
   * @return 数据类型
   */
  public int getDataType() {
    return getProto().getDataType();
  }

  /**
   * 获取数据来源
   *
   * @return 数据来源
   */
  public String getDataSource() {
    return getProto().getDataSource();
  }

  /**
   * 获取开始时间
   *
   * @return 数据点起始时间, unix时间毫秒
   */
  public long getStartTimeAtMillis() {
    return getProto().getStartTimeAtMillis();
  }

  /**
   * 获取结束时间
   *
   * @return 数据点终止时间, unix时间毫秒
   */
  public long getEndTimeAtMillis2() {
    return getProto().getEndTimeAtMillis();
  }

  /**
   * 获取int类型的值
   *
   * @param fieldId 字段ID
   * @return 字段对应的int值, 不存在或不是int类型返回null
   */
  public Integer getIntValue(int fieldId) {
    // The null default lets an absent field be told apart from a stored value. Each field holds
    // one typed Value, and a getter for another type returns null rather than converting, e.g. a
    // field set by putIntValue gives null from getLongValue.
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
   * {@link DataPoint} builder
   *
   */
  public static class Builder {

    /**
     * Defaults that build() writes unless replaced: type -1, empty source, no values.
     */
    private int dataType = -1;
    private String dataSource = "";
    private long startTimeAtMillis = 0;
    private long endTimeAtMillis = 0;
    private final Map<Integer, DomainProto.Value> values = new HashMap<>();

    public Builder() {
      // A new point is stamped with the current time as both start and end. This differs from
      // Session.Builder, whose start stays 0.
      setStartAndEndTime(System.currentTimeMillis());
    }

    public Builder(DataPoint dataPoint) {
      dataType = dataPoint.getDataType();
      dataSource = dataPoint.getDataSource();
      startTimeAtMillis = dataPoint.getStartTimeAtMillis();
      endTimeAtMillis = dataPoint.getEndTimeAtMillis2();
      // Copies the value map, so later puts on this builder do not touch the source point.
      values.putAll(dataPoint.getProto().getValueMap());
    }

    /**
     * 设置数据类型
     *
     * @param dataType 数据类型
     * @return Builder
     */
    public Builder setDataType(int dataType) {
      this.dataType = dataType;
      return this;
    }

    /**
     * 设置数据来源
     *
     * @param dataSource 数据来源
     * @return Builder
     */
    public Builder setDataSource(String dataSource) {
      this.dataSource = dataSource;
      return this;
    }

    /**
     * 将起始时间和结束时间设置为同一时刻
     *
     * @param timeAtMillis 起止时间, unix时间毫秒
     * @return Builder
     */
    public Builder setStartAndEndTime(long timeAtMillis) {
      startTimeAtMillis = timeAtMillis;
      endTimeAtMillis = timeAtMillis;
      return this;
    }

    /**
     * 设置开始时间
     *
     * @param startTimeAtMillis 开始时间, unix时间毫秒
     * @return Builder
     */
    public Builder setStartTime(long startTimeAtMillis) {
      this.startTimeAtMillis = startTimeAtMillis;
      return this;
    }

    /**
     * 设置结束时间
     *
     * @param endTimeAtMillis 结束时间, unix时间毫秒
     * @return Builder
     */
    public Builder setEndTime(Long endTimeAtMillis) {
      // Takes a Long, but the field is a long, so the argument must not be null.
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
     * 构建数据点对象
     *
     * @return DataPoint
     */
    public DataPoint build() {
      // Fields are written exactly as held, with no check that start is not after end.
      DomainProto.DataPoint dataPoint = DomainProto.DataPoint.newBuilder()
          .setStartTimeAtMillis(startTimeAtMillis)
          .setEndTimeAtMillis(endTimeAtMillis)
          .setDataType(dataType)
          .setDataSource(dataSource)
          .putAllValue(values)
          .build();
      return new DataPoint(dataPoint);
    }
  }
}
