/*
 * Null-tolerant list helpers for building, mapping, filtering, searching, counting, concatenating,
 * removing and logging. Most methods call isEmpty first, so a null list acts like an empty one and
 * yields 0, null, -1, false or an empty list. Predicates given as Mapper<T, Boolean> are unboxed,
 * so one returning null throws NullPointerException. nonNullList, removeFirstMatching and
 * removeAllMatching change the list passed in, while the other methods do not modify their input.
 */
package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import rx.functions.Action1;

public class CollectionUtils2 {

    /**
     * Nulls are skipped, so listOfNonNull("a", null, "b") gives [a, b] in a new ArrayList.
     */
    public static <E> List<E> listOfNonNull(E... objects) {
        List<E> list = new ArrayList<>();
        for (E object : objects) {
            if (object != null) {
                list.add(object);
            }
        }
        return list;
    }

    public static <E> List<E> linkedListOf(E... objects) {
        List<E> list = new LinkedList<>();
        for (E object : objects) {
            list.add(object);
        }
        return list;
    }

    public static <E> List<E> unmodifiableListOf(E... objects) {
        // Copying the array first means later writes to the caller's array do not show through the
        // read-only view.
        return Collections.unmodifiableList(new ArrayList<>(Arrays.asList(objects)));
    }

    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Objects.equals lets null match null: items [1, 2, 3, 4] with mapper x -> x % 2 and value 0
     * give 2.
     */
    public static <T, R> int countMatching(List<T> list, R value, Mapper<T, R> mapper) {
        if (isEmpty(list)) {
            return 0;
        }
        int count = 0;
        for (T item : list) {
            R r = mapper.apply(item);
            if (Objects.equals(value, r)) {
                ++count;
            }
        }
        return count;
    }

    public static <T, R> List<R> mapList(List<T> list, Mapper<T, R> mapper) {
        List<R> data = new ArrayList<>();
        if (isEmpty(list)) {
            return data;
        }
        for (T t : list) {
            R r = mapper.apply(t);
            data.add(r);
        }
        return data;
    }

    /**
     * Unlike copyWithoutNulls, nulls are removed from the caller's own list, which is then
     * returned. Only null or empty input is replaced by a new ArrayList, and the list must support
     * iterator removal.
     */
    public static <E> List<E> nonNullList(List<E> data, boolean removeNulls) {
        data = !isEmpty(data) ? data : new ArrayList<>();
        if (removeNulls) {
            Iterator<E> itr = data.iterator();
            while (itr.hasNext()) {
                E e = itr.next();
                if (e == null) {
                    itr.remove();
                }
            }
        }
        return data;
    }

    /**
     * The value goes to the predicate as its second argument; null is returned for no match and
     * for empty input alike.
     */
    public static <T, R> T findMatching(List<T> list, R value, BiPredicate<T, R> predicate) {
        if (isEmpty(list)) {
            return null;
        }
        for (T item : list) {
            boolean matched = predicate.test(item, value);
            if (matched) {
                return item;
            }
        }
        return null;
    }

    /**
     * Empty input returns the immutable Collections.emptyList(), so adding to that result throws;
     * filterCopy always returns a mutable ArrayList.
     */
    public static <T> List<T> filterList(List<T> data, Mapper<T, Boolean> predicate) {
        if (isEmpty(data)) {
            return Collections.emptyList();
        } else {
            List<T> result = new ArrayList<>();
            for (T item : data) {
                Boolean test = predicate.apply(item);
                if (test) {
                    result.add(item);
                }
            }
            return result;
        }
    }


    public static <T> T findFirst(List<T> data, Mapper<T, Boolean> predicate) {
        if (isEmpty(data)) {
            return null;
        } else {
            for (T item : data) {
                Boolean test = predicate.apply(item);
                if (test) {
                    return item;
                }
            }
        }
        return null;
    }

