/*
 * Value holder for one queued sync request. Only its force flag is read, for the request at the
 * head of the queue.
 */
package com.brirevan.i3launcher;

class ModuleSwitchSyncRequest {
    private boolean forceSync;

    public ModuleSwitchSyncRequest(boolean forceSync) {
        this.forceSync = forceSync;
    }

    public boolean getForceSync() {
        return forceSync;
    }

    public void setForceSync(boolean forceSync) {
        this.forceSync = forceSync;
    }

    @Override
    public String toString() {
        return "ModuleSwitchSyncRequest{" +
                ", isForce=" + forceSync +
                '}';
    }
}
