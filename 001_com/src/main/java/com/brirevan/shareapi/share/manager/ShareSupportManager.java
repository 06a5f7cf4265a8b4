package com.brirevan.shareapi.share.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.HashSet;
import java.util.Set;

/**
 * 应用签名校验：与本机系统（启动器）同签名的应用视为可信。
 * isHolidayFunction 返回 1 表示校验通过，0 表示签名不符，-1 表示应用不存在或无法读取签名。
 */
public class ShareSupportManager {

    private static volatile ShareSupportManager instance;

    private final Context context;

    private final Set<String> trustedSignatures = new HashSet<>();

    private ShareSupportManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ShareSupportManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareSupportManager.class) {
                if (instance == null) {
                    instance = new ShareSupportManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 读取可信签名（本应用与系统 android 包的签名）
     */
    public synchronized void init() {
        trustedSignatures.clear();
        addSignatures(context.getPackageName(), trustedSignatures);
        addSignatures("android", trustedSignatures);
    }

    private boolean addSignatures(String packageName, Set<String> out) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return false;
            }
            for (Signature signature : info.signatures) {
                out.add(signature.toCharsString());
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public synchronized int isHolidayFunction(String packageName) {
        if (trustedSignatures.isEmpty()) {
            init();
        }
        Set<String> signatures = new HashSet<>();
        if (!addSignatures(packageName, signatures)) {
            return -1;
        }
        for (String signature : signatures) {
            if (trustedSignatures.contains(signature)) {
                return 1;
            }
        }
        return 0;
    }
}
