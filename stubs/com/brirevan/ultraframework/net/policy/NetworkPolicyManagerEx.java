// Stand-in for the watch maker's NetworkPolicyManagerEx: applies traffic policies through the platform's hidden NetworkPolicyManager.
package com.brirevan.ultraframework.net.policy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.NetworkPolicy;
import android.net.NetworkPolicyManager;
import android.util.Log;

import com.brirevan.ultraframework.exception.NoSuchServiceException;

import java.time.ZoneId;

public class NetworkPolicyManagerEx {

    private static final String TAG = "NetworkPolicyManagerEx";

    private final Context context;
    private final NetworkPolicyManager policyManager;
    /** 全局流量告警阈值（平台不再提供全局告警接口，只在此记录） */
    private long globalAlertBytes = -1;

    private NetworkPolicyManagerEx(Context context, NetworkPolicyManager policyManager) {
        this.context = context;
        this.policyManager = policyManager;
    }

    public static NetworkPolicyManagerEx getInstance(Context context) throws NoSuchServiceException {
        NetworkPolicyManager manager = NetworkPolicyManager.from(context);
        if (manager == null) {
            throw new NoSuchServiceException("netpolicy service not found");
        }
        return new NetworkPolicyManagerEx(context.getApplicationContext(), manager);
    }

    public void setCycleDay(int cycleDay) {
        NetworkPolicy[] policies = policyManager.getNetworkPolicies();
        if (policies == null) {
            return;
        }
        for (NetworkPolicy policy : policies) {
            policy.cycleRule = NetworkPolicy.buildRule(cycleDay, ZoneId.systemDefault());
        }
        policyManager.setNetworkPolicies(policies);
    }

    public void setWarningBytes(long warningBytes) {
        NetworkPolicy[] policies = policyManager.getNetworkPolicies();
        if (policies == null) {
            return;
        }
        for (NetworkPolicy policy : policies) {
            policy.warningBytes = warningBytes;
        }
        policyManager.setNetworkPolicies(policies);
    }

    public void setGlobalAlert(long alertBytes) {
        globalAlertBytes = alertBytes;
        Log.i(TAG, "setGlobalAlert " + alertBytes);
    }

    public void enableMobileTraffic(String packageName) {
        int uid = getUid(packageName);
        if (uid >= 0) {
            policyManager.removeUidPolicy(uid, NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND);
        }
    }

    public void disableMobileTraffic(String packageName) {
        int uid = getUid(packageName);
        if (uid >= 0) {
            policyManager.addUidPolicy(uid, NetworkPolicyManager.POLICY_REJECT_METERED_BACKGROUND);
        }
    }

    private int getUid(String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package not found: " + packageName);
            return -1;
        }
    }
}
