/*
 * Writes log entries to files under one directory. print filters by level and hands entries to a
 * lazily started background thread, which calls writeEntry to pick the file, switch the open
 * writer if the name changed and append the message. The Builder fills in a default name
 * generator, limiter, filter and formatter before construction, and the constructor creates the
 * directory. writeEntry and flush share the printer's lock, so a flush never runs in the middle of
 * a write. cleanOldLogs walks the directory tree and deletes whatever the filter selects.
 */
package com.brirevan.i3launcher;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues entries from any thread and writes them on a single worker thread. Each entry goes to a
 * file named from its level and the day it was logged.
 */
class LogFilePrinter implements LogPrinter {

    private static final String TAG = "LogFilePrinter";
    private static final boolean ENABLED = true;
    private static final String START_EVENT = "flush_log_file_start";
    private static final String DONE_EVENT = "flush_log_file_done";
    private static final String DEBOUNCE_COMPLETED_EVENT = "flush_log_file_debounce_completed";
    private static final String DONE_TIMEOUT_EVENT = "flush_log_file_done_debounce_time_out";
    private static final String INIT_DELAY_EVENT = "flush_log_file_init_delay_time";
    private final String logDir;
    private final FileNameGenerator fileNameGenerator;
    private final LogFileLimiter logFileLimiter;
    private final LogFileFilter logFileFilter;
    private final boolean encrypted;
    private TimedLogFormatter formatter;
    private LogFileWriter fileWriter;
    /**
     * Volatile, and also used as the lock that guards starting the thread, so only one print call
     * can start it.
     */
    private volatile LogWriteWorker printWorker;

    LogFilePrinter(Builder builder) {
        this.logDir = builder.logDir;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.logFileLimiter = builder.fileNameLimiter;
        this.logFileFilter = builder.fileFilter;
        this.formatter = builder.formatter;
        this.encrypted = builder.encrypted;
        this.fileWriter = new LogFileWriter();
        this.printWorker = new LogWriteWorker();
        // A mkdirs failure is only logged; a later open still tries to create the parent
        // directory.
        createLogDir();
    }

    private void createLogDir() {
        final File dir = new File(logDir);
        if (!dir.exists()) {
            boolean flag = dir.mkdirs();
            LogUtils.logWarn(LogConstants.TAG, "log file folder:" + flag);
        }
    }

    @Override
    public void print(int level, String tag, String message) {
        // 允许写入
        if (!PerformanceMonitor.getInstance().getMonitorTypes().containsKey(level)) {
            return;
        }
        // The timestamp is taken on the calling thread, so the file day reflects when print was
        // called, not when the worker writes it.
        final long timestamp = System.currentTimeMillis();
        // Checked and started under the worker's lock, the same lock that start and isRunning
        // take, so two threads cannot both start a thread. If the worker thread ended after an
        // error, running is false and the next print starts a new thread on the same queue.
        synchronized (printWorker) {
            if (!printWorker.isRunning()) {
                printWorker.start();
            }
        }
        printWorker.enqueue(new LogEntry(timestamp, level, tag, message));
    }

