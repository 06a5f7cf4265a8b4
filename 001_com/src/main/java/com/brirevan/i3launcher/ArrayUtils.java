/*
 * Append and insert helpers for arrays whose logical size can be smaller than their length, so
 * callers can grow storage without a list. Each method writes in place when there is room and
 * otherwise copies into a larger array sized by growSize. The caller must keep the returned array
 * and raise its own size by one.
 */
package com.brirevan.i3launcher;

import java.lang.reflect.Array;

final class ArrayUtils {

    private ArrayUtils() {
    }

    public static <T> T[] append(T[] src, int size, T element) {
        // Checked only when assertions are enabled; otherwise a size above the length is not
        // caught here.
        assert size <= src.length;
        if (size + 1 > src.length) {
            // Reflection keeps the runtime component type, so growing a String[] still gives a
            // String[] and later stores do not throw ArrayStoreException.
            T[] tmp =
                    (T[])Array
                            .newInstance(src.getClass().getComponentType(), growSize(size));
            System.arraycopy(src, 0, tmp, 0, size);
            src = tmp;
        }
        // With size 3 and length 8, the element goes to index 3 of the same array; with size 8 and
        // length 8, it goes to index 8 of a new 16-slot array.
        src[size] = element;
        return src;
    }

    public static int[] append(int[] src, int size, int element) {
        assert size <= src.length;
        if (size + 1 > src.length) {
            int[] tmp = new int[growSize(size)];
            System.arraycopy(src, 0, tmp, 0, size);
            src = tmp;
        }
        src[size] = element;
        return src;
    }

    public static long[] append(long[] src, int size, long element) {
        assert size <= src.length;
        if (size + 1 > src.length) {
            long[] tmp = new long[growSize(size)];
            System.arraycopy(src, 0, tmp, 0, size);
            src = tmp;
        }
        src[size] = element;
        return src;
    }

    public static boolean[] append(boolean[] src, int size, boolean element) {
        assert size <= src.length;
        if (size + 1 > src.length) {
            boolean[] tmp = new boolean[growSize(size)];
            System.arraycopy(src, 0, tmp, 0, size);
            src = tmp;
        }
        src[size] = element;
        return src;
    }

    /**
     * index must lie in 0..size; the elements from index up to size shift one slot right.
     */
    public static <T> T[] insert(T[] src, int size, int index, T element) {
        assert size <= src.length;
        if (size + 1 <= src.length) {
            // arraycopy handles overlapping source and destination as if through a temporary copy,
            // so the shift does not overwrite itself.
            System.arraycopy(src, index, src, index + 1, size - index);
            src[index] = element;
            return src;
        } else {
            T[] tmp =
                    (T[])Array
                            .newInstance(src.getClass().getComponentType(), growSize(size));
            System.arraycopy(src, 0, tmp, 0, index);
            tmp[index] = element;
            // This branch runs only when size equals the length, so copying to the end of src
            // moves exactly the used elements. Example: size 4, length 4, index 1 gives a new
            // length of 8, with src[1..3] landing at 2..4.
            System.arraycopy(src, index, tmp, index + 1, src.length - index);
            return tmp;
        }
    }

    public static int[] insert(int[] src, int size, int index, int element) {
        assert size <= src.length;
        if (size + 1 <= src.length) {
            System.arraycopy(src, index, src, index + 1, size - index);
            src[index] = element;
            return src;
        } else {
            int[] tmp = new int[growSize(size)];
            System.arraycopy(src, 0, tmp, 0, index);
            tmp[index] = element;
            System.arraycopy(src, index, tmp, index + 1, src.length - index);
            return tmp;
        }
    }

    public static long[] insert(long[] src, int size, int index, long element) {
        assert size <= src.length;
        if (size + 1 <= src.length) {
            System.arraycopy(src, index, src, index + 1, size - index);
            src[index] = element;
            return src;
        } else {
            long[] tmp = new long[growSize(size)];
            System.arraycopy(src, 0, tmp, 0, index);
            tmp[index] = element;
            System.arraycopy(src, index, tmp, index + 1, src.length - index);
            return tmp;
        }
    }

    public static boolean[] insert(boolean[] src, int size, int index, boolean element) {
        assert size <= src.length;
        if (size + 1 <= src.length) {
            System.arraycopy(src, index, src, index + 1, size - index);
            src[index] = element;
            return src;
        } else {
            boolean[] tmp = new boolean[growSize(size)];
            System.arraycopy(src, 0, tmp, 0, index);
            tmp[index] = element;
            System.arraycopy(src, index, tmp, index + 1, src.length - index);
            return tmp;
        }
    }

    /**
     * Small arrays jump to 8 and larger ones double: 3→8, 4→8, 5→10, 8→16. Sizes above 1073741823
     * overflow to a negative length.
     */
    public static int growSize(int currentSize) {
        return currentSize <= 4 ? 8 : currentSize * 2;
    }

}
