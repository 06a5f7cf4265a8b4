/*
 * Asynchronous read and write of a whole page list as RxJava Observables. Implemented by the
 * database source, the repository and the controller.
 */
package com.brirevan.i3launcher;

import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;

import java.util.List;
import rx.Observable;

public interface PageStateSource {
    Observable<List<com.brirevan.i3launcher.module.home.page.data.local.DbPageState>> loadPages();

    Observable<Boolean> savePages(List<DbPageState> pages);
}
