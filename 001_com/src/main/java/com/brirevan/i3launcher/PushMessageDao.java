/*
 * ORM-backed store of held push messages in the database file im_message.db, used by the CTA, long
 * battery life and power save managers. Most methods pass straight through to DatabaseDao. The
 * three custom ones build OrmLite where clauses on createTime and contentType, and they log and
 * swallow errors, so callers see null or an unchanged table instead of an exception.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.brirevan.im.core.app.bean.PushMessage;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未领取推送消息存储
 */

public class PushMessageDao extends DatabaseDao<PushMessage> {

    private static final String logTag = "PushMessageDao";

    public PushMessageDao(Context context) {
        // Every instance is built with the same entity class and database name, so each new
        // PushMessageDao in the managers works on the same rows.
        super(context, PushMessage.class, "im_message.db");
    }

    /**
     * 插入一条推送记录
     *
     * @param message 消息
     * @return 是否插入成功
     */
    public boolean insertMessage(PushMessage message) {
        return super.insert(message);
    }

    /**
     * 查询所有推送记录
     *
     * @return 所有推送记录
     */
    public List<PushMessage> queryAllMessages() {
        return super.queryForAll();
    }

    /**
     * 通过包名删除推送消息
     *
     * @param pkgName 包名
     */
    public void deleteByPkgName(String pkgName) {
        super.deleteByColumnName("pkgName", pkgName);
    }

    /**
     * 通过推送消息类型删除
     *
     * @param contentType 消息类型
     */
    public void deleteByContentType(int contentType) {
        super.deleteByColumnName("contentType", contentType);
    }

    /**
     * 删除所有消息
     */
    public void clearAll() {
        super.clearTableData();
    }

    /**
     * 删除某个时间前的所有消息
     *
     * @param deadline 时间
     */
    public void deleteExpiredMessages(long deadline) {
        Logger.info(logTag, "clearExpirePushMessage");
        try {
            DeleteBuilder<PushMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            // SQL BETWEEN includes both ends, so a row created exactly at deadline is deleted; the
            // lower bound 0 covers every non-negative createTime.
            deleteBuilder.where().between("createTime", 0, deadline);
            deleteBuilder.delete();
        } catch (SQLException e) {
            // Only SQLException is caught here; on failure the delete is skipped.
            Logger.error(logTag, "clearExpirePushMessage error", e);
        }
    }

    /**
     * 查询非微信消息
     *
     * @return 非微信消息
     */
    public List<PushMessage> queryNotWeiChatMessages() {
        List<PushMessage> results = null;
        try {
            QueryBuilder<PushMessage, Integer> builder = getDao().queryBuilder();
            // Four not-equal tests joined by AND exclude exactly the content types that
            // CtaPermissionManager treats as WeiChat.
            builder.where()
                    .ne("contentType", 4)
                    .and()
                    .ne("contentType", 3)
                    .and()
                    .ne("contentType", 1003)
                    .and()
                    .ne("contentType", 450);
            results = builder.query();
        } catch (Exception e) {
            Logger.error(logTag, "getNotWeiChatPushMessage error", e);
        }

        // Null when the query failed, so callers must check for it.
        return results;
    }

    /**
     * 删除非微信消息
     */
    public void deleteNotWeiChatMessages() {
        Logger.info(logTag, "deleteNotWeiChatMessage");
        try {
            DeleteBuilder<PushMessage, Integer> deleteBuilder = getDao().deleteBuilder();
            // Same filter as queryNotWeiChatMessages, so a flush deletes the rows it has just
            // read.
            deleteBuilder.where()
                    .ne("contentType", 4)
                    .and()
                    .ne("contentType", 3)
                    .and()
                    .ne("contentType", 1003)
                    .and()
                    .ne("contentType", 450);
            deleteBuilder.delete();
        } catch (Exception e) {
            Logger.error(logTag, "deleteNotWeiChatMessage error", e);
        }
    }

    /**
     * 获取所有messages的数量
     *
     * @return messages的数量
     */
    @Override
    public long getCount() {
        return super.getCount();
    }

    /**
     * 获取某个包名的messages的数量
     *
     * @param pkgName 包名
     * @return messages的数量
     */
    public long getCountByPkgName(String pkgName) {
        Map<String, Object> params = new HashMap<>();
        params.put("pkgName", pkgName);
        return super.getCount(params);
    }

    /**
     * 获取某个消息类型的messages的数量
     *
     * @param contentType 消息类型
     * @return messages的数量
     */
    public long getCountByContentType(int contentType) {
        Map<String, Object> params = new HashMap<>();
        params.put("contentType", contentType);
        return super.getCount(params);
    }

    /**
     * 分页排序查询
     *
     * @param orderBy 排序规则
     * @param isAsc 是否为正序
     * @param offset 偏移量
     * @param count 页面大小
     * @return 查询结果
     */
    @Override
    public List<PushMessage> queryForPagesByOrder(String orderBy, boolean isAsc, Long offset, Long count) {
        return super.queryForPagesByOrder(orderBy, isAsc, offset, count);
    }


    /**
     * 根据包名查询推送消息
     *
     * @param orderBy 排序规则
     * @param isAsc 是否为正序
     * @param offset 偏移量
     * @param count 页面大小
     * @param pkgName 包名
     * @return 查询结果
     */
    public List<PushMessage> queryPagesByPkgName(String orderBy, boolean isAsc, Long offset, Long count, String pkgName) {
        // The filter column is always pkgName, while orderBy picks the sort column.
        return super.queryForPagesByOrder("pkgName", pkgName, orderBy, isAsc, offset, count);
    }

    /**
     * 根据类型查询推送消息
     *
     * @param orderBy 排序规则
     * @param isAsc 是否为正序
     * @param offset 偏移量
     * @param count 页面大小
     * @param contentType 消息类型
     * @return 查询结果
     */
    public List<PushMessage> queryPagesByContentType(String orderBy, boolean isAsc, Long offset, Long count, int contentType) {
        // The filter column is always contentType, while orderBy picks the sort column.
        return super.queryForPagesByOrder("contentType", contentType, orderBy, isAsc, offset, count);
    }
}
