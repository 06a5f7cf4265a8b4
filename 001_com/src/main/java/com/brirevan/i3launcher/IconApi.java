/*
 * Builds and holds the icon provider that renders launcher icons, chosen from IconServer's current
 * config. refreshIcon creates the provider, notifies registered listeners and then asks
 * BackgroundServer to re-check the background, since an icon can bring its own. Until refreshIcon
 * runs, getCurrentIcon returns null and getIconTextColor falls back to a resource color.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.themelib.common.icon.IconConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 图标API
 */
public class IconApi {
    private static final String logTag = ThemeServerConfig.PREFIX + "IconApi";

    /**
     * Process-wide instance, created lazily by getInstance through compareAndSet.
     */
    private static final AtomicReference<IconApi> instance = new AtomicReference<>();

    private Context context;

    private IconProvider currentIcon;

    private List<IconRefreshListener> listeners;

    public static IconApi getInstance(Context context) {
        while (true) {
            final IconApi current = instance.get();
            if (current != null) {
                return current;
            }

            final IconApi created = new IconApi(context);
            if (instance.compareAndSet(null, created)) {
                return created;
            }
        }
    }

    private IconApi(Context context) {
        // Unlike the other servers, the context is stored as passed, not as its application
        // context.
        this.context = context;
    }

    /**
     * 获取当前设置的图标
     */
    public IconProvider getCurrentIcon() {
        return currentIcon;
    }

    public void refreshIcon() {
        // A null config is allowed and yields the default built-in icon.
        IconConfig iconConfig = IconServer.getInstance(context).getCurrentIconConfig();
        currentIcon = createIconProvider(iconConfig);
        // With a config, the provider's convert type is set from its origin type after construction.
        if (iconConfig != null) {
            currentIcon.setConvertType(iconConfig.getOriginType());
        }
        // Listeners are told before the background reset, so they see the new provider while the
        // background is still the old one.
        notifyRefreshListeners();
        // BackgroundServer reads getCurrentIcon, so this call must come after currentIcon is
        // assigned.
        BackgroundServer.getInstance(context).resetIfIconChanged();
    }

    // 根据图标来源类型选择图标提供者
    private IconProvider createIconProvider(IconConfig iconConfig) {
        // The default provider is built on every call, even when a case below returns another one.
        IconApplyConfig applyConfig = BuiltInThirdIcon.buildConfig(context, "ThemeYouth");
        applyConfig.setConvertType(1);
        applyConfig.setIconPx(context.getResources().getDimension(R.dimen.dimen_app_item_icon_size));
        IconProvider defaultIcon = new BuiltInThirdIcon(context, applyConfig);
        if (iconConfig == null) {
            return defaultIcon;
        }
        // Origin types -2 and -1 map to ConfigIcon, 10001 to FixedConvertIcon, and 1 and 3 to 11
        // to named built-in themes; any other value gets the default provider.
        switch (iconConfig.getOriginType()) {
            case -2:
            case -1: {
                return new ConfigIcon(context, iconConfig);
            }
            case 1: {
                return new BuiltInThirdIcon(context, "ThemeCool");
            }
            case 10001: {
                return new FixedConvertIcon(context, iconConfig);
            }
            case 3: {
                return new BuiltInThirdIcon(context, "ThemeFrozen");
            }
            case 4: {
                return new BuiltInThirdIcon(context, "ThemeAesthetics");
            }
            case 5: {
                return new BuiltInThirdIcon(context, "ThemeBlackCool");
            }
            case 6: {
                return new BuiltInThirdIcon(context, "ThemeBullFly", R.dimen.theme_bull_icon_size);
            }
            case 7: {
                return new BuiltInThirdIcon(context, "ThemeIronMan");
            }
            case 8: {
                return new BuiltInThirdIcon(context, "ThemeTechnology", R.dimen.dp_49);
            }
            case 9: {
                return new BuiltInThirdIcon(context, "ThemeStartsInMidNight");
            }
            case 10: {
                return new BuiltInThirdIcon(context, "ThemeFrozen2");
            }
            case 11: {
                // "I25C" is checked before "I25", and a device matching neither gets the default
                // provider.
                if (DeviceUtil.isDeviceModel("I25C")) {
                    return new BuiltInThirdIcon(context, "ThemePhantom");
                } else if (DeviceUtil.isDeviceModel("I25")) {
                    return new BuiltInThirdIcon(context, "ThemeSpider");
                }
                return defaultIcon;
            }
            default:
                return defaultIcon;
        }
    }

    /**
     * 刷新通知
     */
    public interface IconRefreshListener {
        void onIconRefreshed();
    }

    /**
     * 注册刷新
     */
    public void registerIconListener(IconRefreshListener listener) {
        // The list is created on first registration, and a listener already present is not added
        // again.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 反注册刷新
     */
    public void unRegisterIconListener(IconRefreshListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 通知所有注册方
     */
    private void notifyRefreshListeners() {
        // With no listener ever registered, nothing is notified and nothing is logged.
        if (listeners != null) {
            Logger.info(logTag, "\u56fe\u6807\u5df2\u5237\u65b0:" + currentIcon);
            for (IconRefreshListener listener : listeners) {
                listener.onIconRefreshed();
            }
        }
    }

    /**
     * 获取桌面的当前配置图标文字颜色
     */
    public int getIconTextColor() {
        // Before the first refreshIcon there is no provider, so the default text color resource is
        // used.
        if (currentIcon != null) {
            return currentIcon.getTextColor();
        } else {
            return context.getResources().getColor(R.color.icon_item_default_text_color);
        }
    }
}
