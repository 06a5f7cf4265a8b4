package com.brirevan.i3launcher;

import android.content.Context;
import android.os.RemoteException;

import com.brirevan.im.core.app.bean.PushCallbackBean;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.DetectConfig;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.status.PushInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app side of the push service: each Request becomes one call of the service's binder, chosen
 * by the request's data type, once the service is bound. A request whose service is not there
 * (yet) is tried again up to its retry times (-1: until it gets through).
 */
public class AidlTaskClient extends RequestClient {

    private static final String TAG = LogTag.tag("AidlTaskClient");

    public AidlTaskClient(Context context, PushServiceManager serviceManager,
                          PushServiceManager.ServiceConnectionListener listener) {
        super(null, Collections.<Interceptor2>singletonList(
                new AidlInterceptor(context.getPackageName(), serviceManager)));
        serviceManager.setServiceConnectionListener(listener);
    }

    private static class AidlInterceptor implements Interceptor2 {

        private final String pkgName;

        private final PushServiceManager serviceManager;

        AidlInterceptor(String pkgName, PushServiceManager serviceManager) {
            this.pkgName = pkgName;
            this.serviceManager = serviceManager;
        }

        @Override
        public Response2 intercept(Chain chain) throws Exception {
            Request request = chain.request();
            Exception lastError = null;
            for (int attempt = 0; request.getRetryTimes() < 0 || attempt <= request.getRetryTimes(); attempt++) {
                PushService2 service = serviceManager.getService(request.getTimeout());
                if (service == null) {
                    Logger.warning(TAG, "push service not bound, dataType:" + request.getDataType()
                            + ", attempt:" + attempt);
                    continue;
                }
                try {
                    Object data = call(service, request);
                    return new Response2.ResponseBuilder()
                            .setRequest(request)
                            .setDataType(request.getDataType())
                            .setCode(1)
                            .setData(data)
                            .build();
                } catch (RemoteException e) {
                    Logger.warning(TAG, "push service call failed, dataType:" + request.getDataType(), e);
                    lastError = e;
                    // A dead binder stays until the disconnect arrives: wait a little before the next try.
                    Thread.sleep(1000);
                }
            }
            throw lastError != null ? lastError
                    : new Exception("push service not bound, dataType:" + request.getDataType());
        }

        @SuppressWarnings("unchecked")
        private Object call(PushService2 service, Request request) throws RemoteException {
            Object data = request.getData();
            switch (request.getDataType()) {
                case 1:
                    PushCallbackBean bean = (PushCallbackBean) data;
                    service.registerCallback(bean.bindPkgName, bean.pushCallback);
                    return null;
                case 2:
                    service.setServerConfigs((List<ServerConfig>) data);
                    return null;
                case 3:
                    service.setDetectConfigs((List<DetectConfig>) data);
                    return null;
                case 4:
                    service.sendMessage(pkgName, ((PushRequest) data).entity().toByteArray(),
                            request.getTimeout());
                    return null;
                case 6:
                    service.sendReply(pkgName, (byte[]) data, request.getTimeout());
                    return null;
                case 7:
                    return service.getPushInfo(pkgName);
                case 8:
                    service.addServer((ServerConfig) data);
                    return null;
                case 9:
                    service.connect();
                    return null;
                case 10:
                    service.removeServer((ServerConfig) data);
                    return null;
                case 11:
                    Map<String, Object> status = (Map<String, Object>) data;
                    service.configure(Boolean.TRUE.equals(status.get("isLowPower")),
                            Boolean.TRUE.equals(status.get("isHttpSuccess")));
                    return null;
                case 12:
                    service.release();
                    return null;
                default:
                    throw new IllegalArgumentException("unknown dataType:" + request.getDataType());
            }
        }
    }
}
