package com.brirevan.i3launcher;

/**
 * Fixed-capacity object pools. Not synchronized, so each pool must stay on one thread.
 */
final class Pools2 {

    private static final boolean DEBUG = false;

    /**
     * Interface for managing a pool of objects.
     *
     * @param <T> The pooled type.
     */
    interface Pool<T> {
        /**
         * @return An instance from the pool if such, null otherwise.
         */
        T acquire();

        /**
         * Release an instance to the pool.
         *
         * @param instance The instance to release.
         * @return Whether the instance was put in the pool.
         */
        boolean release(T instance);

        /**
         * Releases instances in an array to the pool while there is room.
         *
         * @param instances An array containing instances to be released.
         * @param count The number of instances to release.
         */
        void releaseAll(T[] instances, int count);
    }

    private Pools2() {
        /* do nothing - hiding constructor */
    }

    /**
     * Simple (non-synchronized) pool of objects.
     *
     * @param <T> The pooled type.
     */
    static class SimplePool<T> implements Pool<T> {
        private final Object[] pool;

        private int size;

        /**
         * Creates a new instance.
         *
         * @param maxPoolSize The max pool size.
         *
         * @throws IllegalArgumentException If the max pool size is not greater than zero.
         */
        SimplePool(int maxPoolSize) {
            // A capacity of zero or less is rejected at construction.
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            // Last in, first out: the most recently released instance is handed out first. Its
            // slot is nulled so the pool keeps no extra reference.
            if (size > 0) {
                final int lastPooledIndex = size - 1;
                T instance = (T) pool[lastPooledIndex];
                pool[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean release(T instance) {
            // A full pool returns false and the caller keeps the instance. Duplicates are not
            // checked, so releasing one instance twice stores it twice.
            if (size < pool.length) {
                pool[size] = instance;
                size++;
                return true;
            }
            return false;
        }

        @Override
        public void releaseAll(T[] instances, int count) {
            // count is clamped to the array length, and a negative count releases nothing.
            // Instances beyond capacity are dropped silently, and null elements are pooled as-is.
            if (count > instances.length) {
                count = instances.length;
            }

            for (int index = 0; index < count; index++) {
                T instance = instances[index];
                if (size < pool.length) {
                    pool[size] = instance;
                    size++;
                }
            }
        }

        private boolean contains(T instance) {
            for (int index = 0; index < size; index++) {
                if (pool[index] == instance) {
                    return true;
                }
            }
            return false;
        }
    }

}
