/*
 * Chooses a MusicControls for a service package: the special controls for their own package name,
 * and the default controls for any other package. forPackage reuses currentControls only when it
 * is set and its package matches.
 */
package com.brirevan.i3launcher;

public class MusicControlsProvider {

    private static MusicControls currentControls;

    public static MusicControls forPackage(String servicePackage) {
        if (currentControls == null || !currentControls.getPackageName().equals(servicePackage)) {
            return create(servicePackage);
        }
        return currentControls;
    }

    private static MusicControls create(String servicePackage) {
        if (CloudMusicControls.PACKAGE_NAME.equals(servicePackage)) {
            return new CloudMusicControls();
        } else {
            // 其他音乐使用默认的播放控制方法
            return new DefaultMusicControls();
        }
    }
}
