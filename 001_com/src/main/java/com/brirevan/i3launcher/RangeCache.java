/*
 * Holds items in chunks kept in a SparseArray keyed by each chunk's start index. The chunk most
 * recently hit by get is kept in currentChunk, so repeated reads in one range skip the lookup. get
 * finds a chunk by rounding the index down to a multiple of chunkSize, so a chunk is only
 * reachable through get if its start is a multiple of chunkSize.
 */
package com.brirevan.i3launcher;

import android.util.SparseArray;

import java.lang.reflect.Array;

/**
 *
 * 实现轻量级的分块缓存
 */

class RangeCache<T> {

    final int chunkSize;

    Chunk<T> currentChunk;

    private final SparseArray<Chunk<T>> chunks = new SparseArray<>(10);

    public RangeCache(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public T get(int index) {
        if (currentChunk == null || !currentChunk.contains(index)) {
            // Rounds down to the chunk start; with chunkSize 20 and index 47, start is 40.
            int start = index - (index % chunkSize);
            int chunkIndex = chunks.indexOfKey(start);
            if (chunkIndex < 0) {
                return null;
            }

            currentChunk = chunks.valueAt(chunkIndex);
        }
        return currentChunk.itemAt(index);
    }

    /**
     * This counts chunks, not items.
     */
    public int size() {
        return chunks.size();
    }

    public void clear() {
        chunks.clear();
        currentChunk = null;
    }

    public Chunk<T> chunkAt(int i) {
        return chunks.valueAt(i);
    }

    public Chunk<T> put(Chunk<T> chunk) {
        int index = chunks.indexOfKey(chunk.start);
        if (index < 0) { //未找到
            chunks.put(chunk.start, chunk);
            return null;
        }

        Chunk<T> old = chunks.valueAt(index);
        chunks.setValueAt(index, chunk);
        // Keeps the fast-path pointer on the chunk that is now stored, rather than the one just
        // replaced.
        if (currentChunk == old) {
            currentChunk = chunk;
        }

        return old;
    }

    /**
     * i is a chunk's start key, unlike chunkAt, which takes a position in the SparseArray.
     */
    public Chunk<T> remove(int i) {
        Chunk<T> chunk = chunks.get(i);
        if (currentChunk == chunk) {
            currentChunk = null;
        }
        chunks.delete(i);
        return chunk;
    }

    public static class Chunk<T> {

        public int start;
        public int count;

        public final T[] items;

        Chunk<T> next;

        public Chunk(Class<T> clazz, int size) {
            // The array has the runtime type clazz and a fixed length; start and count are left
            // for the caller to set.
            items = (T[]) Array.newInstance(clazz, size);
        }

        boolean contains(int position) {
            // Only the first count slots from start count as present, even when the array is
            // longer.
            return start <= position && position < start + count;
        }

        T itemAt(int position) {
            return items[position - start];
        }

    }

}
