/*
 * Int constants choosing the thread a task runs on: SUB is 0 and MAIN is 1.
 */
package com.brirevan.initializer.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 执行线程
 */
@Retention(RetentionPolicy.CLASS)
public @interface TaskThread {
    int SUB = 0;
    int MAIN = 1;
}
