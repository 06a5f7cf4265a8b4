/*
 * Logs an error, then reports it to the big-data agent as a CustomErrorInfo of type "CustomError".
 * Each public overload builds the report message by joining tag, message and exception text with
 * "-". It then picks a Throwable: the given one, or a new one made from the message. It logs
 * through Logger, at debug level without a tag and at error level with one, and finally calls
 * customException. The stack trace text in the report comes from getStackTraceString.
 */
package com.brirevan.im.core.common.utils;

import com.brirevan.i3launcher.BigDataAgent;
import com.brirevan.i3launcher.CustomErrorInfo;
import com.brirevan.i3launcher.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {
    public static void e(String msg) {
        // Creating the Throwable here records the caller's stack, giving the report a trace even
        // without a real exception.
        Throwable e = new Throwable(msg);
        Logger.debug(e);
        customException(msg, e);
    }

    /**
     * 打印日志并上报至大数据
     *
     * @param ex 异常信息
     */
    public static void e(Throwable ex) {
        Logger.debug(ex);
        // ex must not be null, because its toString() supplies the report message, such as
        // "java.io.IOException: reset".
        customException(ex.toString(), ex);
    }

    /**
     * 打印日志并上报至大数据
     *
     * @param tag 异常tag
     * @param msg 异常信息
     */
    public static void e(String tag, String msg) {
        Throwable e = new Throwable(msg);
        Logger.error(tag, e);
        // For tag "Net" and msg "timeout" the reported message is "Net-timeout".
        customException(tag + "-" + msg, e);
    }

    /**
     * 打印日志并上报至大数据
     *
     * @param tag 异常tag
     * @param e   异常
     */
    public static void e(String tag, Throwable e) {
        Logger.error(tag, e);
        customException(tag + "-" + e.toString(), e);
    }

    /**
     * 打印日志并上报至大数据
     *
     * @param tag 异常tag
     * @param msg 异常信息
     * @param e   异常
     */
    public static void e(String tag, String msg, Throwable e) {
        Logger.error(tag, msg, e);
        // For example "Net", "send", IOException("reset") reports "Net-send-java.io.IOException:
        // reset".
        customException(tag + "-" + msg + "-" + e.toString(), e);
    }


    /**
     * 自定义的异常记录到bigdata
     *
     * @param customErrorMsg 自定义的错误信息字符串
     * @param t              可抛的异常信息
     */
    private static void customException(String customErrorMsg, Throwable t) {
        CustomErrorInfo customErrorInfo = new CustomErrorInfo();
        customErrorInfo.type = "CustomError";
        customErrorInfo.message = customErrorMsg;
        // With no Throwable, a fresh one carrying the message still gives the report a stack
        // trace.
        if (t == null) {
            customErrorInfo.stackTrace = getStackTraceString(new Throwable(customErrorMsg));
        } else {
            customErrorInfo.stackTrace = getStackTraceString(t);
        }
        BigDataAgent.getInstance().report(customErrorInfo);
    }

    /**
     * 获取Throwable对象的调用栈
     */
    private static String getStackTraceString(Throwable t) {
        if (t == null) {
            return "";
        }

        // 获取CausedBy 对应的Throwable对象
        Throwable cause = t;
        do {
            cause = cause.getCause();
        } while (cause != null);

        // Printer 封装StringWriter
        StringWriter sw = new StringWriter();
        PrintWriter srcPrintWriter = new PrintWriter(sw);
        // printStackTrace also prints the "Caused by" sections of the cause chain; flush pushes
        // everything into sw before it is read.
        t.printStackTrace(srcPrintWriter);
        srcPrintWriter.flush();

        return sw.toString();
    }
}