    public static <T> List<T> filterCopy(List<T> data, Mapper<T, Boolean> predicate) {
        List<T> result = new ArrayList<>();
        if (isEmpty(data)) {
            return result;
        } else {
            for (T item : data) {
                Boolean test = predicate.apply(item);
                if (test) {
                    result.add(item);
                }
            }
            return result;
        }
    }

    /**
     * Keeps argument order, duplicates and nulls inside lists while skipping null or empty lists:
     * ([a], null, [b, a]) gives [a, b, a].
     */
    public static <E> List<E> concatLists(List<E>... lists) {
        List<E> result = new ArrayList<>();
        if (lists == null || lists.length == 0) {
            return result;
        }
        for (List<E> list : lists) {
            if (!isEmpty(list)) {
                result.addAll(list);
            }
        }
        return result;
    }

    /**
     * Always returns a new ArrayList. With removeNulls false it is a plain copy, and null input
     * gives an empty list.
     */
    public static <E> List<E> copyWithoutNulls(List<E> list, boolean removeNulls) {
        List<E> result = new ArrayList<>();
        if (list != null) {
            for (E e : list) {
                if (removeNulls && e == null) {
                    continue;
                }
                result.add(e);
            }
        }
        return result;
    }

    /**
     * False for any index on a null or empty list, and for an index equal to size.
     */
    public static boolean isValidIndex(List list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    public static <T> boolean isSingleElement(List<T> list) {
        return list != null && list.size() == 1;
    }


    /**
     * Null items never reach the callback.
     */
    public static <T> void forEachNonNull(List<T> data, Action1<T> callback) {
        if (isEmpty(data)) {
            return;
        } else {
            for (T item : data) {
                if (item == null) {
                    continue;
                }
                callback.call(item);
            }
        }
    }

    public static <T> void logList(String tag, List<T> data) {
        logListVerbose(tag, data, false);
    }

    /**
     * With verbose, each item goes to Logger.debug. Otherwise, or for a null or empty list, the
     * whole list goes to Logger.log as one string ("null" for null).
     */
    public static <T> void logListVerbose(String tag, List<T> data, boolean verbose) {
        if (verbose && !isEmpty(data)) {
            for (T item : data) {
                Logger.debug(tag, item + "");
            }
            return;
        }
        Logger.log(tag, data + "");
    }

    /**
     * Only the first accepted item is removed and returned; later matches stay in the list.
     */
    public static <T> T removeFirstMatching(List<T> list, Mapper<T, Boolean> predicate) {
        if (isEmpty(list)) {
            return null;
        }
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T next = iterator.next();
            Boolean result = predicate.apply(next);
            if (result) {
                iterator.remove();
                return next;
            }
        }
        return null;
    }


    /**
     * Matching "b" in [a, b, b] gives 1; no match, or a null or empty list, gives -1.
     */
    public static <T> int indexOfMatching(List<T> list, ChainablePredicate<T> matcher) {
        if (isEmpty(list)) {
            return -1;
        }
        for (int index = 0; index < list.size(); index++) {
            if ((matcher.test(list.get(index)))) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Removes every accepted item and reports whether any were removed: [1, 2, 4] with an is-even
     * test ends as [1] and returns true.
     */
    public static <T> boolean removeAllMatching(List<T> list, Mapper<T, Boolean> predicate) {
        if (isEmpty(list)) {
            return false;
        }
        boolean ok = false;
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T next = iterator.next();
            Boolean result = predicate.apply(next);
            if (result) {
                iterator.remove();
                ok = true;
            }
        }
        return ok;
    }

    /**
     * Check whether given item contains in the list
     * @param item item string
     * @param list string list
     * @return true if the item has exist in the list.
     */

    public static boolean contains(String item, List<String> list){
        // A null item or a null list gives false, so a null entry is never found; the loop stops
        // at the first equal string.
        boolean contains = false;
        if (list != null && item != null){
            for (String curItem : list){
                if (item.equals(curItem)){
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }


    /**
     * A List argument picks the List overload above; both treat null and size 0 as empty.
     */
    public static boolean isEmpty(Collection collection) {
        return (collection == null || collection.size() == 0);
    }
}
