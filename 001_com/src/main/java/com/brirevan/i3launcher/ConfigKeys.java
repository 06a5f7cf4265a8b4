/*
 * Groups string keys and numeric constants into two nested interfaces, one for data upload state
 * and one for traffic limit settings. Fields declared in an interface are implicitly public,
 * static and final, so each one is a compile-time constant.
 */
package com.brirevan.i3launcher;

public interface ConfigKeys
{
  interface DataUploadKeys {
    public static final String versionName = "version_name";
    public static final String localNumber = "local_number";
    public static final String dataOutFirstUpload = "data_out_first_upload";
    /** 初始数据是否上传*/
    public static final String initDataOutUpload = "init_data_out_upload";
    
  }
  
  interface TrafficLimitKeys {
    public static final String TRAFFIC_LIMIT_SET = "TRAFFIC_LIMIT_SET";
    public static final String warningByteKey = "warning_byte";
    public static final String limitStatusKey = "limit_status";
    public static final String cycleDayKey = "cycle_day";
    public static final String pushDayKey = "push_day";
    public static final String thresholdKey = "threshold";
    public static final String updateStatusKey = "update_status";
    
    /**
     * flagOff and flagOn are the int values 0 and 1.
     */
    public static final int flagOff = 0;
    public static final int flagOn = 1;
    
    /**
     * Each delay is a count times 1000L: 5 * 1000L gives 5000, so shortDelayMs and mediumDelayMs
     * both equal 5000, longDelayMs is 10000 and retryDelayMs is 3000. The L suffix makes the
     * product a long.
     */
    public static final long shortDelayMs = 5 * 1000L;
    public static final long mediumDelayMs = 5 * 1000L;
    public static final long longDelayMs = 10 * 1000L;
    public static final long retryDelayMs = 3 * 1000L;
  }

}
