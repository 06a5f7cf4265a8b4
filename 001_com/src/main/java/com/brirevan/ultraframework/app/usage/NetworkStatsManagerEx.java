/*
 * Queries network traffic statistics for mobile or Wi-Fi over a time range. It builds a
 * NetworkTemplate from a ConnectivityManager network type and hands it to NetworkStatsEx.
 * querySummaryForDevice returns one device-wide bucket and closes the stats object, while
 * querySummary returns the stats object with summary enumeration already started. An unsupported
 * network type makes either query log an error and return null instead of throwing. A separate
 * static check asks the network management service whether bandwidth control is on.
 */
package com.brirevan.ultraframework.app.usage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkTemplate;
import android.os.INetworkManagementService;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.android.net.module.util.NetworkIdentityUtils;

public class NetworkStatsManagerEx {
    private static final String TAG = "NetworkStatsManagerEx";

    private final Context mContext;

    public NetworkStatsManagerEx(Context context) {
        mContext = context;
    }

    public NetworkStatsEx.Bucket querySummaryForDevice(int networkType,
            String subscriberId, long startTime, long endTime)
            throws SecurityException, RemoteException {
        // An IllegalArgumentException from createTemplate is the only failure turned into null;
        // other exceptions, such as SecurityException or RemoteException, propagate to the caller.
        NetworkTemplate template = null;
        NetworkStatsEx.Bucket bucket = null;
        try {
            template = createTemplate(networkType, subscriberId);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Cannot create template", e);
            return null;
        }
        NetworkStatsEx result = new NetworkStatsEx(mContext, template, startTime, endTime);
        bucket = result.getDeviceSummaryForNetwork();
        result.close();
        return bucket;
    }

    public NetworkStatsEx querySummary(int networkType, String
            subscriberId, long startTime, long endTime)
            throws SecurityException, RemoteException {
        NetworkTemplate template = null;
        try {
            template = createTemplate(networkType, subscriberId);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Cannot create template", e);
            return null;
        }

        NetworkStatsEx result = new NetworkStatsEx(mContext, template, startTime, endTime);
        // The object is returned open with enumeration started, so reading its buckets and closing
        // it are left to the caller.
        result.startSummaryEnumeration();
        return result;
    }

    public static boolean isBandwidthControlEnabled() {
        INetworkManagementService mNetworkService = INetworkManagementService.Stub.asInterface(
                ServiceManager.getService(Context.NETWORKMANAGEMENT_SERVICE));
        try {
            // A RemoteException from the service call is reported as false, the same answer as
            // bandwidth control being off.
            return mNetworkService.isBandwidthControlEnabled();
        } catch (RemoteException e) {
            return false;
        }
    }

    private static NetworkTemplate createTemplate(int networkType, String subscriberId) {
        NetworkTemplate template = null;
        // Mobile builds its template from subscriberId; Wi-Fi ignores subscriberId and matches any
        // Wi-Fi network by wildcard; any other type, for example TYPE_ETHERNET, throws, and the
        // subscriber ID is passed through scrubSubscriberId before it goes into the message.
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                template = NetworkTemplate.buildTemplateMobileAll(subscriberId);
                break;
            case ConnectivityManager.TYPE_WIFI:
                template = NetworkTemplate.buildTemplateWifiWildcard();
                break;
            default:
                throw new IllegalArgumentException("Cannot create template for network type "
                        + networkType + ", subscriberId '"
                        + NetworkIdentityUtils.scrubSubscriberId(subscriberId) + "'.");
        }
        return template;
    }

}
