/*
 * When run, gathers getResult from each task of the client in list order and hands the list to the
 * listener's onComplete.
 */
package com.brirevan.nettest.resource.base;

import java.util.ArrayList;
import java.util.List;

public class FinishTask extends BaseTask {

    @Override
    public BaseResult getResult() {
        return null;
    }

    @Override
    public void run() {
        List<BaseResult> mListResult = new ArrayList<>();
        for (BaseTask baseTask : mNetTestClient.getTasks()) {
            mListResult.add(baseTask.getResult());
        }
        mNetTestClient.getResultListener().onComplete(mListResult);
    }
}
