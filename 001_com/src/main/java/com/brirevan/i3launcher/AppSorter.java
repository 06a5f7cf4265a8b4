/*
 * Orders a list of DbApp in place by position, then by sub-position, using a private comparator
 * that sort() creates on each call.
 */
package com.brirevan.i3launcher;

import com.brirevan.more.data.dao.DbApp;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 包名: com.brirevan.i3launcher
 * 描述:排序app
 */
public class AppSorter {

    public static void sort(List<DbApp> list) {
        Collections.sort(list, new AppComparator());
    }

    static class AppComparator implements Comparator {

        private AppComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareApps((DbApp) o1, (DbApp) o2);
        }

        /**
         * Entries with a null position sort ahead of those that have one. Equal positions fall
         * back to sub-position, with null read as 0, so positions 3/null and 3/2 compare 0 against
         * 2 and the first one comes first.
         */
        public int compareApps(DbApp o1, DbApp o2) {
            if (o1 == null || o2 == null) {
                return 1;
            }

            if (o1.getPosition() == null) {
                return -1;
            }

            if (o2.getPosition() == null) {
                return 1;
            }

            long comPare = o1.getPosition() - o2.getPosition();

            if (comPare == 0) {
                Long subpos1 = o1.getSubPosition();
                Long subpos2 = o2.getSubPosition();

                subpos1 = (subpos1 == null) ? 0L : subpos1;
                subpos2 = (subpos2 == null) ? 0L : subpos2;

                return subpos1.compareTo(subpos2);
            } else if (comPare > 0) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
