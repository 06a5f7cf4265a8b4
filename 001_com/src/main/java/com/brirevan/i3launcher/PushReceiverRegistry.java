/*
 * Process-wide registry that maps integer request types to sets of PushListener and passes each
 * pushed message to the listeners for its type.
 */
package com.brirevan.i3launcher;

import android.support.v4.util.ArraySet;
import android.util.SparseArray;

import java.util.Set;

public class PushReceiverRegistry {

    private static final String TAG = "PluginPushReceiver";

    private static volatile PushReceiverRegistry instance;

    public static PushReceiverRegistry getInstance() {
        if (null == instance) {
            synchronized (PushReceiverRegistry.class) {
                if (null == instance) {
                    instance = new PushReceiverRegistry();
                }
            }
        }
        return instance;
    }

    public interface PushListener {
        void onPushReceive(String msg);
    }

    private PushReceiverRegistry() {}

    /**
     * One set per type, so a given listener is stored only once under each type.
     */
    private SparseArray<Set<PushListener>> listenersByType = new SparseArray<>();

    /**
     * An unknown type or an empty set does nothing; otherwise each listener for reqType gets msg
     * on the calling thread.
     */
    public void dispatchPush(int reqType, String msg) {
        Set<PushListener> listeners = listenersByType.get(reqType);
        if (null == listeners || listeners.isEmpty()) {
            return;
        }
        for(PushListener l : listeners) {
            l.onPushReceive(msg);
        }
    }

    /**
     * A null or empty types array is ignored. The listener is added under every listed type, and
     * sets are created as needed.
     */
    public void registerListener(int[] types, PushListener l) {
        if (null == types || types.length <= 0) {
            return;
        }
        for(int type : types) {
            Set<PushListener> set = listenersByType.get(type);
            if (null == set) {
                set = new ArraySet<>(1);
            }
            set.add(l);

            listenersByType.put(type, set);
        }
    }

    /**
     * Removes the listener from every type's set; sets left empty stay in the array and
     * dispatchPush skips them.
     */
    public void unregisterListener(PushListener l) {
        int cnt = listenersByType.size();
        for (int i = 0; i < cnt; i++) {
            int key = listenersByType.keyAt(i);
            Set<PushListener> set = listenersByType.get(key);
            if (null == set || set.isEmpty()) continue;

            set.remove(l);
        }
    }

}
