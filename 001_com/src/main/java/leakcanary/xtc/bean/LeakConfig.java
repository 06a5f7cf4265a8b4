package leakcanary.xtc.bean;

/**
 * 内存泄漏检测配置（模块3063的附加属性，JSON）；缺省值与LeakCanary默认配置一致
 */
public class LeakConfig {

  /** 应用可见时，保留对象达到该数量才dump内存 */
  public int retainedVisibleThreshold = 5;

  /** 最多保存的hprof文件数 */
  public int maxStoredHeapDumps = 7;

  @Override public String toString() {
    return "LeakConfig{retainedVisibleThreshold=" + retainedVisibleThreshold
        + ", maxStoredHeapDumps=" + maxStoredHeapDumps + '}';
  }
}
