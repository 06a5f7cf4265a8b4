package com.brirevan.i3launcher;

/**
 * 头像加载的宿主：持有 PortraitConfig.Builder 构建出的配置，回调里交给调用方
 */
public class AvatarHost {
    private final PortraitConfig config;

    public AvatarHost(PortraitConfig config) {
        this.config = config;
    }
}
