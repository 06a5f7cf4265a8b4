/*
 * Registrable source of the installed app list and per-app time entries, built for a given
 * context.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.more.api.bean.AppBean;
import com.brirevan.more.api.bean.AppTimeBean;

import java.util.List;

public interface AppListProvider extends Registrable {

    List<AppBean> getAppList(Context context);

    List<AppTimeBean> getAppTimeList(Context context);

}
