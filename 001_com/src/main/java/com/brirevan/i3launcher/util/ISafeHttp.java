package com.brirevan.i3launcher.util;

import com.brirevan.i3launcher.Observable2;

import java.util.List;

/**
 * Raw List and Observable2 types, so element and result types are not checked at compile time.
 */
public interface ISafeHttp {
    Observable2 syncAppBlacklist(List body);
}
