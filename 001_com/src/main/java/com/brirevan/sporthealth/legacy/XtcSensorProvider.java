/*
 * Keeps an older sensor provider that forwards every call unchanged to the
 * com.brirevan.datacenter.xtcsensor authority.
 */
package com.brirevan.sporthealth.legacy;

/**
 * sensor数据提供者
 *
 * 该类已弃用
 *
 */
@Deprecated
public class XtcSensorProvider extends BaseForwardContentProvider {

    private static final String xtcSensorAuthority = "com.brirevan.datacenter.xtcsensor";

    public XtcSensorProvider() {
        super(xtcSensorAuthority);
    }
}
