/*
 * Starts two flows from the DIY dial entry. The first opens AI painting, guarded by a dial-count
 * limit and an install check. The second shares a DIY dial image with the theme app through an
 * intent bound to that package. The only state is constant intent keys.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

/**
 * DIY表盘
 */
public class DiySharer {
    private final String actionShareDiy = "com.brirevan.theme.action.share_diy";
    private final String dialIdExtraKey = "extra_diy_dial_id";
    private final String sharePathExtraKey = "EXTRA_SHARE_PATH";
    private static final String IMAGE_PATH_KEY = "image_path";
    private final String previewSourceValue = "from_launcher_preview";


    /**
     * 判断表盘是否达到最大值
     * 若是，则跳转提示页，若否，则跳转AI绘画（未安装时提示安装）
     */
    public void openAiPainting(Context context) {
        // When the pair's first value reaches or passes its second, the exceed page opens instead.
        // A null pair skips the check, so AI painting is tried.
        Pair<Integer, Integer> pair = DialStoreResolver.getDialExceedCount(context);
        if (pair != null && pair.first >= pair.second) {
            AiPaintingLauncher.launchDialExceed(context);
        } else {
            if (AiPaintingLauncher.isAiPaintingInstalled(context)) {
                // The launch uses the application context rather than the passed context.
                AiPaintingLauncher.launchAiDial(AppContext.getApplication());
            } else {
                ToastUtil.show(context, context.getString(R.string.hint_install_ai_painting));
            }
        }
    }

    /**
     * 分享diy表盘图片
     *
     * @param strImagePath Path of image
     * @param strDialId    Id of dial
     */
    public void shareDiyToThemeApp(Context context, String strImagePath, String strDialId) {
        Intent intent = new Intent();
        intent.setPackage("com.brirevan.theme");
        intent.setAction(actionShareDiy);
        // The extras carry the image path, the dial id and a marker naming the launcher preview as
        // the share source.
        intent.putExtra(IMAGE_PATH_KEY, strImagePath);
        intent.putExtra(dialIdExtraKey, strDialId);
        intent.putExtra(sharePathExtraKey, previewSourceValue);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityChecker.startActivity(context, intent);
    }

}
