/*
 * Groups string constants into two nested interfaces, one for country codes and one for language
 * codes.
 */
package com.brirevan.i3launcher;

public interface LocaleCodes {
    /**
     * Upper-case two-letter country codes, with an empty NONE entry.
     */
    interface CountryCodes {
        String NONE = "";
        String CN = "CN";
        String TW = "TW";
        String HK = "HK";
        String TH = "TH";
        String MY="MY";
        String ID = "ID";
        String US = "US";
    }

    interface LanguageCodes {
        String EN = "en";
        String ZH = "zh";
        String IN = "in";
        String TH = "th";
        String MS = "ms";
    }
}
