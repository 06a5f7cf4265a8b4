package com.brirevan.i3launcher.util;

import rx.Observable;

import java.util.List;

/**
 * Raw List and Observable types, so element and result types are not checked at compile time.
 */
public interface ISafeHttp {
    Observable syncAppBlacklist(List body);
}
