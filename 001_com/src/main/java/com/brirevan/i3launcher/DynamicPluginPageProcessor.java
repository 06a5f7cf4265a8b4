/*
 * Base for pages backed by a separately installed plugin app. configurePage first calls
 * prepareState, which asks the subclass three things and stores the answers in fields: whether the
 * app is installed, whether its module switch is on, and whether the current mode allows the page.
 * applyState then sets the page's show state: 4 when uninstalled, 1 when both switches allow it,
 * otherwise 2. A page coming back from state 4 is also moved to just after the CLOCK page.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.home.page.data.local.DbPageState;

import java.util.Collections;
import java.util.List;

public abstract class DynamicPluginPageProcessor extends PageProcessor {
    /**
     * 第三方app是否已安装
     */
    protected boolean appInstalled;
    /**
     * 模块开关是否开启
     */
    protected boolean moduleSwitchSupported;
    /**
     * 模式配置是否支持
     */
    protected boolean modeConfigSupported;

    public DynamicPluginPageProcessor(String tag, Context context) {
        // The log tag gets a suffix: tag WEICHAT becomes WEICHATDynamicPluginPageProcessor.
        super(tag + "DynamicPluginPageProcessor", context);
    }


    @Override
    public void configurePage(List<DbPageState> pages, DbPageState curDb) {
        // A null or empty list, or a null page, skips everything, including prepareState.
        if (CollectionUtils2.isEmpty(pages) || curDb == null) {
            return;
        }

        prepareState();
        applyState(pages, curDb);
    }

    protected void applyState(List<DbPageState> pages, DbPageState curDb) {
        // The subclass hook runs before the show state changes, using the install flag just read.
        handleInstallState(appInstalled);

        if (!appInstalled) {
            curDb.setShowState(4);//(4=卸载)
        } else {
            // The previous show state must be read here, before setShowState below overwrites it.
            if (curDb.getShowState() == 4) {
                // 从卸载模式改回来
                moveAfterClock(pages, curDb);
            }
            boolean isVisible = moduleSwitchSupported && modeConfigSupported;
            curDb.setShowState(isVisible ? 1 : 2);  // (2=未激活，1=显示)
        }
    }

    /**
     * Description:状态预处理
     */
    @Override
    final void prepareState() {
        // The results are held in fields for applyState to read. Marked final so subclasses cannot
        // replace this sequence.
        appInstalled = isAppInstalled();
        moduleSwitchSupported = isModuleSwitchSupported();
        modeConfigSupported = isModeConfigSupported();
        Logger.debug(tag, "isAppInstalled = " + appInstalled +
                ", isModuleSwitchSupport " + moduleSwitchSupported +
                ", isModeConfigSupport = " + modeConfigSupported);
    }

    /**
     * Description:将页面移到时钟页之后
     */
    private void moveAfterClock(List<DbPageState> pages, DbPageState curItem) {
        int from = pages.indexOf(curItem);
        // Index of the first non-null page named CLOCK, or -1 when there is none.
        int clock = CollectionUtils2.indexOfMatching(pages, page -> page != null && "CLOCK".equals(page.getName()));
        if (clock == -1 || from == -1) return;
        moveItem(pages, from, clock);
    }

    private void moveItem(List<DbPageState> pages, int fromIndex, int toIndex) {
        // Indexes out of this range are logged and the list is left unchanged.
        if (fromIndex < 0 || fromIndex > pages.size() || toIndex < 0 || toIndex > pages.size()) {
            Logger.info(tag, "updateIndex but IndexOutOfBoundsException , fromIndex = " + fromIndex + ",toIndex = " + toIndex);
            return;
        }

        // The page ends right after the clock in both directions. Forward: [W, A, CLOCK, B] from 0
        // to 2 gives [A, CLOCK, W, B]. Backward stops at toIndex + 1: [A, CLOCK, B, W] from 3 to 1
        // gives [A, CLOCK, W, B].
        if (fromIndex < toIndex) {
            for (int i = fromIndex; i < toIndex; i++) {
                Collections.swap(pages, i, i + 1);
            }
        } else {
            for (int i = fromIndex; i > toIndex + 1; i--) {
                Collections.swap(pages, i, i - 1);
            }
        }
    }

    /**
     * 处理app安装状态
     */
    protected void handleInstallState(boolean appInstalled) {
    }

    /**
     * 第三方app是否已安装
     */
    protected abstract boolean isAppInstalled();

    /**
     * 模块开关是否开启
     */
    protected abstract boolean isModuleSwitchSupported();

    /**
     * 模式配置是否支持
     */
    protected abstract boolean isModeConfigSupported();
}
