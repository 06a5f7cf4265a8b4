/*
 * Base for per-page handlers. configurePage receives the whole page list and one page to act on;
 * prepareState gathers outside state beforehand. The tag and context are kept for subclasses.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;

import java.util.List;

public abstract class PageProcessor {
    protected final String tag;
    protected final Context context;

    public PageProcessor(String tag, Context context) {
        this.tag = tag;
        this.context = context;
    }

    /**
     * 处理当前的DbPageState （在Observable链条中）
     *
     * @param pages 所有的状态
     * @param curDb 当前的状态
     */
    public abstract void configurePage(List<DbPageState> pages, DbPageState curDb);

    //准备状态（在非Ui线程）
    abstract void prepareState();
}
