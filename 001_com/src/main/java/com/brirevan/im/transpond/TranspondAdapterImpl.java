/*
 * Forwards an HTTP pass-through request to IMWatch and relays its asynchronous answer to an
 * ITranspondCallback. transpondHttp hands the url, method, header bytes and body bytes to
 * sendHttpTranspond along with a listener. When the listener fires, a null or failed response goes
 * to onError, and a success goes to onSuccess with the body and status code.
 */
package com.brirevan.im.transpond;

import android.content.Context;
import android.os.RemoteException;

import com.brirevan.i3launcher.ImWatchNames;
import com.brirevan.i3launcher.Logger;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.TranspondResponseEntity;
import com.brirevan.im.watch.IMWatch;

/**
 * 透传的对外实现类
 */
public class TranspondAdapterImpl implements TranspondAdapter {

    private static final String TAG = ImWatchNames.withPrefix("TranspondAdapterImpl");

    private IMWatch imWatch;

    public TranspondAdapterImpl(Context context) {
        this.imWatch = IMWatch.getInstance(context);
    }

    @Override
    public boolean transpondHttp(String url, int method, byte[] headers, byte[] data, final ITranspondCallback transpondCallback) {
        Logger.info(TAG, "transpondHttp url:" + url);
        if (imWatch != null) {
            imWatch.sendHttpTranspond(url, method, headers, data, new OnReceiveListener() {
                @Override
                public void onReceive(PushRequest request, PushResponse response) {
                    // With no callback the response is dropped, even though the request was still
                    // sent.
                    if (transpondCallback == null) {
                        return;
                    }
                    if (response == null) {
                        try {
                            transpondCallback.onError("http transmit response is null");
                        } catch (RemoteException e) {
                            // Failures to deliver to the callback are logged and swallowed, so
                            // they never propagate out of the listener.
                            Logger.error(TAG, e);
                        }
                        return;
                    }
                    if (response.isSuccess()) {
                        // A successful response must carry a TranspondResponseEntity; otherwise
                        // the cast throws ClassCastException.
                        TranspondResponseEntity entity = (TranspondResponseEntity) response.getResponseEntity();
                        try {
                            transpondCallback.onSuccess(entity.getBody(), entity.getStatusCode());
                        } catch (RemoteException e) {
                            Logger.error(TAG, e);
                        }
                    } else {
                        // The error text is the entity's toString, or fixed text when there is no
                        // entity.
                        String errorMsg = response.getResponseEntity() == null ? "http transmit response entity is null"
                                : response.getResponseEntity().toString();
                        try {
                            transpondCallback.onError(errorMsg);
                        } catch (RemoteException e) {
                            Logger.error(TAG, e);
                        }
                    }
                }
            });
            return true;
        } else {
            Logger.warning(TAG, "transpondHttp imWatch is null. url:" + url);
            return false;
        }
    }
}
