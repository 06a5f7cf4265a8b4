/*
 * One-key constants interface, kept separate from the other theme key holders.
 */
package com.brirevan.i3launcher;

public interface LauncherThemeKeys {
   // 当前Launcher主题存储Key
   String currentLauncherThemeKey = "CURRENT_LAUNCHER_THEME";
}
