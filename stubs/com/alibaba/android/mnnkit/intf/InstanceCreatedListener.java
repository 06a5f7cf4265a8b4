// Stand-in for MNNKit's engine creation callback (com.alibaba.android.mnnkit, not served by any registry).
package com.alibaba.android.mnnkit.intf;

import com.alibaba.android.mnnkit.actor.MNNKitBaseActor;

public interface InstanceCreatedListener {

    void onSucceeded(MNNKitBaseActor kitBaseActor);

    void onFailed(int i, Error error);
}
