/*
 * Plain holder pairing a data-center code with a list of EnvironmentConfig entries. Accessors
 * store and return the list reference itself without copying it, and toString prints both fields.
 */
package com.brirevan.i3launcher.develop.config.net;

import com.brirevan.i3launcher.EnvironmentConfig;

import java.util.List;

public class RouteInfo {
  private String dateCenterCode;
  private List<EnvironmentConfig> envs;

  public String getDateCenterCode() {
    return dateCenterCode;
  }

  public void setDateCenterCode(String dateCenterCode) {
    this.dateCenterCode = dateCenterCode;
  }

  public List<EnvironmentConfig> getEnvs() {
    return envs;
  }

  public void setEnvs(List<EnvironmentConfig> envs) {
    this.envs = envs;
  }

  @Override
  public String toString() {
    return "RouteInfo{" +
            "dateCenterCode='" + dateCenterCode + '\'' +
            ", envs=" + envs +
            '}';
  }
}
