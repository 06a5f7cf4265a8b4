/*
 * Receives the lifecycle of a diagnostic run. NetTestClient calls onStart when tasks are posted
 * and onError when its start-up checks fail.
 */
package com.brirevan.i3launcher;

import com.brirevan.nettest.resource.TaskType;
import com.brirevan.nettest.resource.base.BaseResult;

import java.util.List;

public interface TestResultListener {
    void onStart();

    void onTaskFinished(TaskType taskType, BaseResult result);

    void onComplete(List<BaseResult> list);

    void onError();
}
