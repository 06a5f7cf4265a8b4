package com.brirevan.bigdata.collector.encapsulation.entity.attr;

import android.content.ContentValues;

import com.brirevan.i3launcher.ContentRecord;

/**
 * 其它属性：会话 id、埋点 SDK 版本、扩展字段（json）与扩展判断标记
 */
public class OtherAttr implements ContentRecord, Cloneable {

    private String sessionId;
    private String daVer;
    private String extend;
    private String extendJudgment;

    public OtherAttr setSessionid(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public OtherAttr setDaVer(String daVer) {
        this.daVer = daVer;
        return this;
    }

    public OtherAttr setExtend(String extend) {
        this.extend = extend;
        return this;
    }

    public OtherAttr setExtendJudgment(String extendJudgment) {
        this.extendJudgment = extendJudgment;
        return this;
    }

    @Override
    public void insert(ContentValues values) {
        values.put("sessionId", sessionId);
        values.put("daVer", daVer);
        values.put("extend", extend);
        values.put("extendJudgment", extendJudgment);
    }

    @Override
    public OtherAttr clone() {
        try {
            return (OtherAttr) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
