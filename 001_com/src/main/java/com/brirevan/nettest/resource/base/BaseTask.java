/*
 * Runnable test task that needs setNetTestClient before run, which supplies the client and its
 * application context; getResult exposes what the task collected.
 */
package com.brirevan.nettest.resource.base;

import android.content.Context;

import com.brirevan.i3launcher.NetTestClient;

import java.io.Serializable;

public abstract class BaseTask implements Serializable, Runnable{

    protected Context mContext;
    protected NetTestClient mNetTestClient;

    public void setNetTestClient(NetTestClient netTestClient) {
        this.mNetTestClient = netTestClient;
        this.mContext = netTestClient.getContext().getApplicationContext();
    }

    public abstract BaseResult getResult();
}
