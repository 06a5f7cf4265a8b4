/*
 * Singleton that holds reporting state and runs uploads. doReport passes a gate of context, stop
 * flag and the stored report_usable setting, then builds the mode chosen in ReportConfig and
 * uploads through the config's transformer. sendStartupReport skips the stop flag and the chosen
 * mode, and always uploads in real-time mode. The nested builder edits the config object from
 * ConfigManager directly and may start report modes as it goes, so setReportType must come before
 * the range, period and count setters.
 */
package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.List;

public class ReportController {

    private static final String TAG = "ReportController";
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile ReportController instance;
    private int reportCount;
    /**
     * Set by ReportAgent.cancelReport and cleared by startReport and reportOnStart; while it is
     * true, doReport returns without uploading.
     */
    private boolean stopReport;
    /**
     * Volatile so that a flag changed on one thread is seen by getters on other threads.
     */
    private volatile boolean gdprEnable = false;
    private volatile boolean uploadEnable = true;

    public static ReportController getInstance() {
        if (instance == null) {
            synchronized (ReportController.class) {
                if (instance == null) {
                    instance = new ReportController();
                }
            }

        }
        return instance;
    }

    private ReportController() {
    }

    private ReportMode reporter;

    /**
     * The config is stored before the database is opened and the record count is loaded. When
     * there is no application context, the method logs a code and returns with nothing set up.
     */
    public void initialize(UploadConfig config) {
        if (AppContext.isApplicationNull()) {
            Logger.warning(TAG, "02040101");
            return;
        }

        ConfigManager.setConfig(config);
        ReportDatabaseManager.getInstance(AppContext.getApplication()).init();
        ReportDao.getInstance().loadRecordCount();
    }

    protected void setStopReport(boolean stopReport) {
        this.stopReport = stopReport;
    }

    protected boolean getStopReport() {
        return stopReport;
    }

    public boolean getGdprEnable() {
        return gdprEnable;
    }

    public void setGdprEnable(boolean gdprEnable) {
        Logger.info(TAG, "setGdprEnable: " + gdprEnable);
        this.gdprEnable = gdprEnable;
    }

    public boolean getUploadEnable() {
        return uploadEnable;
    }

    public void setUploadEnable(boolean uploadEnable) {
        Logger.info(TAG, "setUploadEnable: " + uploadEnable);
        this.uploadEnable = uploadEnable;
    }

    protected void doReport(int type, int batchSize) {
        if (AppContext.isApplicationNull()) {
            if (DebugConfig.enabled) {
                Logger.warning(TAG, "获取上下文失败");
            }
            return;
        }

        if (stopReport) {
            Logger.warning(TAG, "bigdata stopReport was true,do not do report task");
            return;
        }

        // A stored report_usable value takes priority, and the config's enabled flag is used only
        // as the default when no value is stored.
        if (!ReportSettings.getInstance().getBoolean("report_usable",
                ConfigManager.getConfig().enabled)) {
            if (DebugConfig.enabled) {
                Logger.warning(TAG, "DA上报模块 已关闭");
            }
            return;
        }

        // A new reporter is built on each call from the mode number that setReportType stored.
        ReportMode reporter = ReportFactory.createMode(ReportConfig.getCurrentReportMode());
        reporter.setPending(true);
        Logger.debug(TAG, "bigData doReport !!!");
        reporter.upload(AppContext.getApplication(), ConfigManager.getConfig().transformer, type,
                batchSize);
    }

    /**
     * Synchronized so that concurrent startup reports run one at a time. It reads enabled from the
     * config rather than the stored setting, and it does not check the stop flag.
     */
    protected synchronized void sendStartupReport() {
        if (!ConfigManager.getConfig().enabled) {
            if (DebugConfig.enabled) {
                Logger.warning(TAG, "DA上报模块 已关闭");
            }
            return;
        }

        if (AppContext.isApplicationNull()) {
            Logger.warning(TAG, "02040102");
            return;
        }

        // Always real-time with the override on, whatever mode is chosen in ReportConfig, and type
        // 4 is passed.
        RealTimeReportMode reporter = new RealTimeReportMode();
        reporter.setRealTimeOverride(true);
        reporter.upload(AppContext.getApplication(), ConfigManager.getConfig().transformer,
                4, ReportConfig.getReportBatchSize());
    }

    public static final class ReportControllerBuilder {

        /**
         * The builder edits the object that ConfigManager.getConfig returned, and build returns
         * that same object.
         */
        private final UploadConfig config = ConfigManager.getConfig();

        public ReportControllerBuilder() {
        }

        public ReportControllerBuilder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return ReportControllerBuilder.this;
        }

        public ReportControllerBuilder setDebug(boolean isDebug) {
            config.debugMode = isDebug;
            return ReportControllerBuilder.this;
        }

        public ReportControllerBuilder setOfflineCache(boolean offlineCache) {
            config.retryEnabled = offlineCache;
            return ReportControllerBuilder.this;
        }

        /**
         * setUrl also writes uploadUrl, so whichever of the two is called last decides the
         * endpoint.
         */
        public ReportControllerBuilder useProductionUrl(boolean useProduction) {
            if (useProduction) {
                config.uploadUrl = "https://prod.report.example/";
            } else {
                config.uploadUrl = "https://test.report.example/";
            }
            return ReportControllerBuilder.this;
        }

        public ReportControllerBuilder setUrl(String url) {
            config.uploadUrl = url;
            return ReportControllerBuilder.this;
        }

