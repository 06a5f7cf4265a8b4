/*
 * Plain data holder for roaming-module settings: four string lists, two named for MCC values and
 * two for rules, with getters, setters and a toString that lists all four. Setters keep the list
 * reference they are given and getters hand that same reference back, so callers share one list;
 * unset fields stay null.
 */
package com.brirevan.i3launcher.contact.bean;

import java.util.List;

public class RoamModuleExtra {
    private List<String> chinaMcc;
    private List<String> excludeMcc;
    private List<String> containRule;
    private List<String> excludeRule;

    public List<String> getChinaMcc() {
        return chinaMcc;
    }

    public void setChinaMcc(List<String> chinaMcc) {
        this.chinaMcc = chinaMcc;
    }

    public List<String> getExcludeMcc() {
        return excludeMcc;
    }

    public void setExcludeMcc(List<String> excludeMcc) {
        this.excludeMcc = excludeMcc;
    }

    public List<String> getContainRule() {
        return containRule;
    }

    public void setContainRule(List<String> containRule) {
        this.containRule = containRule;
    }

    public List<String> getExcludeRule() {
        return excludeRule;
    }

    public void setExcludeRule(List<String> excludeRule) {
        this.excludeRule = excludeRule;
    }

    @Override
    public String toString() {
        // Unset lists print as null in this output.
        return "RoamModuleExtra{" +
                "chinaMcc=" + chinaMcc +
                ", excludeMcc=" + excludeMcc +
                ", containRule=" + containRule +
                ", excludeRule=" + excludeRule +
                '}';
    }
}
