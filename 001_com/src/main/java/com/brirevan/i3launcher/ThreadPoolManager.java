package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 线程池管理：启用后持有应用的 io 线程池；卡顿监控采样堆栈时，只保留应用包名前缀下的栈帧。
 */
public class ThreadPoolManager {
    private static final String TAG = "ThreadPoolManager";
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private volatile boolean enabled;
    private volatile List<String> packagePrefixes = new ArrayList<>();
    private IoPoolApi ioPool;
    private volatile boolean overflow;

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public ThreadPoolManager setPackagePrefixes(List<String> prefixes) {
        packagePrefixes = prefixes == null ? new ArrayList<String>() : new ArrayList<>(prefixes);
        return this;
    }

    public ThreadPoolManager setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * 记下应用的 io 线程池（启用时）
     */
    public synchronized void init(IoPoolApi pool) {
        if (!enabled || pool == null) {
            return;
        }
        ioPool = pool;
        Logger.info(TAG, "io pool: " + pool.describe());
    }

    /**
     * 命名任务的调度器：每个任务包装成带名称和优先级的 IoRunnableTask 交给应用 io 线程池（优先级高者先出队）；
     * 线程池未启用时退回 rx 的 io 调度器
     */
    public rx.Scheduler getScheduler(final String name, final int priority) {
        final IoPoolApi pool = ioPool;
        if (pool == null) {
            return rx.schedulers.Schedulers.io();
        }
        return rx.schedulers.Schedulers.from(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                pool.execute(new IoRunnableTask(priority, name, null, command));
            }
        });
    }

    /**
     * 应用 io 线程池的默认调度器（名称 app_io_scheduler，优先级 0）
     */
    public rx.Scheduler getDefaultScheduler() {
        return getScheduler(ThreadPoolConstants.IO_SCHEDULER_NAME, 0);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public IoPoolApi getIoPool() {
        return ioPool;
    }

    /**
     * 线程数超限只记录一次：记下溢出后不再检查
     */
    public boolean shouldExpand() {
        return !overflow;
    }

    /**
     * io 线程池的最大线程数
     */
    public int getMaxThreads() {
        return ioPool == null ? Integer.MAX_VALUE : ioPool.getExecutor().getMaximumPoolSize();
    }

    /**
     * 开始监控：重新记录线程数超限
     */
    public void startMonitor() {
        Logger.info(TAG, "start monitor, max threads: " + getMaxThreads());
        overflow = false;
    }

    /**
     * 停止监控：不再过滤采样栈帧
     */
    public void stopMonitor() {
        enabled = false;
    }

    public void setOverflow(boolean overflow) {
        this.overflow = overflow;
    }

    /**
     * 启用且设置了包名前缀时，不属于这些前缀的栈帧被过滤
     */
    public static boolean isFiltered(StackTraceElement element) {
        ThreadPoolManager manager = INSTANCE;
        List<String> prefixes = manager.packagePrefixes;
        if (!manager.enabled || element == null || prefixes.isEmpty()) {
            return false;
        }
        String className = element.getClassName();
        for (String prefix : prefixes) {
            if (className.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }
}
