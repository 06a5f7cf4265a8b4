/*
 * A plain data holder for one module-switch entry as returned by the moduleswitch endpoints. Every
 * field has a getter and setter, and nothing here validates or converts values. The numeric fields
 * are boxed Integer, so a field missing from a response stays null instead of becoming 0. Version
 * values are kept as strings, and no comparison between them happens in this class.
 */
package com.brirevan.modulemanager.net.bean;

/**
 * 服务端返回的模块开关bean
 *
 */
public class NetModuleSwitch {

    /**
     * Boxed like the other numeric fields, so writing int x = getId() on an entry without an id
     * throws NullPointerException during unboxing.
     */
    private Integer id;

    private String program;

    private String watchModel;

    private Integer module;

    /**
     * Callers must null-check before treating this as an int, because a missing value is null
     * rather than a default.
     */
    private Integer display;

    private String tips;

    /**
     * Nothing here links this value to operationUrl; both are stored exactly as received.
     */
    private Integer operationType;

    private String operationUrl;

    private String description;

    /**
     * All four version fields are raw strings. Any ordering between minimum and latest values has
     * to be computed by the caller.
     */
    private String appMinimumVersion;

    private String appLatestVersion;

    private String watchMinimumVersion;

    private String watchLatestVersion;

    /**
     * This is free text kept as received; any structure inside it is not parsed here.
     */
    private String extra;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getWatchModel() {
        return watchModel;
    }

    public void setWatchModel(String watchModel) {
        this.watchModel = watchModel;
    }

    public Integer getModule() {
        return module;
    }

    public void setModule(Integer module) {
        this.module = module;
    }

    public Integer getDisplay() {
        return display;
    }

    public void setDisplay(Integer display) {
        this.display = display;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppMinimumVersion() {
        return appMinimumVersion;
    }

    public void setAppMinimumVersion(String appMinimumVersion) {
        this.appMinimumVersion = appMinimumVersion;
    }

    public String getAppLatestVersion() {
        return appLatestVersion;
    }

    public void setAppLatestVersion(String appLatestVersion) {
        this.appLatestVersion = appLatestVersion;
    }

    public String getWatchMinimumVersion() {
        return watchMinimumVersion;
    }

    public void setWatchMinimumVersion(String watchMinimumVersion) {
        this.watchMinimumVersion = watchMinimumVersion;
    }

    public String getWatchLatestVersion() {
        return watchLatestVersion;
    }

    public void setWatchLatestVersion(String watchLatestVersion) {
        this.watchLatestVersion = watchLatestVersion;
    }

    public Integer getOperationType() {
        return operationType;
    }

    public void setOperationType(Integer operationType) {
        this.operationType = operationType;
    }

    public String getOperationUrl() {
        return operationUrl;
    }

    public void setOperationUrl(String operationUrl) {
        this.operationUrl = operationUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * String fields are quoted and numeric ones are not. A null shows as text, so a null tip
     * prints as tips='null' and a null display prints as display=null.
     */
    @Override
    public String toString() {
        return "NetModuleSwitch{" +
                "id=" + id +
                ", program='" + program + '\'' +
                ", watchModel='" + watchModel + '\'' +
                ", module=" + module +
                ", display=" + display +
                ", tips='" + tips + '\'' +
                ", operationType=" + operationType +
                ", operationUrl='" + operationUrl + '\'' +
                ", description='" + description + '\'' +
                ", appMinimumVersion='" + appMinimumVersion + '\'' +
                ", appLatestVersion='" + appLatestVersion + '\'' +
                ", watchMinimumVersion='" + watchMinimumVersion + '\'' +
                ", watchLatestVersion='" + watchLatestVersion + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
