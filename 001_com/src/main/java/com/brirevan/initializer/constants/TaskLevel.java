/*
 * Integer task levels from FIRST at 0 to LOW at 3, in an annotation kept in class files but not at
 * run time.
 */
package com.brirevan.initializer.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 任务优先级
 */
@Retention(RetentionPolicy.CLASS)
public @interface TaskLevel {
    int FIRST = 0;
    int HIGH = 1;
    int MIDDLE = 2;
    int LOW = 3;
}
