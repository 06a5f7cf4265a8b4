package com.brirevan.im.core.common.dav2.frame;

/**
 * description 埋点指标定义
 *
 */
public interface Indexable<T> extends IEvent {

  /**
   * Storage key; values are stored under this key plus "_Value".
   */
  String getKey();

  /**
   * 此方法禁止重写，使用 {@link #getValue()} 时建议暴露属性作为指标变量读取
   */
  T getValue();

  /**
   * 保存数据
   */
  void save();

  /**
   * 将数据重置到默认值
   */
  void reset();

  /**
   * 读取原始保存的数据
   */
  void load();
}
