package com.brirevan.i3launcher;

import rx.Observable;
import android.content.Context;

import com.brirevan.function.api.auth.bean.AppPattern;

import java.util.List;

/**
 * Description ：应用模式服务
 */
public interface AppPatternService extends Registrable {

    /**
     * 初始化数据
     *
     * @param context 应用上下文
     */
    void init(Context context);

    /**
     * 设置应用模式
     *
     * @param context     应用上下文
     * @param pkg         包名
     * @param appPattern 应用模式
     */
    void setAppPattern(Context context, String pkg, int appPattern);

    /**
     * 启用应用
     *
     * @param context 应用上下文
     * @param pkg     包名
     */
    void enableApp(Context context, String pkg);

    /**
     * 禁用应用
     *
     * @param context 应用上下文
     * @param pkg     包名
     */
    void disableApp(Context context, String pkg);

    /**
     * 添加应用
     *
     * @param context 应用上下文
     * @param pkg     包名
     */
    void addApp(Context context, String pkg);

    /**
     * 删除应用
     *
     * @param context 应用上下文
     * @param pkg     包名
     */
    void removeApp(Context context, String pkg);

    /**
     * 查询应用模式列表
     *
     * @param context 应用上下文
     * @param pkgList 包名列表
     * @return 应用模式列表
     */
    Observable<List<AppPattern>> queryAppPatterns(Context context, List<String> pkgList);
}
