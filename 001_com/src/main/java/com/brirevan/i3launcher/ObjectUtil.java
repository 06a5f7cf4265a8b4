package com.brirevan.i3launcher;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 描述：Objects 工具方法
 */
public final class ObjectUtil {

    /**
     * Prevent instantiation
     */

    private ObjectUtil() {
        // Throwing here stops even reflective instantiation from succeeding.
        throw new AssertionError("No java.util.Objects instances for you!");

    }

    /**
     * Method description: null-safe equality check
     *
     * @param a first object to compare
     * @param b second object to compare
     * @return true if both are the same reference or a is non-null and a.equals(b)
     */

    public static boolean equals(final Object a, final Object b) {
        // Both null gives true. Only a's equals is asked, so a non-symmetric equals can give a
        // different answer when the arguments are swapped.
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Method description: null-safe hashCode
     *
     * @param o an object
     * @return the object's hashCode, or 0 if it is null
     */

    public static int hashCode(final Object o) {
        return o != null ? o.hashCode() : 0;
    }

    /**
     * Method description: generate hashCode for params
     *
     * @param objects the values to hash
     * @return {@link Arrays#hashCode(Object[])} of the values
     */

    public static int hash(Object... objects) {
        // Differs from hashCode for a single value: hash(x) is 31 + x.hashCode(), and hash() with
        // no arguments is 1.
        return Arrays.hashCode(objects);
    }

    /**
     * Method description: null-safe version of {@code String.valueOf(Object)}.
     *
     * @param o the Object whose string value is to be returned.
     * @return if the argument is {@code null}, then a string equal to
     * {@code "null"}; otherwise, the value of
     * {@code obj.toString()} is returned.
     */

    public static String toString(final Object o){
        // Null becomes the four-letter string "null", never a null reference; toStringOrDefault
        // lets the caller choose the fallback.
        return String.valueOf(o);
    }

    /**
     * Returns the result of calling {@code toString} on the first argument if
     * the first argument is not {@code null} and returns the second argument
     * otherwise.
     *
     * @param o            an object
     * @param nullDefault  string to return if the first argument is {@code null}
     */
    public static String toStringOrDefault(final Object o, final String nullDefault) {
        return (o != null) ? o.toString() : nullDefault;
    }

    /**
     * Returns 0 if the arguments are identical and {@code c.compare(a, b)}
     * otherwise. Consequently, if both arguments are {@code null} 0
     * is returned.
     *
     * @param a an object
     * @param b an object to be compared with {@code a}
     * @param <T> the type of the objects being compared
     * @return 0 if the arguments are identical and {@code c.compare(a, b)}
     * otherwise.
     */
    public static <T> int compare(final T a, final T b, final Comparator<? super T> comparator){
        // The same reference, both null included, returns 0 without calling comparator. If only
        // one side is null, comparator must handle it.
        return (a == b) ? 0 :  comparator.compare(a, b);
    }

    /**
     * Checks that the specified object reference is not {@code null}.
     */
    public static <T> T requireNonNull(final T obj){
        if (obj == null ){
            // Thrown without a message; requireNonNullWithMessage lets the caller name the value.
            throw new NullPointerException();
        }
        return obj;
    }

    /**
     * Checks that the specified object reference is not {@code null}
     * and throws a customized {@link NullPointerException} if it is {@code null}.
     *
     * @param <T> the type of the reference
     * @param obj the object reference to check for nullity
     * @param message detail message to be used in the event that a {@code
     *        NullPointerException} is thrown
     * @return {@code obj} if not {@code null}
     * @throws NullPointerException if {@code obj} is {@code null}
     */
    public static <T> T requireNonNullWithMessage(final T obj, final String message) {
        if (obj == null ){
            throw new NullPointerException(message);
        }
        return obj;
    }

}
