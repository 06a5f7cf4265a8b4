/*
 * Base for queued work: subclasses implement execute, and the async flag, false by default, marks
 * commands that BackgroundTaskExecutor runs even while paused.
 */
package com.brirevan.i3launcher;

/**
 * 描述：待执行的命令
 *
 */
public abstract class Command {
    private final boolean async;

    public Command(boolean async) {
        this.async = async;
    }

    public Command() {
        this(false);
    }

    /**
     * 命令结果（TaggedCommand 按名称与序号创建）
     */
    public static class Result {
    }

    public Result createResult() {
        return new Result();
    }

    public boolean isAsync() {
        return async;
    }

    abstract void execute();
}
