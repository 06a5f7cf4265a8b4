package com.brirevan.i3launcher;

import com.brirevan.business.iot.bean.DbBindDevice;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BindDeviceSorter {

    /**
     * Sorts the given list in place and returns that same list.
     */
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
         * Only ever returns -1 or 0: -1 when device1 has the larger bind time and a connect state
         * no lower than device2's, otherwise 0.
         */
        public int compareDevices(DbBindDevice dbBindDevice1, DbBindDevice dbBindDevice2) {
            int connectState1 = dbBindDevice1.getConnectState();
            int connectState2 = dbBindDevice2.getConnectState();
            int bindTime1 = dbBindDevice1.getBindTime();
            int bindTime2 = dbBindDevice2.getBindTime();
            if (connectState1 > connectState2 && bindTime1 > bindTime2) {
                return -1;
            }
            else if (connectState1 == connectState2 && bindTime1 > bindTime2) {
                return -1;
            }
            else {
                return 0;
            }
        }
    }
}
