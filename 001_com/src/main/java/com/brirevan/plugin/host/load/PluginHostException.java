/*
 * Checked exception for plugin install and load failures that carries a numeric error code
 * alongside the message and an optional cause. The constants fall in two ranges, 1000 to 1006 and
 * 2000 to 2007, but they are declared out of numeric order, so check the existing values before
 * adding a code to avoid a duplicate. The code can be changed after construction, and toString
 * wraps it together with the standard exception text.
 */
package com.brirevan.plugin.host.load;

public class PluginHostException extends Exception {
    /**
     * 依赖主包未安装异常错误码
     */
    public static final int CARRY_APP_NOT_INSTALLED = 1000;
    /**
     * 插件依赖的主包api版本号不兼容异常错误码
     */
    public static final int API_VERSION_INCOMPATIBLE = 1002;
    /**
     * 非依赖主包插件未安装异常错误码
     */
    public static final int PLUGIN_NOT_INSTALLED = 1001;

    /**
     * 插件其他加载异常错误码
     */
    public static final int PLUGIN_OTHER_LOAD_ERROR = 2000;
    /**
     * 插件本地路径无效错误码
     */
    public static final int IPLUGIN_PATH_ERROR = 2001;
    /**
     * IPlugin实现无效错误码
     */
    public static final int IPLUGIN_IMPL_ERROR = 2002;
    /**
     * PluginFragment实现无效错误码
     */
    public static final int FRAGMENT_IMPL_ERROR = 2003;
    /**
     * DexClassLoader加载插件类错误码
     */
    public static final int CLASSLOADER_ERROR = 2004;
    /**
     * 资源替换异常错误码
     */
    public static final int REPLACE_RESOURCE_ERROR = 2005;
    /**
     * 插件包ID错误异常错误码
     */
    public static final int RESOURCE_PACKAGEID_ERROR = 2006;
    /**
     * 依赖主包释放插件Apk失败异常错误码
     */
    public static final int COPY_PLUGIN_APK_ERROR_FROM_CARRY = 1003;
    /**
     * 复制插件异常错误码
     */
    public static final int COPY_PLUGIN_APK_ERROR = 1004;
    /**
     * 加载so库异常错误码
     */
    public static final int SO_LOAD_ERROR = 2007;
    /**
     * 释放插件资源异常错误码
     */
    public static final int RELEASE_RESOURCE_ERROR = 1005;
    /**
     * 插件安装其他异常错误码
     */
    public static final int PLUGIN_OTHER_INSTALL_ERROR = 1006;

    /**
     * Set by each constructor; nothing checks that it is one of the constants above.
     */
    private int errorCode;

    public PluginHostException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    /**
     * The first argument becomes the exception message, and the cause is kept for chained stack
     * traces.
     */
    public PluginHostException(String pluginCreateFail, int errorCode, Throwable ex) {
        super(pluginCreateFail, ex);
        this.errorCode = errorCode;
    }

    /**
     * @return 本次异常的错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 设置错误码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // For code 2004 and message m this gives
        // {"PluginHostException":{"errorCode":2004},"exception":com.brirevan.plugin.host.load.PluginHostException:
        // m}.
        return "{\"PluginHostException\":{" +
                "\"errorCode\":" + errorCode +
                "}" +
                ",\"exception\":" + super.toString() +
                '}';
    }
}
