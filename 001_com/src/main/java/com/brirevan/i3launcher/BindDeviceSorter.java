/*
 * Sorts a list of bound devices in place so that higher connect states come first and, among equal
 * states, larger bind times come first. The list passed in is the one returned, not a copy. The
 * nested comparator casts both raw Object arguments to DbBindDevice and hands them to
 * compareDevices, which holds the ordering.
 */
package com.brirevan.i3launcher;

import com.brirevan.business.iot.bean.DbBindDevice;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BindDeviceSorter {

    public static List<DbBindDevice> sortByConnectState(List<DbBindDevice> arrayList) {
        DeviceComparator comparator = new DeviceComparator();
        Collections.sort(arrayList, comparator);
        return arrayList;
    }


    public static class DeviceComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            DbBindDevice dbBindDevice2 = (DbBindDevice) obj2;
            DbBindDevice dbBindDevice1 = (DbBindDevice) obj1;
            return compareDevices(dbBindDevice1, dbBindDevice2);
        }

        /**
         * Orders devices by connect state, higher first, then by bind time, larger first;
         * returns 0 only when both values are equal.
         */
        public int compareDevices(DbBindDevice dbBindDevice1, DbBindDevice dbBindDevice2) {
            int connectState1 = dbBindDevice1.getConnectState();
            int connectState2 = dbBindDevice2.getConnectState();
            int bindTime1 = dbBindDevice1.getBindTime();
            int bindTime2 = dbBindDevice2.getBindTime();
            // Compares with relational operators instead of subtracting, so widely separated
            // values cannot overflow; e.g. states 2 and 0 give -1, which puts the state-2 device
            // first.
            if (connectState1 != connectState2) {
                return connectState1 > connectState2 ? -1 : 1;
            }
            else if (bindTime1 != bindTime2) {
                return bindTime1 > bindTime2 ? -1 : 1;
            }
            else {
                return 0;
            }
        }
    }
}
