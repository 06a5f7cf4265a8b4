// Stand-in for MNNKit's base engine instance (com.alibaba.android.mnnkit, not served by any registry).
package com.alibaba.android.mnnkit.actor;

public abstract class MNNKitBaseActor {

    public void release() {
    }
}
