package com.brirevan.i3launcher;

/**
 * <p>1. 责任链模式，运用责任链模式以递归连接各个转换相关 Convert</p>
 * <p/>
 */
public abstract class ShortCutConvertHandler {
    /**
     * May be null; a null next ends the chain.
     */
    protected final ShortCutConvertHandler next;

    public ShortCutConvertHandler(ShortCutConvertHandler next) {
        this.next = next;
    }

    /**
     * 转换老卡片
     *
     * @param msg                oldCard
     * @param editAppPackageName 修改的来源应用包名，用于刷新来源应用时使用
     * @return 卡片或者其他任何值
     */
    public BaseShortCutViewV2 convert(BaseShortCutViewV2 msg, String editAppPackageName) {
        // The first handler whose needsConvert is true converts, and the chain stops there. If
        // none matches, the same card instance comes back unchanged.
        return needsConvert(msg, editAppPackageName) ? realConvert2(msg, editAppPackageName) :
                (next == null) ? msg : next.convert(msg, editAppPackageName);
    }

    /**
     * 判断是否需要转换
     *
     * @param msg                oldCard
     * @param editAppPackageName 修改的来源应用包名，用于刷新来源应用时使用
     * @return true 表示需要转换
     */
    protected abstract boolean needsConvert(BaseShortCutViewV2 msg, String editAppPackageName);

    /**
     * 真实转换操作
     *
     * @param msg                oldCard
     * @param editAppPackageName 修改的来源应用包名，用于刷新来源应用时使用
     * @return 卡片或者其他任何值
     */
    protected abstract BaseShortCutViewV2 realConvert2(BaseShortCutViewV2 msg, String editAppPackageName);
}
