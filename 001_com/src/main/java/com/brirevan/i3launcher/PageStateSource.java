package com.brirevan.i3launcher;

import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;

import java.util.List;

/**
 * Loads and saves the full list of page states.
 */
public interface PageStateSource {
    Observable2<List<com.brirevan.i3launcher.module.home.page.data.local.DbPageState>> loadPages();

    Observable2<Boolean> savePages(List<DbPageState> pages);
}
