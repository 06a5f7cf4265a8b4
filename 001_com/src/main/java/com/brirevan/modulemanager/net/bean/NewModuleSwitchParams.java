/*
 * The request body for the IModuleSwitchHttp calls, carrying a watch id and the module ids to look
 * up. The constructor keeps the caller's array itself, so later changes to that array show up in
 * the request.
 */
package com.brirevan.modulemanager.net.bean;

import java.util.Arrays;

public class NewModuleSwitchParams {
    
    public String watchId;
    /*
     * 需要查询的模块id
     */
    public int[] modules;

    public NewModuleSwitchParams(String watchId, int[] modules) {
        this.watchId = watchId;
        this.modules = modules;
    }
    
    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int[] getModules() {
        return modules;
    }

    public void setModules(int[] modules) {
        this.modules = modules;
    }

    /**
     * Arrays.toString prints the ids as, for example, [3, 7] rather than an array identity. A null
     * array prints as null.
     */
    @Override
    public String toString() {
        return "NewModuleSwitchParams{" +
                "watchId='" + watchId + '\'' +
                ", modules=" + Arrays.toString(modules) +
                '}';
    }
}
