/*
 * Keeps the push server list stored through ServerConfigDao and one in-memory current entry, and
 * moves between entries as connections succeed or fail. The static currentServerConfig and
 * currentIndex are shared by all callers, and many methods that touch them are synchronized on the
 * class. A caller picks an entry with loadCurrentEntity or selectNextServer and calls
 * markConnecting before connecting. It then calls onConnectSuccess or onConnectFailed with the
 * same domain, IP and port, which are ignored unless they match the current entry. Timeouts and
 * connect or host-lookup failures can lead to dealDnsError, which may store new rows resolved
 * through HttpDnsSettings, while refreshServerConfig replaces the whole list.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.core.common.manager.WakeLockType;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.store.entity.DBServerConfigEntity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送服务域名IP的管理类, 主要功能是获取连接ip以及配置域名相关信息, 配置信息是长连接服务ip, 提供长连接重连时服务选择策略
 *
 */
public class PushServerConfig {

    private static final String logTag = LogTag.tag("DomainManager");

    /**
     * Position of the current entry in the list from ServerConfigDao.getAll(). After a reset it is
     * -1, so the next selectNextServer computes (-1 + 1) % n = 0.
     */
    private static volatile int currentIndex;

    /**
     * The entry that connection callbacks are checked against. It is null until loadCurrentEntity
     * or selectNextServer sets it, and null again after refreshServerConfig.
     */
    private static DBServerConfigEntity currentServerConfig = null;


    /**
     * 标记当前域名和IP正在连接中, 发起长连接之前调用
     *
     * @param domain
     * @param ip
     * @param port
     */
    public static synchronized void markConnecting(Context context, String domain, String ip, int port) {
        // Callbacks for a connection that no longer matches the current entry are dropped, for
        // example once refreshServerConfig has cleared it during the attempt.
        if (!isCurrentEntityMatch(domain, ip, port)) {
            Logger.error(logTag, "currentDbServerConfigEntity is error !!!");
            return;
        }

        // Only the in-memory entry changes here; these values reach the database with the next
        // update call on it, such as in onConnectSuccess, onConnectFailed or updateLastStatus.
        currentServerConfig.setLastStatus(100);
        currentServerConfig.setLastConnTime(System.currentTimeMillis());
        currentServerConfig.setUpdateTime(System.currentTimeMillis());
    }

    /**
     * 连接成功的时候更新连接成功次数, 并将当前的域名和IP存储到DB
     *
     * @param context
     * @param domain
     * @param ip
     * @param port
     */
    public static synchronized void onConnectSuccess(Context context, String domain, String ip, int port) {
        if (!isCurrentEntityMatch(domain, ip, port)) {
            Logger.error(logTag, "currentDbServerConfigEntity is error !!!");
            return;
        }

        //记录来自域名解析得到的ip
        saveLocalDnsResult(context, domain, ip, port);

        // saveLocalDnsResult above runs before the counters change and only adds a row when the
        // current entry has no IP. A null success count is treated as zero, so the first success
        // stores 1, and a count of 3 becomes 4.
        Integer successCount = currentServerConfig.getConnectSuccessCount();
        if (successCount == null) {
            Logger.warning(logTag, "successCount is null.");
            successCount = 1;
        } else {
            ++successCount;
        }

        // A success clears the failure count, so selectNextServer's more-than-5 rule only counts
        // failures since the last success.
        currentServerConfig.setConnectFailedCount(0);
        currentServerConfig.setConnectSuccessCount(successCount);
        currentServerConfig.setLastStatus(102);
        currentServerConfig.setUpdateTime(System.currentTimeMillis());
        // update writes the same object that stays cached in currentServerConfig.
        ServerConfigDao.getInstance(context).update(currentServerConfig);
        Logger.debug(logTag, "successCount" + successCount + " currentDbServerConfigEntity: " + currentServerConfig);
    }

