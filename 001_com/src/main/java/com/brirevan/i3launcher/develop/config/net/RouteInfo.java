package com.brirevan.i3launcher.develop.config.net;

import java.util.List;

public class RouteInfo {
  private String dateCenterCode;
  private List<EnvsBean> envs;

  public String getDateCenterCode() {
    return dateCenterCode;
  }

  public void setDateCenterCode(String dateCenterCode) {
    this.dateCenterCode = dateCenterCode;
  }

  public List<EnvsBean> getEnvs() {
    return envs;
  }

  public void setEnvs(List<EnvsBean> envs) {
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
