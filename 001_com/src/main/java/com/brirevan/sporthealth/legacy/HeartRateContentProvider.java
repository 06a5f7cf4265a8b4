/*
 * Keeps an older provider entry that forwards every call unchanged to the
 * com.brirevan.datacenter.heartrate authority.
 */
package com.brirevan.sporthealth.legacy;

/**
 * 兼容旧版本心律内容提供者
 *
 * 该类已弃用
 *
 */
@Deprecated
public class HeartRateContentProvider extends BaseForwardContentProvider {

    private static final String heartRateAuthority = "com.brirevan.datacenter.heartrate";

    public HeartRateContentProvider() {
        super(heartRateAuthority);
    }
}
