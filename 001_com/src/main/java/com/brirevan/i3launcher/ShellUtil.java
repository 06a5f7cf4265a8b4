package com.brirevan.i3launcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 执行 shell 命令、读取电池节点
 */
public class ShellUtil {
    private static final String BATTERY_CAPACITY = "cat /sys/class/power_supply/battery/capacity";
    private static final String CHARGE_FULL_DESIGN = "cat /sys/class/power_supply/battery/charge_full_design";

    /**
     * 执行命令，返回标准输出（多行以 \n 连接）；失败时返回空字符串
     */
    public static String execCommand(String command) {
        StringBuilder output = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"sh", "-c", command});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (output.length() > 0) {
                        output.append('\n');
                    }
                    output.append(line);
                }
            } finally {
                reader.close();
            }
            process.waitFor();
        } catch (Exception e) {
            // 命令失败时返回已读到的输出
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return output.toString();
    }

    /**
     * 当前电量百分比（文字）
     */
    public static String getBatteryLevel() {
        return execCommand(BATTERY_CAPACITY).trim();
    }

    /**
     * 电池设计容量（文字）
     */
    public static String getChargeFullDesign() {
        return execCommand(CHARGE_FULL_DESIGN).trim();
    }
}
