/*
 * Task priority values as int constants ZERO through NINE, each equal to its number. The
 * annotation is kept in class files but not at run time.
 */
package com.brirevan.initializer.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 任务优先级
 */
@Retention(RetentionPolicy.CLASS)
public @interface TaskPriority {
    int ZERO = 0;
    int ONE = 1;
    int TWO = 2;
    int THREE = 3;
    int FOUR = 4;
    int FIVE = 5;
    int SIX = 6;
    int SEVEN = 7;
    int EIGHT = 8;
    int NINE = 9;
}