    /**
     * 连接失败的时候更新连接失败次数, 若异常信息属于localDNS的异常, 则执行重新获取dns和ip的流程
     *
     * @param context
     * @param domain
     * @param ip
     * @param exception
     */
    public static synchronized void onConnectFailed(Context context, String domain, String ip, int port, Exception exception) {
        if (!isCurrentEntityMatch(domain, ip, port)) {
            Logger.error(logTag, "currentDbServerConfigEntity is error !!!");
            return;
        }

        Integer failedCount = currentServerConfig.getConnectFailedCount();
        // A null count becomes 1. After the sixth failure in a row the count is 6, which exceeds
        // 5, so selectNextServer drops or clears this entry the next time it lands on it.
        if (failedCount == null) {
            Logger.warning(logTag, "failedCount is null.");
            failedCount = 1;
        } else {
            ++failedCount;
        }

        currentServerConfig.setConnectFailedCount(failedCount);
        currentServerConfig.setLastStatus(101);
        currentServerConfig.setUpdateTime(System.currentTimeMillis());

        ServerConfigDao.getInstance(context).update(currentServerConfig);
        Logger.debug(logTag, "failedCount:" + failedCount + "  currentDbServerConfigEntity:" + currentServerConfig.getConnectFailedCount());

        // dealDnsError runs inside this synchronized method, so the class lock is held for as long
        // as it takes, including any lookup it starts.
        if (isDnsError(exception)) {
            dealDnsError(context, domain, port);
        }

    }

    /**
     * 异步对当前服务执行dns错误处理
     *
     * @param context
     */
    public static synchronized void retryCurrentAsync(final Context context) {
        // Only the scheduling is under the class lock. currentServerConfig is read when the task
        // runs, so the task uses whichever entry is current then, and only logs if there is none.
        TaskExecutor2.schedule(new Runnable() {
            @Override
            public void run() {
                DBServerConfigEntity current = currentServerConfig;
                if (current != null) {
                    dealDnsError(context, current.getDomain(), current.getPort());
                } else {
                    Logger.warning(logTag, "currentDbServerConfigEntity is null.");
                }
            }
        }, 0, 12);
    }

    public static void dealDnsError(Context context, String domain, int port) {
        // The wake-lock tag is released on each of the three return paths below.
        WakeLockManager.WakeLockTag tag = WakeLockManager.getInstance(context).acquireTag(WakeLockType.HTTP_DNS_TIMEOUT.name, HttpDnsSettings.getTimeoutMs());
        Logger.warning(logTag, "http dns dealDNSError,domain:  " + domain + " port: " + port);

        ServerConfigDao configDao = ServerConfigDao.getInstance(context);

        // Type 2 rows are the ones refreshIpByHttpDns writes, so any existing one stops a new
        // lookup.
        List<DBServerConfigEntity> dbServerConfigEntityList2 = configDao.getByType(2);
        //如果本地存在httpdns，则使用httpdns
        if (dbServerConfigEntityList2 != null && dbServerConfigEntityList2.size() > 0) {
            Logger.info(logTag, "http dns ,there is dns ip in db，so is no need to http dns.");
            WakeLockManager.getInstance(context).releaseTag(tag);
            return;
        }

        //若果当前服务不是最后一个，等待切换到最后一个服务
        List<DBServerConfigEntity> allEntities = configDao.getAll();
        // With 3 stored rows, a currentIndex of -1, 0 or 1 waits and only 2 goes on. With 1 row,
        // only index 0 goes on. A null list goes straight on to the lookup.
        if (allEntities != null && currentIndex < allEntities.size() - 1) {
            Logger.debug(logTag, "http dns ,currentServerConfig is not the last,wait switch to last.");
            WakeLockManager.getInstance(context).releaseTag(tag);
            return;
        }

        //否则，使用httpdns获取新的访问ip
        refreshIpByHttpDns(context, domain, port);

        WakeLockManager.getInstance(context).releaseTag(tag);
    }

    /**
     * 刷新端口号, 将新的端口号赋值到DB, 并重置连接索引, 长连接重连的时候会重新从服务列表中第一个开始选择服务
     *
     * @param context
     * @param port
     */
    public static void updatePort(Context context, int port) {
        // Only ports change, and the whole list is then written back through replaceAll.
        // currentServerConfig is not touched, so loadCurrentEntity keeps returning the cached
        // entry with its old port until it is replaced.
        List<DBServerConfigEntity> allEntities = ServerConfigDao.getInstance(context).getAll();
        for (int i = 0, len = allEntities.size(); i < len; i++) {
            allEntities.get(i).setPort(port);
        }
        ServerConfigDao.getInstance(context).replaceAll(allEntities);
        // -1 makes the next selectNextServer pick index 0.
        currentIndex = -1;
    }