        /**
         * 设置上传模式
         *
         * @param reportMode 上报模式
         */
        public ReportControllerBuilder setReportType(int reportMode) {
            // Stored first because setRangeTrigger, setPeriodTrigger and setCountTrigger check
            // this value and do nothing unless it matches.
            ReportConfig.setCurrentReportMode(reportMode);

            // 模式 0、1、3 由对应的触发参数设置方法启动，其余模式在此直接启动
            if (reportMode == 3
                    || reportMode == 1
                    || reportMode == 0) {
                return ReportControllerBuilder.this;
            }

            // Every other mode starts at once, with default parameters from the factory.
            ReportMode reportAgent = ReportFactory.createMode(reportMode);
            reportAgent.onModeSwitch(AppContext.getApplication(),
                    ReportFactory.createParams(reportMode));
            return ReportControllerBuilder.this;
        }

        /**
         * 设置第一次自动上拉因素
         *
         * @param type 1指按时间，2是指按type,0是指按优先级
         * @param params 传入根据参数类型的参照参数数组对应转换，比如按时间，可以传 开始时间 |
         * 结束时间 | 时间窗长度
         */
        public ReportControllerBuilder setTrigger(int type, String params) {
            Transformer condition;
            // Type 2 reads pipe-separated event types and skips parts that are not integers, so
            // "1|x|3" yields [1, 3].
            if (type == 2) {

                List<Integer> typeList = new ArrayList<>();
                // The pipe is escaped because split takes a regex, and a bare | would split
                // between every character.
                String[] paramsList = params.split("\\|");
                if (paramsList.length > 0) {
                    for (String parameter : paramsList) {
                        try {
                            typeList.add(Integer.parseInt(parameter));
                        } catch (Exception ignored) {
                            if (DebugConfig.enabled) {
                                Logger.warning(TAG, "传入的类型非法");
                            }
                        }

                    }
                }

                // If no part parses, the list is empty and TypeCondition.resolveType later gives
                // FALLBACK_RESULT.
                condition = new EventTypeFilter(new TypeCondition().setTypes(typeList));
            } else if (type == 1) {
                TimeCondition timeCondition = new TimeCondition();
                String[] parts = params.split("\\|");
                // Exactly three parts, start|end|duration, are needed; with any other count all
                // three stay UNSET_VALUE.
                if (parts.length == 3) {
                    try {
                        // A parse failure partway through keeps the values already set. With
                        // "100|x|5", start is 100 while end and duration stay -1, and that
                        // resolves to TYPE_AFTER.
                        timeCondition.setStartTime(Long.parseLong(parts[0]))
                                .setEndTime(Long.parseLong(parts[1]))
                                .setDuration(Long.parseLong(parts[2]));
                    } catch (Exception e) {
                        if (DebugConfig.enabled) {
                            Logger.warning(TAG, "传入的时间戳异常");
                        }
                    }

                }
                condition = new TimeTransformer(timeCondition);
            } else {
                // Any other type, including 0, is read as a priority; a value that is not an
                // integer leaves it at UNSET_VALUE, so resolveType gives FALLBACK_RESULT.
                PriorityCondition priorityCondition = new PriorityCondition();
                try {
                    priorityCondition.setPriority(Integer.parseInt(params));
                } catch (Exception e) {
                    if (DebugConfig.enabled) {
                        Logger.debug(TAG, "传入优先级参数非法");
                    }
                }
                condition = new PriorityTransformer(priorityCondition);
            }

            // Each call replaces the previous trigger, so the last setTrigger decides the
            // transformer.
            config.transformer = condition;
            return ReportControllerBuilder.this;
        }


        /**
         * 如果上报模式设置为了随机窗模式，则可以设置窗口
         *
         * @param rangeStart 开始时间
         * @param rangeEnd 结束时间
         */
        public ReportControllerBuilder setRangeTrigger(int rangeStart,
                int rangeEnd,
                int hourNum) {

            // Acts only when setReportType has already chosen mode 0; otherwise the call does
            // nothing. The three arguments are stored as hour, minute and second just as given.
            if (ReportConfig.getCurrentReportMode() == 0) {
                RandomTimeParams params = new RandomTimeParams();
                params.setHour(rangeStart);
                params.setMinute(rangeEnd);
                params.setSecond(hourNum);
                ReportMode randomTime = ReportFactory.createMode(0);
                randomTime.onModeSwitch(AppContext.getApplication(), params);
            }
            return ReportControllerBuilder.this;
        }

        /**
         * 周期上报时的周期参数
         */
        public ReportControllerBuilder setPeriodTrigger(long sampleRate) {
            // Acts only when mode 3 was chosen earlier; otherwise the call is ignored.
            if (ReportConfig.getCurrentReportMode() == 3) {
                SampleRateParams params = new SampleRateParams();
                params.setSampleRate(sampleRate);
                ReportMode reportAgent = ReportFactory.createMode(3);
                reportAgent.onModeSwitch(AppContext.getApplication(), params);
            }
            return ReportControllerBuilder.this;
        }

        /**
         * 阈值上报的阈值设置
         */
        public ReportControllerBuilder setCountTrigger(long interval) {
            // Acts only when mode 1 was chosen earlier; otherwise the call is ignored.
            if (ReportConfig.getCurrentReportMode() == 1) {
                IntervalParams params = new IntervalParams();
                params.setInterval(interval);
                ReportMode reportAgent = ReportFactory.createMode(1);
                reportAgent.onModeSwitch(AppContext.getApplication(), params);
            }
            return ReportControllerBuilder.this;
        }

        /**
         * 是否强行上报
         */
        public ReportControllerBuilder setForceReport(boolean forceReport) {
            config.strictMode = forceReport;
            return ReportControllerBuilder.this;
        }

        public UploadConfig build() {
            return config;
        }

    }

}
