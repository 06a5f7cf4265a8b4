/*
 * Connects to the data service's sensor action to register and unregister sensor callbacks and to
 * fetch the last known data points. Each DataPointConsumer is wrapped in a SensorListenerStub held
 * in a static map. Registering one consumer twice therefore reuses its stub, and unregistering
 * removes the entry and sends that same binder to the service's remove call.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.dataservice.api.domain.DataPoint;
import com.brirevan.dataservice.api.request.FindLastKnownDataRequest;
import com.brirevan.dataservice.api.request.SensorRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorClient extends ServiceClient<SensorService>
{

	private static final String SERVICE_NAME = "sensor_client";

	private static final String ACTION_NAME = "com.brirevan.dataservice.action.sensor_service";

	public SensorClient(Context context)
	{
		super(new ServiceConnector(context, SERVICE_NAME, ACTION_NAME),
				SensorService.Stub::asInterface);
	}

	public ServiceFuture<Void> registerSensorListener(SensorRequest request,
			DataPointConsumer listener)
	{
		return executeWithListener(listener, proxy -> {
			SensorListenerStub stub = SensorListenerStub.getOrCreate(listener);
			proxy.registerSensorListener(request, stub);
			return EmptyResult.INSTANCE;
		});
	}

	public ServiceFuture<Void> unregisterSensorListener(DataPointConsumer listener)
	{
		// remove returns the stub made at registration, or null for a consumer that was never
		// registered, and that value is passed to proxy.remove.
		return executeRemovingListener(listener, proxy -> {
			SensorListenerStub stub = SensorListenerStub.remove(listener);
			proxy.remove(stub);
			return EmptyResult.INSTANCE;
		});
	}

	public ServiceFuture<List<DataPoint>> getLastKnownData(FindLastKnownDataRequest request)
	{
		return execute(proxy -> proxy.findLastKnownData(request));
	}

	static class SensorListenerStub extends DataPointListener.Stub
	{

		/**
		 * Static map from consumer to stub, shared by all SensorClient instances and guarded by
		 * the class lock of the synchronized methods; an entry stays until
		 * unregisterSensorListener runs.
		 */
		private static final Map<DataPointConsumer, SensorListenerStub> INSTANCES =
				new HashMap<>();

		public static synchronized SensorListenerStub getOrCreate(
				DataPointConsumer listener)
		{
			if (listener == null)
			{
				return null;
			}
			SensorListenerStub stub = INSTANCES.get(listener);
			if (stub == null)
			{
				stub = new SensorListenerStub(listener);
				INSTANCES.put(listener, stub);
			}
			return stub;
		}

		public static synchronized SensorListenerStub remove(DataPointConsumer listener)
		{
			return INSTANCES.remove(listener);
		}

		private final DataPointConsumer listener;

		private SensorListenerStub(DataPointConsumer listener)
		{
			this.listener = listener;
		}

		@Override
		public void onDataPoint(DataPoint dataPoint)
		{
			listener.accept(dataPoint);
		}
	}

}
