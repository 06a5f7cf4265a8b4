package com.brirevan.i3launcher;

public class ImWatchNames {

    public static String withPrefix(String str) {
        return "IM-Watch-" + str;
    }

    public static String getBaseName() {
        return "IM-Watch";
    }
}
