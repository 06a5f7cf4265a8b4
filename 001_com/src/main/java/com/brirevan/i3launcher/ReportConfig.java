/*
 * Reads and writes report scheduling settings in SpUtils under fixed keys, each getter supplying a
 * default while nothing is stored; the batch size alone is a constant and is never stored.
 */
package com.brirevan.i3launcher;

public class ReportConfig {


    public static void setCurrentReportMode(int reportMode){
        SpUtils.getInstance().putInt("current_report_mode",reportMode);
    }

    public static int getCurrentReportMode(){
        // The default is 6 when BigDataConfig.deviceType equals "phone" and 3 for any other value,
        // used only until setCurrentReportMode stores one.
        int defaultReportMode = BigDataConfig.deviceType.equals("phone") ? 6:3;
        return SpUtils.getInstance().getInt("current_report_mode",defaultReportMode);
    }


    /**
     * 触发上传的条数阈值
     */
    public static long getReportQuantity(){
       return SpUtils.getInstance().getLong("report_quantity",100L);
    }

    public static void setReportQuantity(long reportQuantity){
        SpUtils.getInstance().putLong("report_quantity",reportQuantity);
    }

    /**
     * 上传周期
     */
    public static long getReportPeriod(){
        return SpUtils.getInstance().getLong("report_period",300L);
    }

    public static void setReportPeriod(long reportPeriod){
        SpUtils.getInstance().putLong("report_period",reportPeriod);
    }


    /**
     * 上一次上传的时间戳
     */
    public static long getReportLastTime(){
        // Stays 0 until setReportLastTime stores a value.
        return SpUtils.getInstance().getLong("report_last_time",0L);
    }

    public static void setReportLastTime(long reportLastTime){
         SpUtils.getInstance().putLong("report_last_time",reportLastTime);
    }


    /**
     * 定点上传时间, 以 | 分隔, 默认 0|0|0
     */
    public static String getReportFixTime(){
       // Returned as the raw string, neither split on | nor validated here.
       return SpUtils.getInstance().getString("report_fix_time","0|0|0");
    }

    public static void setReportFixTime(String reportFixTime){
        SpUtils.getInstance().putString("report_fix_time",reportFixTime);
    }




    /**
     * 批量上传条数, 固定为10条
     */
    public static int getReportBatchSize(){
        return 10;
    }
}