    /**
     * Called from the worker's run loop; synchronized on the printer so it never overlaps flush.
     */
    private synchronized void writeEntry(long timestamp, int level, String tag, String message) {
        String fileName = fileWriter.getCurrentFileName();
        // 如果文件没名字，或者文件名字变了，就重新创建文件句柄
        if (TextUtils.isEmpty(fileName) || fileNameGenerator.isSingleFile()) {
            fileName = fileNameGenerator.generateFileName(level, timestamp);
            if (fileName == null || fileName.trim().length() == 0) {
                // Thrown on the worker thread, this ends its loop; running becomes false and this
                // entry is lost.
                throw new IllegalArgumentException("File name should not be empty.");
            }
            if (!fileName.equals(fileWriter.getCurrentFileName())) {
                if (fileWriter.isOpen()) {
                    fileWriter.close();
                }

                // If opening fails, the entry is dropped and the writer stays closed with no
                // current name, so the next entry tries again.
                if (!fileWriter.open(fileName)) {
                    return;
                }
            }
        }

        String flattened = message;
        // Each message becomes one CRLF-terminated line in the open file.
        fileWriter.writeLine(flattened);
        // 控制台日志输出
        if (PerformanceMonitor.getInstance().isDebugEnabled()) {
            // With an include regex set, include matches become newlines and exclude matches
            // become two-space indents in the console copy only; the file already holds the
            // unchanged text.
            if (!TextUtils.isEmpty(PerformanceMonitor.getInstance().getIncludeRegex())) {
                message = PerformanceMonitor.getInstance().getIncludePattern().matcher(message).replaceAll(LogConstants.NEW_LINE);
                message = PerformanceMonitor.getInstance().getExcludePattern().matcher(message).replaceAll(LogConstants.INDENT);
            }
            LogUtils.logWarn(tag, message);
        }
    }

    public void cleanOldLogs() {
        // listFiles returns null when the directory is missing or unreadable, which leaves nothing
        // to clean.
        File[] files = new File(logDir).listFiles();
        if (files == null) {
            return;
        }
        deleteOldFiles(files);

    }

    private void deleteOldFiles(File[] files) {
        for (File file : files) {
            // Directories are descended into rather than tested; a directory whose listing fails
            // falls through to the filter like a file.
            if (file.isDirectory() && file.listFiles() != null) {
                deleteOldFiles(file.listFiles());
            } else {
                if (logFileFilter.shouldDelete(file)) {
                    final boolean deleted = file.delete();
                    LogUtils.logInfo(LogConstants.TAG, String.format("log file:%s, is delete :%s", file.getAbsolutePath(), deleted));
                }
            }
        }
    }

    /**
     * Pushes buffered bytes to the file without closing it; does nothing while no file is open.
     */
    public synchronized void flush() {
        if (fileWriter != null) {
            fileWriter.flushStream();
        }
    }

    public static class Builder {

        boolean encrypted = false;
        String logDir;
        FileNameGenerator fileNameGenerator;
        LogFileLimiter fileNameLimiter;
        LogFileFilter fileFilter;
        TimedLogFormatter formatter;


        public Builder(String logDir) {
            this.logDir = logDir;
        }


        public Builder setFileNameGenerator(FileNameGenerator generator) {
            this.fileNameGenerator = generator;
            return this;
        }

        public Builder setFileLimiter(LogFileLimiter fileNameLimiter) {
            this.fileNameLimiter = fileNameLimiter;
            return this;
        }

        public Builder setFileFilter(LogFileFilter fileFilter) {
            this.fileFilter = fileFilter;
            return this;
        }

        /**
         * Adapts a formatter without time to the timed interface by ignoring the timestamp.
         */
        public Builder setSimpleFormatter(final SimpleLogFormatter simpleFormatter) {
            return setFormatter(new TimedLogFormatter() {
                @Override
                public CharSequence format(long timestamp, int level, String tag, String line) {
                    return simpleFormatter.format(level, tag, line);
                }
            });
        }

        public Builder setFormatter(TimedLogFormatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public LogFilePrinter build() {
            fillDefaults();
            return new LogFilePrinter(this);
        }

        /**
         * Only unset components are replaced, so any setter call before build wins over the
         * default.
         */
        private void fillDefaults() {
            if (fileNameGenerator == null) {
                fileNameGenerator = DefaultLogComponents.defaultFileNameGenerator();
            }
            if (fileNameLimiter == null) {
                fileNameLimiter = DefaultLogComponents.defaultFileLimiter();
            }
            if (fileFilter == null) {
                fileFilter = DefaultLogComponents.defaultFileFilter();
            }
            if (formatter == null) {
                formatter = DefaultLogComponents.defaultFormatter();
            }
        }
    }

