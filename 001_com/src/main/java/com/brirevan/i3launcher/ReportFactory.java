/*
 * Maps a mode id from 0 to 6 to a new parameters object or a new mode object, returning a fresh
 * instance on each call. Both switches use the same ids, so createParams(n) pairs with
 * createMode(n); id 3 gives SampleRateParams and QuantifyReportMode.
 */
package com.brirevan.i3launcher;

/**
 * 工厂模式 按条件分支创建各上报方式及其参数的实例
 */
public class ReportFactory {

    /**
     * 根据type 返回对应的模式参数实例
     * @param type          模式的handle
     * @return 模式参数实例
     */
    public static ReportParams createParams(int type){
        switch(type){
            case 0:
                return new RandomTimeParams();
            case 1:
                return new IntervalParams();
            case 2:
                return new PushParams();
            case 3:
                return new SampleRateParams();
            case 4:
                return new RealTimeParams();
            case 5:
                return new ExitParams();
            case 6:
                return new LaunchParams();
        }
        // Any id outside 0..6, such as -1 or 7, falls back to launch parameters.
        return new LaunchParams();
    }

    /**
     * 根据type 返回对应的模式实例
     * @param type          模式的handle
     * @return 模式实例
     */
    public static ReportMode createMode(int type){
        switch(type){
            case 0:
                return new RandomTimeReportMode();
            case 1:
                return new IntervalReportMode();
            case 2:
                return new PushReportMode();
            case 3:
                return new QuantifyReportMode();
            case 4:
                return new RealTimeReportMode();
            case 5:
                return new ExitReportMode();
            case 6:
                return new LaunchReportMode();
        }
        // Unknown ids likewise fall back to the launch mode, id 6.
        return new LaunchReportMode();
    }
}