    /**
     * 通过HttpDNS去当前域名下拿新的IP, 并重置服务索引
     *
     * @param context
     */
    public static void refreshConnect(Context context) {
        // Uses the first stored row's domain and port, whichever entry is current.
        DBServerConfigEntity currentDbServerConfigEntity = ServerConfigDao.getInstance(context).getFirst();
        if (currentDbServerConfigEntity == null) {
            Logger.warning(logTag, "refreshConnect refreshIPByHttpDNS: currentDbServerConfigEntity==null");
            return;
        }

        refreshIpByHttpDns(context, currentDbServerConfigEntity.getDomain(), currentDbServerConfigEntity.getPort());
        // The reset happens even when the lookup stored nothing, because refreshIpByHttpDns only
        // logs its failures.
        currentIndex = -1;
    }

    /**
     * 从HttpDns服务物理获取IP, 使用这个Ip进行连接尝试
     * @param context
     * @param serverDomain 服务器域名
     * @param port
     */
    private static void refreshIpByHttpDns(Context context, String serverDomain, int port) {
        // Collects one type 2 row per non-empty IP and writes them together after the loop. A null
        // or empty result only logs a warning, and an exception is logged and swallowed.
        List<DBServerConfigEntity> dbServerConfigEntities = new ArrayList<>();

        Logger.debug(logTag, "refreshConnect: refreshIPByHttpDNS");

        try {
            List<String> ipList = HttpDnsSettings.resolveIps(context, serverDomain);
            if (ipList != null && ipList.size() > 0) {
                for (String ip : ipList) {
                    // Blank entries get neither a row nor a delete.
                    if (TextUtils.isEmpty(ip)) {
                        continue;
                    }
                    DBServerConfigEntity dbServerConfigEntity = new DBServerConfigEntity();
                    dbServerConfigEntity.setDomain(serverDomain);
                    dbServerConfigEntity.setIp(ip);
                    dbServerConfigEntity.setPort(port);
                    dbServerConfigEntity.setType(2);
                    dbServerConfigEntity.setCreateTime(System.currentTimeMillis());
                    dbServerConfigEntity.setUpdateTime(System.currentTimeMillis());
                    dbServerConfigEntities.add(dbServerConfigEntity);

                    //删除旧的dns缓存
                    int deleteCount = ServerConfigDao.getInstance(context).deleteByDomainAndIp(serverDomain, ip);
                    Logger.debug(logTag, "refreshConnect,http dns dbServerConfigEntity: " + dbServerConfigEntity + "  deleteCount:" + deleteCount);
                }

                // The batch write happens only after every IP has had its earlier rows for this
                // domain deleted by deleteByDomainAndIp.
                ServerConfigDao.getInstance(context).upsertAll(dbServerConfigEntities);
            } else {
                Logger.warning(logTag, "http dns result is null");
            }
        } catch (Exception e) {
            Logger.debug(logTag, e);
        }
    }

    /**
     * 更新当前上次连接的状态, 用于IM服务连接监听的时候记录连接状态
     *
     * @param context
     * @param lastStatus
     */
    public static synchronized void updateLastStatus(Context context, int lastStatus) {
        // Without a current entry nothing is written; otherwise the cached entry is changed and
        // persisted.
        if (currentServerConfig == null) {
            return;
        }
        currentServerConfig.setLastStatus(lastStatus);
        ServerConfigDao.getInstance(context).update(currentServerConfig);
    }

    /**
     * 查询当前使用中的服务
     * @return
     */
    public static synchronized DBServerConfigEntity getCurrentEntity() {
        // Returns the cached object itself, so a caller's setter calls change the shared current
        // entry.
        if (currentServerConfig == null) {
            Logger.warning(logTag, "currentDbServerConfigEntity is null");
            return null;
        }

        return currentServerConfig;
    }

