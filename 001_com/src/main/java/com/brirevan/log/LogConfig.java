/*
 * Holds the logging settings and, through its nested Builder, installs the process-wide logger. A
 * caller starts with newBuilder(), sets options on the Builder, then calls build with a BuildMode.
 * build copies the current builder fields into a new LogConfig through createConfig and passes it
 * to the chosen mode. The Android mode may switch file logging on, chains several loggers that all
 * receive this same config object, and registers the crash handler. The Java mode ignores the
 * config. build does not return the config, so its setters only change the object the Android
 * loggers were given.
 */
package com.brirevan.log;

import android.content.Context;

import com.brirevan.i3launcher.AsyncLogger;
import com.brirevan.i3launcher.FilteredLogger;
import com.brirevan.i3launcher.FormattedLogger;
import com.brirevan.i3launcher.LogManager;
import com.brirevan.i3launcher.LogcatLogger;
import com.brirevan.log.crash.CrashHandler;
import com.brirevan.log.logger.StandardOutLogger;

/**
 * 日志配置
 */

public class LogConfig {

    private boolean enabled; // 是否启用
    private boolean fileLogging; // 是否文本写入
    private String tag; // 全局统一Tag
    private String folder; // 日志目录
    private String fileName; // 日志文件
    private ILogger.Level level; // 日志等级
    private String channel; // 频道
    private boolean stackTrace;
    private String tagPrefix;
    /**
     * The constructor and Builder never assign this, so it keeps -1 until code sets the public
     * field directly.
     */
    public int priority = -1;
    /**
     * Comes from Builder.setContext and stays null if that was never called.
     */
    public Context context;
    private boolean threadInfo;

    public String getChannel() {
        return channel;
    }

    public String getTagPrefix() {
        return tagPrefix;
    }

    public void setTagPrefix(String tagPrefix) {
        this.tagPrefix = tagPrefix;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFileLogging() {
        return fileLogging;
    }

    /**
     * Package-private, so only code in com.brirevan.log, such as BuildMode, can change file logging
     * after the config is built.
     */
    void setFileLogging(boolean fileLogging) {
        this.fileLogging = fileLogging;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFolder() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }

    public ILogger.Level getLevel() {
        return level;
    }

    public void setLevel(ILogger.Level level) {
        this.level = level;
    }

    public boolean isStackTrace() {
        return stackTrace;
    }

    public boolean isThreadInfo() {
        return threadInfo;
    }

    /**
     * Only createConfig calls this. The flavor argument is stored as the tag prefix, not as a
     * separate field.
     */
    private LogConfig(boolean enabled,
                      boolean fileLogging,
                      String tag,
                      String folder,
                      String fileName,
                      String flavor,
                      ILogger.Level level,
                      String channel,
                      boolean stackTrace,
                      Context context,
                      boolean threadInfo) {
        this.enabled = enabled;
        this.fileLogging = fileLogging;
        this.tag = tag;
        this.folder = folder;
        this.fileName = fileName;
        // createConfig resolves flavor before this point, so an empty flavor arrives here already
        // replaced by the channel.
        this.tagPrefix = flavor;
        this.level = level;
        this.channel = channel;
        this.stackTrace = stackTrace;
        this.context = context;
        this.threadInfo = threadInfo;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Defaults when a setter is not called: logging enabled, no file logging, Debug level,
         * empty strings for folder, file name and channel, and a null tag.
         */
        private boolean enabled = true;
        private boolean fileLogging = false;
        private String tag;
        private String folder = "";
        private String fileName = "";
        private String channel = "";
        /**
         * No Builder method changes flavor, so it stays empty and createConfig always passes the
         * channel as the tag prefix.
         */
        private String flavor = "";
        private boolean stackTrace = false;
        private ILogger.Level level = ILogger.Level.Debug;
        private Context context;
        private boolean threadInfo = false;

        /**
         * Package-private, so callers outside com.brirevan.log obtain a Builder through
         * LogConfig.newBuilder().
         */
        Builder() {
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setFileLogging(boolean fileLogging) {
            this.fileLogging = fileLogging;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setFolder(String folder) {
            this.folder = folder;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setStackTrace(boolean stackTrace) {
            this.stackTrace = stackTrace;
            return this;
        }

        public Builder setThreadInfo(boolean threadInfo) {
            this.threadInfo = threadInfo;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Each call creates a fresh LogConfig, so calling build twice gives each mode its own
         * config object.
         */
        public void build(BuildMode mode, Object... input) {
            mode.build(createConfig(), input);
        }

        public enum BuildMode {
            Android {
                @Override
                public void build(LogConfig config, Object... input) {
                    // Android mode overrides the builder's choice: setEnabled(true) with
                    // setFileLogging(false) still ends with file logging on. A disabled config
                    // keeps whatever was set.
                    if (config.isEnabled()) {
                        config.setFileLogging(true);
                    }
                    // Each logger wraps the one before it. The FilteredLogger is outermost and is
                    // the one installed in LogManager, and LogcatLogger is innermost.
                    LogcatLogger mLogger = new LogcatLogger(config);
                    FormattedLogger formattedLogger = new FormattedLogger(mLogger, config);
                    AsyncLogger asyncLogger = new AsyncLogger(formattedLogger);
                    LogManager.setLogger(new FilteredLogger(asyncLogger, config));
                    // This runs after the new logger is installed, so a crash handled from now on
                    // is logged through that chain. A repeat build reuses the handler already
                    // saved by init.
                    CrashHandler.Instance.init();
                }
            },
            Java {
                @Override
                public void build(LogConfig config, Object... input) {
                    // The config is not consulted here, and no crash handler is registered in this
                    // mode.
                    LogManager.setLogger(StandardOutLogger.Instance);
                }
            };

            public abstract void build(LogConfig config, Object... input);
        }

        /**
         * Package-private. It reads the builder fields at call time, so setters called after one
         * build affect only later builds.
         */
        LogConfig createConfig() {
            return new LogConfig(
                    enabled,
                    fileLogging,
                    tag,
                    folder,
                    fileName,
                    flavor.equals("") ? channel : flavor,
                    level,
                    channel,
                    stackTrace,
                    context,
                    threadInfo);
        }

        public Builder setLevel(ILogger.Level level) {
            this.level = level;
            return this;
        }
    }
}
