/*
 * Keeps the launcher's own contact activity icon in step with the CONTACT page state.
 * configurePage reads the page's stored show and edit states and either adds or removes one fixed
 * HideIconInfo through AppServeImpl. A null page is logged and ignored.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.home.osv2.HideIconInfo;
import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;

import java.util.List;

/**
 * Description:通讯页面状态处理器
 */
public class ContactAppPageProcessor extends PageProcessor {

    private static final String TAG = "ContactAppPageProcessor";
    private static final String CONTACT_PACKAGE = "com.brirevan.i3launcher";
    private static final String CONTACT_ACTIVITY = "com.brirevan.i3launcher.other.newContact.view.OSContactActivity";
    /**
     * Built once per processor, so add and remove calls always pass the same package and activity
     * pair.
     */
    private final HideIconInfo hideIconInfo = new HideIconInfo(CONTACT_PACKAGE, CONTACT_ACTIVITY);

    public ContactAppPageProcessor(String tag, Context context) {
        super(tag, context);
    }

    @Override
    public void configurePage(List<DbPageState> pages, DbPageState curDb) {
        if (curDb == null) {
            Logger.error(TAG, "call: configPage -> return cause curDb is null");
            return;
        }
        applyIconVisibility(curDb);
    }

    private void applyIconVisibility(DbPageState curDb) {
        // Show state 2 or 4, or edit state 2, removes the icon from the hidden set; any other
        // state adds it.
        if (isPageEnabled(curDb)) {
            AppServeImpl.getInstance(context).removeHideIcon(hideIconInfo);
        } else {
            AppServeImpl.getInstance(context).addHideIcon(hideIconInfo);
        }
    }

    /**
     * Returns true for show state 2 or 4 or edit state 2. These are the same three checks that
     * filterVisiblePages in OsV2PageStateController uses to drop pages from the pager. So the icon
     * leaves the hidden set exactly when the page is dropped. Example: showState 1 with editState
     * 2 gives true.
     */
    private boolean isPageEnabled(DbPageState curDb) {
        return 2 == curDb.getShowState()
                || 4 == curDb.getShowState()
                || 2 == curDb.getEditState();/*编辑态删除*/
    }

    /**
     * Contact handling reads no outside state, so there is nothing to prepare.
     */
    @Override
    void prepareState() {
    }
}
