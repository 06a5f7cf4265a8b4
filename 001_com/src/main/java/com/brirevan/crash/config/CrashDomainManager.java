/*
 * Loads the gateway and Qiniu domain names once from a JSON file, when the shared manager is first
 * built, and can write new domains back to that file. If JsonUtils2 gives back null, the
 * constructor logs whether the file was missing or could not be read and reports a process
 * exception with code 9; the getters then return empty strings. saveCrashDomain only writes the
 * file and leaves the loaded crashDomain as it was, so saved values are read only when a manager
 * is next built from the file.
 */
package com.brirevan.crash.config;

import android.content.Context;

import com.brirevan.i3launcher.CrashLogPaths;
import com.brirevan.i3launcher.CrashReporter;
import com.brirevan.i3launcher.CrashTags;
import com.brirevan.i3launcher.FileUtils2;
import com.brirevan.i3launcher.JsonUtils2;
import com.brirevan.i3launcher.LogUtils;
import com.brirevan.i3launcher.StringUtils;

import java.util.concurrent.atomic.AtomicReference;

public class CrashDomainManager {

    private static final String TAG = CrashTags.withPrefix("CrashDomainManager");

    private static final AtomicReference<CrashDomainManager> instance = new AtomicReference<>();

    synchronized
    public static CrashDomainManager getInstance(Context context) {
        // The first call builds the manager from the given context; later calls ignore their
        // context and return the stored object. If compareAndSet fails, the loop reads the stored
        // manager again and returns it, and the new one is dropped.
        for (;;) {
            CrashDomainManager manager = instance.get();
            if (manager != null) {
                return manager;
            }
            manager = new CrashDomainManager(context);
            if (instance.compareAndSet(null, manager)) {
                return manager;
            }
        }
    }

    /**
     * Null when the file is missing or could not be parsed; it is final, so it never changes after
     * construction.
     */
    private final CrashDomain crashDomain;

    public CrashDomainManager(Context context) {
        crashDomain = JsonUtils2.fromJson(FileUtils2.readFileToString(CrashLogPaths.getCrashDomainFile()), CrashDomain.class);
        if (crashDomain == null) {
            if (!CrashLogPaths.getCrashDomainFile().exists()) {
                LogUtils.logWarn(TAG, "域名配置文件不存在异常");
            } else {
                LogUtils.logError(TAG, "域名配置异常");
            }
            // Reported whether the file is absent or unreadable; only the log level differs
            // between the two cases.
            CrashReporter.reportProcessException(context, 9);
        }
        LogUtils.logInfo(TAG, "crashDomain:" + this.crashDomain);
    }

    /**
     * Returns "" only when nothing was loaded; a loaded file with no gateway field still gives
     * null.
     */
    public String getGatewayDomain2() {
        return crashDomain != null ? crashDomain.getGatewayDomain() : "";
    }

    public String getQiniuDomain2() {
        return crashDomain != null ? crashDomain.getQiniuDomain() : "";
    }

    public void saveCrashDomain(CrashDomain domain) {
        if (domain == null) {
            return;
        }
        // Skipped only when both names are empty; one non-empty name is enough to write the file.
        if (StringUtils.isEmpty(domain.getGatewayDomain()) && StringUtils.isEmpty(domain.getQiniuDomain())) {
            return;
        }
        // A failed write is only logged, and the caller gets no result back.
        if (!FileUtils2.writeString(CrashLogPaths.getCrashDomainFile(), JsonUtils2.toJson(domain), false)) {
            LogUtils.logInfo(TAG, "保存Crash域名配置失败");
        }
    }

    /**
     * Plain bean that JsonUtils2 turns into and out of the domain file's JSON.
     */
    public static class CrashDomain {
        private String gatewayDomain;
        private String qiniuDomain;

        public String getGatewayDomain() {
            return gatewayDomain;
        }

        public void setGatewayDomain(String gatewayDomain) {
            this.gatewayDomain = gatewayDomain;
        }

        public String getQiniuDomain() {
            return qiniuDomain;
        }

        public void setQiniuDomain(String qiniuDomain) {
            this.qiniuDomain = qiniuDomain;
        }

        @Override
        public String toString() {
            return '{' +
                    "\"CrashDomain\":{" +
                    "\"gatewayDomain\":\"" + gatewayDomain + '\"' +
                    ",\"qiniuDomain\":\"" + qiniuDomain + '\"' +
                    "}}";
        }
    }
}
