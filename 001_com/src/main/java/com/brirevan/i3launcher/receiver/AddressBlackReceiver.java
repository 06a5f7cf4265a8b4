/*
 * Listens for the address-black broadcast, parses its JSON extra into an AddressBlackBean and
 * passes the bean's place id to the registered BlackContentListener. Broadcasts arrive only
 * between register and unregister, which must use the same receiver instance. While no listener is
 * set, broadcasts are dropped before any parsing happens.
 */
package com.brirevan.i3launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.other.pullupshortcuts.bean.AddressBlackBean;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Objects;

/**
 * <p>位置推荐---地点推送广播</p>
 */

public class AddressBlackReceiver extends BroadcastReceiver {
    private static final String TAG = "AddressBlackReceiver";
    public static final String ACTION_ADDRESS_BLACK = "action_address_black";
    public static final String EXTRA_ADDRESS_BLACK_CONTENT = "address_black_content";
    /**
     * Set through setBlackContentListener. When it is null, incoming broadcasts are ignored.
     */
    private BlackContentListener blackContentListener;

    public interface BlackContentListener {
        void blackContent(String id);
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ADDRESS_BLACK);
        // The filter matches only ACTION_ADDRESS_BLACK, so onReceive sees just that action while
        // registered.
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (Objects.equals(intent.getAction(), ACTION_ADDRESS_BLACK)) {
            String json = intent.getStringExtra(EXTRA_ADDRESS_BLACK_CONTENT);
            // A null or empty JSON extra is skipped. The listener is checked before fromJSON, so
            // the payload is decoded only when a consumer exists.
            if (!TextUtils.isEmpty(json)) {
                if (blackContentListener != null) {
                    AddressBlackBean addressBlackBean = JSONUtil.fromJSON(json, AddressBlackBean.class);
                    Logger.debug(TAG, "位置推荐------异常地点推送：" + addressBlackBean.toString());
                    blackContentListener.blackContent(addressBlackBean.getPlaceId());
                }
            }
        }
    }
    
    public void setBlackContentListener(BlackContentListener blackContentListener) {
        this.blackContentListener = blackContentListener;
    }
}
