/*
 * Reports whether a migration is running and tells registered callbacks when that changes. The
 * check needs two things at once: the top activity of the foreground task must belong to the
 * MIGRATION package, and the sys.app.ismigrating system property must be true. The singleton
 * listens for the migrating-state broadcast and, on each one, recomputes the check for every
 * callback. Only the arrival of the broadcast matters; its extras are never read.
 */
package com.brirevan.ultraframework.migrate;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.List;

public class MigrateManager {

    private static MigrateManager instance;

    public static final String MIGRATION = "com.brirevan.migration";
    //设置属性，表示是否正在迁移。
    private static final String PROP_IS_MIGRATING = "sys.app.ismigrating";
    //广播，通知是否正在迁移state
    private static final String ACTION_MIGRATING_STATE = "com.brirevan.action.receiver.MIGRATING_STATE";

    private Context context;

    /**
     * Holds callbacks in the order they were added; addCallBack skips any callback already present
     * by equals.
     */
    private List<OnMigrateCallBack> callBacks = new ArrayList<>();
    /**
     * The receiver stays registered for the life of the singleton, on the application context of
     * the context given to the first getInstance call.
     */
    private MigrateManager(Context _context){
        context = _context.getApplicationContext();
        context.registerReceiver(receiver,new IntentFilter(ACTION_MIGRATING_STATE));
    }

    public static synchronized MigrateManager getInstance(Context _context){
        if (instance == null){
            instance = new MigrateManager(_context);
        }
        return instance;
    }

    /**
     * Returns false on a null context, a missing ActivityManager, an empty task list or a null top
     * activity. getRunningTasks(1) asks for the top task only.
     */
    public static boolean isMigrating(Context context){
        if (context == null)
            return false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return false;
        List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);
        if (taskInfos == null || taskInfos.isEmpty()) {
            return  false;
        }else{
            ActivityManager.RunningTaskInfo runningTaskInfo = taskInfos.get(0);
            ComponentName cn = runningTaskInfo.topActivity;
            if (cn == null){
                return false;
            }
            if (!MIGRATION.equals(cn.getPackageName()))
            {
                return false;
            }
            // The property is read only once the migration package is on top. For example, the
            // property being true while another app is in front still gives false.
            return  SystemProperties.getBoolean(PROP_IS_MIGRATING,false);
        }
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null){
                if (callBacks.isEmpty())
                    return;
                // Iterates over a copy so that a callback can add or remove callbacks during the
                // loop without a ConcurrentModificationException. isMigrating is recomputed for
                // each callback, using the receiver's context.
                for (OnMigrateCallBack back:new ArrayList<>(callBacks)){
                    back.onStateChanged(isMigrating(context));
                }
            }
        }
    };
    public void addCallBack(OnMigrateCallBack callBack){
        if (!callBacks.contains(callBack)){
            callBacks.add(callBack);
        }
    }
    public void removeCallBack(OnMigrateCallBack callBack){
        callBacks.remove(callBack);
    }
    public interface OnMigrateCallBack{

        /**
         * 迁移状态变更
         * @param isMigrating
         */
        void onStateChanged(boolean isMigrating);

    }
}
