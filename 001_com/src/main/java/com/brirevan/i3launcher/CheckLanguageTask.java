/*
 * Compares the system language saved at the previous run with the current locale, logs whether it
 * changed, and saves the current value for the next run. It runs in scene 2 at priority 6, with a
 * delay from TaskUtils.randomSecondsInRange(2, 4).
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 检测是否切换了语言
 */

public class CheckLanguageTask extends BaseTask {

    private static final String TAG = "CheckLanguageTask";

    public CheckLanguageTask(Context context) {
        super("CheckLanguageTask", context);
    }

    @Override
    public void doTask() {
        checkLanguage();
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {

    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomSecondsInRange(2, 4);
    }

    @Override
    protected int getDefaultPriority() {
        return 6;
    }

    /**
     * 检测语言是否改变
     */
    private void checkLanguage() {
        String languageStr = LauncherPrefs.getCurrentSysLanguage(appContext);
        String curLanguageStr = getCurrentLanguage();
        Logger.info(getLogTag(), "languageStr" + languageStr + ",curLanguageStr" + curLanguageStr);
        if (languageStr.equals(curLanguageStr)) {
            Logger.info(getLogTag(), "语言未切换");
        } else {
            Logger.info(getLogTag(), "语言切换了");
        }
        // Saved on every run, whether or not it changed, so the next comparison is against this
        // launch's locale.
        LauncherPrefs.setCurrentSysLanguage(appContext, curLanguageStr);
    }

    /**
     * Builds a tag from the locale: just the language when no country is set, otherwise
     * language-country. For example, a locale with language "zh" and country "CN" gives "zh-CN",
     * and a locale with only "en" gives "en".
     */
    private String getCurrentLanguage() {
        Locale locale = appContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            return language;
        } else {
            return language + "-" + country;
        }
    }
}
