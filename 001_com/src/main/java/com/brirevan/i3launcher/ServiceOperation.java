package com.brirevan.i3launcher;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 一次远程服务调用：operate 收到已连接服务的接口，自行转换为具体的 AIDL 类型后调用，
 * 返回值即任务结果。由 ServiceClient.execute 在后台线程执行。
 */
public abstract class ServiceOperation {

    public abstract Object operate(IInterface ii) throws RemoteException;
}
