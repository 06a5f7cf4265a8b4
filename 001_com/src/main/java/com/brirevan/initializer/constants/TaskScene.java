/*
 * Int constants for the scene a task is tied to: none, application create, home activity create
 * and network usable.
 */
package com.brirevan.initializer.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 任务场景
 */
@Retention(RetentionPolicy.CLASS)
public @interface TaskScene {
    int NONE = 0;
    int APPLICATION_CREATE = 1;
    int HOMEACTIVITY_CREATE = 2;
    int NET_CAN_USE = 3;
}
