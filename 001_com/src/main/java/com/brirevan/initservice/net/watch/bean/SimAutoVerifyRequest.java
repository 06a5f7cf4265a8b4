/*
 * Reply payload of ISimHttp.getSimUnlockState holding one int, which is 0 until set.
 */
package com.brirevan.initservice.net.watch.bean;

public class SimAutoVerifyRequest {

    private int watchRemember;

    public void setWatchRemember(int watchRemember) {
        this.watchRemember = watchRemember;
    }

    public int getWatchRemember() {
        return watchRemember;
    }

}