    /**
     * LC端收到SC返回的服务端连接列表之后, 会存储,并选择新的服务端IP使用
     * @param context
     * @param serverConfigs
     */
    public static synchronized void refreshServerConfig(Context context, List<ServerConfig> serverConfigs) {
        // A null list leaves the stored list, the index and the current entry as they were.
        if (serverConfigs == null) {
            Logger.error(logTag, "serverConfigs is null");
            return;
        }

        List<DBServerConfigEntity> dbServerConfigEntities = new ArrayList<>();
        for (ServerConfig serverConfig : serverConfigs) {
            // One entry with an empty domain aborts the whole refresh before anything is stored,
            // so the old list and current entry remain.
            if (TextUtils.isEmpty(serverConfig.getDomain())) {
                Logger.error(logTag, "getDomain is null.");
                return;
            }
            DBServerConfigEntity dbServerConfigEntity = new DBServerConfigEntity();
            // copyToEntity fails only for null arguments; as above, a failure returns before
            // replaceAll.
            if (!copyToEntity(serverConfig, dbServerConfigEntity)) {
                ExceptionUtils.e(logTag, "copyServerConfigToDBServerConfig serverConfig failed.");
                return;
            }

            dbServerConfigEntity.setCreateTime(System.currentTimeMillis());
            dbServerConfigEntity.setUpdateTime(System.currentTimeMillis());

            dbServerConfigEntities.add(dbServerConfigEntity);
        }
        Logger.info(logTag, "refreshServerConfig dbServerConfigEntities: " + dbServerConfigEntities);
        // An empty input list also reaches this point and replaces the stored list with an empty
        // one.
        ServerConfigDao.getInstance(context).replaceAll(dbServerConfigEntities);
        // Clearing the current entry makes loadCurrentEntity take the first row of the new list.
        // currentIndex is reset to -1, so selection restarts at the first entry.
        currentIndex = -1;
        currentServerConfig = null;
    }

    /**
     * 从DB中取服务列表之后, 通过当前服务的索引和服务总数判断使用最后一个存储的服务还是下一个
     *
     * @param context
     */
    public synchronized static void selectNextServer(Context context) {
        ServerConfigDao serverConfigDao = ServerConfigDao.getInstance(context);
        List<DBServerConfigEntity> dbServerConfigEntities = serverConfigDao.getAll();
        if (dbServerConfigEntities == null || dbServerConfigEntities.size() == 0) {
            Logger.warning(logTag, "dbServerConfigEntities is null or size is 0, do nothing.");
            return;
        }

        // A single row is always taken at index 0, whatever currentIndex held. With several rows
        // the index advances round-robin: with 3 rows, -1 goes to 0, 0 to 1 and 2 back to 0.
        if (dbServerConfigEntities.size() == 1) {
            currentIndex = 0;
            currentServerConfig = dbServerConfigEntities.get(currentIndex);
        } else {
            //循环取服
            currentIndex = (currentIndex + 1) % dbServerConfigEntities.size();
            currentServerConfig = dbServerConfigEntities.get(currentIndex);
        }
        Logger.info(logTag, "get current ServerConfig size = " + dbServerConfigEntities.size() + "---currentDomainIndex = " + currentIndex +
                "---server config = " + currentServerConfig);

        // Rows created more than three days ago count as expired. A failure count above 5 (6 or
        // more) counts as failed, and a null count never does.
        boolean isExpired = System.currentTimeMillis() - currentServerConfig.getCreateTime() > DateUtils.DAY_IN_MILLIS * 3;
        boolean isFailed = currentServerConfig.getConnectFailedCount() != null &&
                currentServerConfig.getConnectFailedCount() > 5;
        Logger.debug(logTag, "isExpired: " + isExpired + ",isFailed: " + isFailed);
        if (isExpired || isFailed) {
            // A lone row is kept but its IP is cleared to "". isCurrentEntityMatch then accepts
            // any IP for it, and onConnectSuccess stores the IP actually used as a new type 3 row.
            if (dbServerConfigEntities.size() == 1) {
                currentServerConfig.setIp("");
                serverConfigDao.update(currentServerConfig);
            } else {
                // Deleting shifts later rows down one place, so the index steps back and the
                // recursive call lands on the same position, which now holds the following row.
                // With rows A, B, C at index 1 and B expired, B is deleted, the index becomes 0
                // and the call picks C at index 1. The recursion ends at a usable row or when one
                // row is left.
                serverConfigDao.deleteById(currentServerConfig.getId());
                currentIndex--;
                selectNextServer(context);
            }
        }
    }

