package com.brirevan.i3launcher;

/**
 * 不支持编辑的模块被触摸时发出的事件
 */
public class EditUnsupportedEvent {

    private final String moduleId;

    public EditUnsupportedEvent(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }
}
