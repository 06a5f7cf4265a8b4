/*
 * Read access to stored configs and to the running and limited package sets, plus clearing the
 * configs and an enabled flag.
 */
package com.brirevan.i3launcher;

import com.brirevan.api.antiaddiction.bean.DbAntiAddictionConfig;

import java.util.List;
import java.util.Set;

public interface AntiAddictionConfigSource {
    List<DbAntiAddictionConfig> getConfigs();

    void clearConfigs();

    Set<String> getRunningPackages();

    boolean isEnabled();

    Set<String> getLimitedPackages();
}
