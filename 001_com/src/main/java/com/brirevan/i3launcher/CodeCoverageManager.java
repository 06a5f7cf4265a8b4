package com.brirevan.i3launcher;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 代码覆盖率：把插桩构建里JaCoCo agent收集的执行数据写到文件；非插桩构建里没有agent，只记录日志
 */
public class CodeCoverageManager {

    private static final String TAG = "CodeCoverageManager";

    private static final String AGENT_CLASS = "org.jacoco.agent.rt.RT";

    /**
     * 覆盖率文件：应用files目录下的coverage.ec
     */
    public static File getCoverageFile(Context context) {
        return new File(context.getFilesDir(), "coverage.ec");
    }

    /**
     * 取出agent当前的执行数据（不清零）写入file，覆盖原文件
     */
    public static void dumpCoverage(File file) {
        byte[] data;
        try {
            Object agent = Class.forName(AGENT_CLASS).getMethod("getAgent").invoke(null);
            data = (byte[]) agent.getClass().getMethod("getExecutionData", boolean.class).invoke(agent, false);
        } catch (Exception e) {
            Logger.error(TAG, "dumpCoverage: no coverage agent, " + e);
            return;
        }
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write(data);
            Logger.info(TAG, "dumpCoverage: " + file.getAbsolutePath() + ", bytes=" + data.length);
        } catch (IOException e) {
            Logger.error(TAG, "dumpCoverage: write failed", e);
        }
    }
}
