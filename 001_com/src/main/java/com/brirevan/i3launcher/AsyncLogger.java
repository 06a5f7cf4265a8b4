package com.brirevan.i3launcher;

import com.brirevan.log.ILogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 异步日志：在单独的线程上按顺序交给内层记录器
 */
public class AsyncLogger implements ILogger {

    private final ILogger logger;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AsyncLogger(ILogger logger) {
        this.logger = logger;
    }

    @Override
    public void log(final Level level, final String tag, final String message, final Throwable throwable) {
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logger.log(level, tag, message, throwable);
            }
        });
    }

    /**
     * 等排在前面的日志写完再 flush
     */
    @Override
    public void flush() {
        if (executor.isShutdown()) {
            return;
        }
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    logger.flush();
                }
            }).get();
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() {
        executor.shutdown();
        try {
            executor.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        logger.close();
    }
}
