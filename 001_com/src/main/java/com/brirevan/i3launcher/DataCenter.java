/*
 * Gson-mapped value object that pairs a data-center code with a list of environment
 * configurations. The constructor stores the list reference as given, and the getter returns that
 * same reference.
 */
package com.brirevan.i3launcher;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataCenter {
    @SerializedName("dateCenterCode")
    private final String dateCenterCode;
    @SerializedName("envs")
    private final List<EnvironmentConfig> envs;

    public DataCenter(String dateCenterCode, List<EnvironmentConfig> envs) {
        this.dateCenterCode = dateCenterCode;
        this.envs = envs;
    }

    public String getDateCenterCode() {
        return dateCenterCode;
    }

    public List<EnvironmentConfig> getEnvs() {
        return envs;
    }
}
