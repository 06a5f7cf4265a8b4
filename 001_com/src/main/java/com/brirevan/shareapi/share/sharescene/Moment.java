package com.brirevan.shareapi.share.sharescene;

import com.brirevan.shareapi.share.interfaces.Scene;

/**
 * 分享到瞬间
 */
public class Moment implements Scene {

    public static final String NAME = "moment";

    @Override
    public String getSceneName() {
        return NAME;
    }
}
