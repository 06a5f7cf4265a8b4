/*
 * Pairs a source name with an Extra settings object: the constructor sets both, setters can
 * replace either later, and toString nests Extra's own string form. Neither field is checked for
 * null, and a null one prints as null.
 */
package com.brirevan.clockwidget.module.bean;

public class PreschoolControlBean {
    private String sourceName;
    private Extra extra;

    public PreschoolControlBean(String sourceName, Extra extra) {
        this.sourceName = sourceName;
        this.extra = extra;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "PreschoolControlBean{" +
                "sourceName='" + sourceName + '\'' +
                ", extra=" + extra +
                '}';
    }
}