    class LogEntry {
        long timestamp;
        int level;
        String tag;
        String message;

        LogEntry(long timestamp, int level, String tag, String message) {
            this.timestamp = timestamp;
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }

    class LogWriteWorker implements Runnable {
        /**
         * Set after Thread.start and cleared only when run exits on an exception.
         */
        private volatile boolean running;

        private BlockingQueue<LogEntry> queue;

        private LogWriteWorker() {
            queue = new LinkedBlockingQueue<>();
        }

        void enqueue(LogEntry entry) {
            try {
                // The queue is created without a capacity, so put effectively never waits for
                // space and entries pile up if writing falls behind.
                queue.put(entry);
            } catch (Exception e) {
                LogUtils.logError(LogConstants.TAG, e.getMessage());
            }
        }

        boolean isRunning() {
            synchronized (this) {
                return running;
            }
        }

        void start() {
            synchronized (this) {
                // Each call creates a new thread; callers guard it with isRunning under the same
                // lock.
                Thread t = new Thread(this, "log_printer_thread");
                t.start();
                running = true;
            }
        }


        @Override
        public void run() {
            try {
                LogEntry entry;
                while (true) {
                    // Blocks until an entry arrives; the loop is left when an exception is thrown,
                    // including InterruptedException from take.
                    entry = queue.take();
                    if (entry == null) {
                        break;
                    }
                    writeEntry(entry.timestamp, entry.level, entry.tag, entry.message);
                }
            } catch (Exception e) {
                LogUtils.logError(LogConstants.TAG, e.getMessage());
                synchronized (this) {
                    running = false;
                }
            }
        }
    }

    class LogFileWriter {
        private BufferedSink stream;
        private File file;
        private String currentFileName;

        private LogFileWriter() {

        }

        boolean isOpen() {
            return stream != null;
        }

        String getCurrentFileName() {
            return currentFileName;
        }

        File getCurrentFile() {
            return file;
        }

        /**
         * Sets the name first and clears it together with the file on any failure, so a failed
         * open leaves no name for writeEntry to match against.
         */
        boolean open(String fileName) {
            currentFileName = fileName;
            file = new File(logDir, fileName);
            if (!file.exists()) {
                try {
                    final File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    file.createNewFile();
                } catch (Exception e) {
                    LogUtils.logError(LogConstants.TAG, e.getMessage());
                    currentFileName = null;
                    file = null;
                    return false;
                }
            }
            try {
                // The appending sink keeps existing content, so reopening the same day's file
                // continues it. When encrypted, data passes through CompressedOutputStream inside
                // an extra buffer before reaching the file.
                Sink fileStream = Okio.appendingSink(file);
                stream = Okio.buffer(encrypted ? new CompressedOutputStream(Okio.buffer(fileStream)) : fileStream);
                return true;
            } catch (Exception e) {
                LogUtils.logError(LogConstants.TAG, e.getMessage());
                currentFileName = null;
                file = null;
                return false;
            }
        }

        /**
         * Clears stream, name and file even when close throws, and reports true when nothing was
         * open.
         */
        boolean close() {
            boolean success = false;
            if (stream != null) {
                try {
                    stream.close();
                    success = true;
                } catch (Exception e) {
                    success = false;
                    LogUtils.logError(LogConstants.TAG, e.getMessage());
                } finally {
                    stream = null;
                    currentFileName = null;
                    file = null;
                }
            } else {
                success = true;
            }
            return success;
        }

        void writeLine(String line) {
            try {
                // A write failure, including a call with no open stream, is logged and the line is
                // skipped.
                stream.writeUtf8(line);
                stream.writeUtf8("\r\n");
            } catch (Exception e) {
                LogUtils.logError(LogConstants.TAG, e.getMessage());
            }
        }

        void flushStream() {
            try {
                if (stream != null) {
                    stream.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
