/*
 * Holds one module's switch entry: a function-switch string, a module number, a deprecated module
 * type and a not-bind mode, with UNBIND_* constants giving the values 1, 2 and 3 for that mode.
 * equals and hashCode both look only at module, so the two stay consistent, and a hash-based set
 * or map key holds at most one entry per module number.
 */
package com.brirevan.modulemanager.server.bean;

import java.util.Objects;

/**
 * 模块开关
 */
public class AppModuleSwitch {

    private String funSwitch;

    private Integer module;

    @Deprecated
    private Integer moduleType;

    private Integer notBind;

    /**
     * 未绑定关闭功能
     */
    public static final int UNBIND_OFF = 1;

    /**
     * 未绑定开启功能
     */
    @SuppressWarnings("unused")
    public static final int UNBIND_ON  = 2;

    /**
     * 由云端处理未绑定功能开关
     */
    @SuppressWarnings("unused")
    public static final int UNBIND_SERVER = 3;

    public String getFuncSwitch() {
        return funSwitch;
    }

    public void setFuncSwitch(String funSwitch) {
        this.funSwitch = funSwitch;
    }

    public Integer getModule() {
        return module;
    }

    /**
     * The setter takes a primitive int, so module can only be null if it was never set.
     */
    public void setModule(int module) {
        this.module = module;
    }

    @Deprecated
    public Integer getModuleType() {
        return moduleType;
    }

    @Deprecated
    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public Integer getNotBind() {
        return notBind;
    }

    /**
     * notBind is a boxed Integer and stays null until it is set.
     */
    public void setNotBind(Integer notBind) {
        this.notBind = notBind;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppModuleSwitch that = (AppModuleSwitch) o;
        // Two switches are equal when their module values match; all other fields are ignored.
        // A module that was never set compares equal only to another unset module.
        return Objects.equals(module, that.module);
    }

    @Override
    public int hashCode() {
        // Uses module alone so that it matches equals; adding another field here would break
        // hashing of equal objects.
        return Objects.hash(module);
    }

    @Override
    public String toString() {
        // moduleType is left out of the text.
        return "AppModuleSwitch{" +
                "module=" + module +
                ", notBind=" + notBind +
                ", funSwitch='" + funSwitch + '\'' +
                '}';
    }
}