    /**
     * 获得本地当前域名信息
     * @param context
     * @return
     */
    public synchronized static DBServerConfigEntity loadCurrentEntity(Context context) {
        // The cached entry is returned if set. Otherwise the first stored row becomes current, and
        // currentIndex is set to 0 to match it.
        if (currentServerConfig != null) {
            return currentServerConfig;
        }

        List<DBServerConfigEntity> dbServerConfigEntities = ServerConfigDao.getInstance(context)
                .getAll();
        // A null list and an empty list both return null and leave currentIndex and the cached
        // entry unset.
        if (dbServerConfigEntities == null) {
            Logger.error(logTag, "dbServerConfigEntities is null.");
            return null;
        }

        if (dbServerConfigEntities.size() == 0) {
            Logger.error(logTag, "dbServerConfigEntities size is 0.");
            return null;
        }

        currentServerConfig = dbServerConfigEntities.get(0);
        currentIndex = 0;
        Logger.info(logTag, "currentDbServerConfigEntity: " +
                currentServerConfig.toString());
        return currentServerConfig;
    }

    /**
     * 查询DB中落地的服务列表
     * @param context
     * @return
     */
    public synchronized static List<ServerConfig> getServerConfigs(Context context) {
        List<DBServerConfigEntity> dbServerConfigEntities = ServerConfigDao.getInstance(context).getAll();
        // Only domain, IP, port and type are carried over; ids, counters, status and timestamps
        // stay with the database rows.
        List<ServerConfig> serverConfigs = new ArrayList<>();
        for (DBServerConfigEntity item : dbServerConfigEntities) {
            ServerConfig serverConfig = new ServerConfig();
            copyToConfig(serverConfig, item);
            serverConfigs.add(serverConfig);
        }
        return serverConfigs;
    }

    /**
     * Copies domain, IP, port and type, and returns false only when an argument is null. Counters,
     * status and timestamps are left for the caller to set.
     */
    private static boolean copyToEntity(ServerConfig serverConfig, DBServerConfigEntity dbServerConfigEntity) {
        if (serverConfig == null) {
            Logger.error(logTag, "ServerConfig is null.");
            return false;
        }

        if (dbServerConfigEntity == null) {
            Logger.error(logTag, "DBServerConfigEntity is null.");
            return false;
        }

        dbServerConfigEntity.setDomain(serverConfig.getDomain());
        dbServerConfigEntity.setIp(serverConfig.getIp());
        dbServerConfigEntity.setPort(serverConfig.getPort());
        dbServerConfigEntity.setType(serverConfig.getType());

        return true;
    }

    /**
     * Mirror of copyToEntity, filling serverConfig from the stored row.
     */
    private static boolean copyToConfig(ServerConfig serverConfig, DBServerConfigEntity dbServerConfigEntity) {
        if (serverConfig == null) {
            Logger.error(logTag, "ServerConfig is null.");
            return false;
        }

        if (dbServerConfigEntity == null) {
            Logger.error(logTag, "DBServerConfigEntity is null.");
            return false;
        }

        serverConfig.setDomain(dbServerConfigEntity.getDomain());
        serverConfig.setIp(dbServerConfigEntity.getIp());
        serverConfig.setPort(dbServerConfigEntity.getPort());
        serverConfig.setType(dbServerConfigEntity.getType());

        return true;
    }

    /**
     * 保存来自于本地域名解析的IP, 根据状态, 域名和IP的匹配规则进行存储
     *
     * @param context
     * @param domain
     * @param ip
     * @param port
     */
    private static void saveLocalDnsResult(Context context, String domain, String ip, int port) {
        // Only called from onConnectSuccess after the match check, so currentServerConfig is
        // non-null here.
        Logger.debug(logTag, "check local dns," +
                "domain: " + domain +
                " ,ip: " + ip +
                " ,port: " + port +
                " currentDbServerConfigEntity:" + currentServerConfig);

        if (currentServerConfig.getIp() == null || currentServerConfig.getIp().equals("")) {
            if (ip != null && !ip.equals("")) {
                DBServerConfigEntity dbServerConfigEntity = new DBServerConfigEntity();
                dbServerConfigEntity.setDomain(domain);
                dbServerConfigEntity.setIp(ip);
                dbServerConfigEntity.setPort(port);
                dbServerConfigEntity.setLastStatus(102);
                dbServerConfigEntity.setType(3);
                dbServerConfigEntity.setCreateTime(System.currentTimeMillis());
                dbServerConfigEntity.setUpdateTime(System.currentTimeMillis());
                Logger.debug(logTag, "LocalDNS " +
                        "dbServerConfigEntity:" + dbServerConfigEntity);
                ServerConfigDao serverConfigDao = ServerConfigDao.getInstance(context);
                serverConfigDao.upsert(dbServerConfigEntity);
            }
        }
    }

