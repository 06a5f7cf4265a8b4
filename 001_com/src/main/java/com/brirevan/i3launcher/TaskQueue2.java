package com.brirevan.i3launcher;

/**
 * <p>{@link java.util.Queue}的子集方法</p>
 */
interface TaskQueue2<T> {

    /**
     * 任务队列是否为空
     * @return true-为空
     */
    boolean isEmpty();

    /**
     * 往任务队列添加任务
     * @param runnable 具体任务
     */
    boolean setTask(T runnable);

    /**
     * 清除任务队列
     */
    void clear();

}
