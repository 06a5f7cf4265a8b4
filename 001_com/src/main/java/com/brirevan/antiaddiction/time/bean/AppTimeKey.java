/*
 * Key for per-app time records. Two keys match on package name alone unless both class names are
 * non-empty and the receiving key is marked fusion, in which case class names must match too.
 * hashCode uses only the package, so it stays consistent with equals.
 */
package com.brirevan.antiaddiction.time.bean;

import java.util.Objects;

public class AppTimeKey {
    private final String packageName;// 应用融合包名
    private boolean isFusion;// 是否是融合包名
    private final String className; // 应用融合的类名

    public AppTimeKey(String packageName, boolean isFusion, String className) {
        this.packageName = packageName;
        this.isFusion = isFusion;
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public boolean isFusion() {
        return isFusion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppTimeKey key = (AppTimeKey) o;
        // Only the receiving key's isFusion decides; with package p, a fusion key with class C1
        // and a plain key with class C2 compare false one way and true the other.
        if (key.className != null && !key.className.equals("") && className != null && !className.equals("")) {
            if (!isFusion) {
                return key.packageName.equals(packageName);
            } else {
                // True only when both class name and package name are equal.
                return !(!key.className.equals(this.className) || !key.packageName.equals(packageName));
            }
        } else {
            // A null or empty class name on either side falls back to package-only matching.
            return key.packageName.equals(packageName);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the package only, as every equal pair shares it.
        return Objects.hash(packageName);
    }

    @Override
    public String toString() {
        return "AppBean{" +
                packageName +
                "-" + className +
                "-" + isFusion +
                "}";
    }
}