    /**
     * 检验连接上的域名和ip是否与当前持有的服务匹配
     *
     * @param domain
     * @param ip
     * @param port
     * @return
     */
    private synchronized static boolean isCurrentEntityMatch(String domain, String ip, int port) {
        Logger.debug(logTag, "currentDbServerConfigEntity: " + currentServerConfig +
                " domain: " + domain
                + "　ip: " + ip
                + " port: " + port);

        // A null domain or IP never matches, even when the current entry has an empty IP.
        if (domain == null || ip == null) {
            return false;
        }

        if (currentServerConfig == null || currentServerConfig.getDomain() == null) {
            return false;
        }

        if (!currentServerConfig.getDomain().equals(domain)) {
            return false;
        }

        if (!(currentServerConfig.getIp() == null || currentServerConfig.getIp().equals(""))
                && !currentServerConfig.getIp().equals(ip)) {
            return false;
        }

        return currentServerConfig.getPort() == port;
    }

    /**
     * 根据异常类型判断是否是dns解析错误
     *
     * @param exception
     * @return
     */
    private static boolean isDnsError(Exception exception) {
        // SocketTimeoutException, UnknownHostException and ConnectException all count as DNS
        // errors. Any other exception, or null, returns false.
        if (exception instanceof SocketTimeoutException
                || exception instanceof UnknownHostException) {
            Logger.warning(logTag, "dns error exception: ", exception);
            return true;
        } else if (exception instanceof ConnectException) {
            Logger.warning(logTag, "dns error exception: ", exception);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 比较DB中存储的ip与当前使用的是否一致,若不一致,进行重连
     * @param context
     * @return
     */
    public static boolean needReconnectByIp(Context context) {
        DBServerConfigEntity current = currentServerConfig;
        // Having no current entry means a reconnect is needed.
        if (current == null) {
            Logger.warning(logTag, "refreshConnect needReconnectByIP: currentDbServerConfigEntity == null");
            return true;
        }
        String currentIP = current.getIp();
        // Compares against the first stored row, not the row at currentIndex.
        DBServerConfigEntity currentDbServerConfigEntity = ServerConfigDao.getInstance(context).getFirst();
        Logger.debug(logTag, MessageFormat.format("refreshConnect needReconnectByIP:currentIP {0} dbServerConfigEntity:{1}", currentIP, currentDbServerConfigEntity));
        if (currentDbServerConfigEntity != null && currentDbServerConfigEntity.getIp() != null && !"".equals(currentDbServerConfigEntity.getIp())) {
            return !currentDbServerConfigEntity.getIp().equalsIgnoreCase(currentIP);
        } else {
            return false;
        }

    }

    /**
     * 判断当前端口号与DB中存储的服务的端口号是否一致, 若不一致切换成DB中的端口号并允许重连
     * @param context
     * @return
     */
    public static boolean needReconnectByPort(Context context) {
        DBServerConfigEntity current = currentServerConfig;
        //当前服务为空，则需要重连
        if (current == null) {
            Logger.warning(logTag, "refreshConnect needReconnectByPort: currentDbServerConfigEntity == null");
            return true;
        }
        int currentPort = current.getPort();
        DBServerConfigEntity currentDbServerConfigEntity = ServerConfigDao.getInstance(context).getFirst();
        Logger.debug(logTag, MessageFormat.format("refreshConnect needReconnectByPort:currentPort {0} dbServerConfigEntity:{1}", currentPort, currentDbServerConfigEntity));
        // When the first row's port differs, the current entry takes that port in memory only and
        // true is returned. For example, current 443 and stored 8443 sets 8443 and returns true,
        // and a repeated call then returns false. A missing row or a null port gives false.
        if (currentDbServerConfigEntity != null && currentDbServerConfigEntity.getPort() != null) {
            boolean needReconnect = currentDbServerConfigEntity.getPort() != currentPort;
            if (needReconnect) {
                current.setPort(currentDbServerConfigEntity.getPort());
            }
            return needReconnect;
        } else {
            return false;
        }
    }
}
