package com.brirevan.i3launcher;

/**
 * 包名信息。
 *
 */
public interface PackageNameProvider {
    /**
     * 获取包名。
     *
     * @return 包名
     */
    String getPackageName();
}
