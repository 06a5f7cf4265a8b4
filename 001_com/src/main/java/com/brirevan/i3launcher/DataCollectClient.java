/*
 * Connects to the data service's provide action and offers calls that register and unregister two
 * kinds of callbacks, push data points and start providing, each returning a ServiceFuture. Caller
 * listeners are wrapped in the nested Binder stubs before they are sent to the service. Each stub
 * class keeps a static map, locked on the class, from caller listener to stub. Registering one
 * listener twice therefore reuses one stub, and unregistering passes that same binder back.
 * Entries stay in the maps until the matching unregister call removes them, and every client
 * instance shares the same maps.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.RemoteException;

import com.brirevan.dataservice.api.domain.DataPoint;
import com.brirevan.dataservice.api.request.RegisterProvideListenerRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据采集客户端
 */
public class DataCollectClient extends ServiceClient<ProvideService>
{

	private static final String SERVICE_NAME = "collect_client";

	private static final String ACTION_NAME = "com.brirevan.dataservice.action.provide_client";

	/**
	 * Hands the base class a connector built from SERVICE_NAME and ACTION_NAME, together with
	 * ProvideService.Stub::asInterface, which turns a binder into the ProvideService that the
	 * lambdas below call.
	 */
	public DataCollectClient(Context context)
	{
		super(new ServiceConnector(context, SERVICE_NAME, ACTION_NAME),
				ProvideService.Stub::asInterface);
	}

	public ServiceFuture<Void> registerDataCollectListener(RegisterProvideListenerRequest request,
			DataListCallback listener)
	{
		// Logs the request and the listener through their toString forms; only this registration
		// method in the class logs.
		Logger.info("CollectClient",
				"registerDataCollectListener() " + "request = [" + request
						+ "], listener = [" + listener + "]");
		// The stub is fetched or created inside the lambda, so the map is only touched when the
		// lambda runs; a null listener yields a null stub, and that null is still sent to the
		// service.
		return executeWithListener(listener, proxy -> {
			DataUpdateStub stub = DataUpdateStub.getOrCreate(listener);
			proxy.registerDataProvideListener(request, stub);
			return EmptyResult.INSTANCE;
		});
	}

	public ServiceFuture<Void> unregisterDataCollectListener(DataListCallback listener)
	{
		return executeWithListener(listener, proxy -> {
			// remove hands back the stub created at registration, so the service receives the same
			// binder object it stored; for a listener that was never registered it returns null,
			// and null is sent.
			DataUpdateStub stub = DataUpdateStub.remove(listener);
			proxy.unregisterDataProvideListener(stub);
			return EmptyResult.INSTANCE;
		});
	}

	/**
	 * 注册触发事件回调
	 */
	public ServiceFuture<Void> registerProvideListener(RegisterProvideListenerRequest request,
			TriggerListener listener)
	{
		return executeWithListener(listener, proxy -> {
			ProvideListenerStub stub = ProvideListenerStub.getOrCreate(listener);
			proxy.registerProvideDataListener(request, stub);
			return EmptyResult.INSTANCE;
		});
	}

	public ServiceFuture<Void> unregisterProvideListener(TriggerListener listener)
	{
		return executeWithListener(listener, proxy -> {
			ProvideListenerStub stub = ProvideListenerStub.remove(listener);
			proxy.unregisterProvideDataListener(stub);
			return EmptyResult.INSTANCE;
		});
	}

	/**
	 * 将数据上传至数据服务
	 */
	public ServiceFuture<Void> uploadDataPoints(List<DataPoint> dataPoints,
			boolean sustainable)
	{
		return execute(proxy -> {
			proxy.pushDataPoints(dataPoints, sustainable);
			return null;
		});
	}

	/**
	 * 注册开始提供数据
	 */
	public ServiceFuture<Void> registerProvider(RegisterProvideListenerRequest request)
	{
		return execute(proxy -> {
			proxy.startProvide(request);
			return null;
		});
	}

	static class ProvideListenerStub extends TriggerProvideListener.Stub
	{

		/**
		 * Keyed by the caller's listener through its equals and hashCode, and static, so all
		 * client instances share one stub per listener; the map is only touched inside the two
		 * synchronized methods.
		 */
		private static final Map<TriggerListener, ProvideListenerStub> INSTANCES = new HashMap<>();

		public static synchronized ProvideListenerStub getOrCreate(
				TriggerListener listener)
		{
			if (listener == null)
			{
				return null;
			}
			ProvideListenerStub stub = INSTANCES.get(listener);
			if (stub == null)
			{
				stub = new ProvideListenerStub(listener);
				INSTANCES.put(listener, stub);
			}
			return stub;
		}

		public static synchronized ProvideListenerStub remove(
				TriggerListener listener)
		{
			return INSTANCES.remove(listener);
		}

		private final TriggerListener listener;

		private ProvideListenerStub(TriggerListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void onTriggerEvent(int event, String message) throws RemoteException
		{
			listener.onTriggerEvent(event, message);
		}

		@Override
		public void onTriggerState(int state) throws RemoteException
		{
			listener.onTriggerState(state);
		}

		@Override
		public void onTriggerType(int type) throws RemoteException
		{
			listener.onTriggerType(type);
		}

		@Override
		public void onTriggerStart() throws RemoteException
		{
			listener.onTriggerStart();
		}

		@Override
		public void onTriggerStop() throws RemoteException
		{
			listener.onTriggerStop();
		}

	}

	static class DataUpdateStub extends DataProvideListener.Stub
	{

		private static final Map<DataListCallback, DataUpdateStub> INSTANCES = new HashMap<>();

		public static synchronized DataUpdateStub getOrCreate(DataListCallback listener)
		{
			if (listener == null)
			{
				return null;
			}
			DataUpdateStub stub = INSTANCES.get(listener);
			if (stub == null)
			{
				stub = new DataUpdateStub(listener);
				INSTANCES.put(listener, stub);
			}
			return stub;
		}

		public static synchronized DataUpdateStub remove(DataListCallback listener)
		{
			return INSTANCES.remove(listener);
		}

		private final DataListCallback listener;

		private DataUpdateStub(DataListCallback listener)
		{
			this.listener = listener;
		}

		@Override
		public void onDataProvide(List<DataPoint> dataPoints) throws RemoteException
		{
			listener.onDataUpdate(dataPoints);
		}

	}

}
