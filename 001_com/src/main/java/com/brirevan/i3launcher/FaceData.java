/*
 * Carries one submitted frame and its detection result through the detector, and keeps a free list
 * of recycled instances so frames are reused instead of allocated; obtain and recycle share the
 * static pool under POOL_LOCK.
 */
package com.brirevan.i3launcher;

import com.brirevan.face.detection.basic.bean.FaceBean;

import java.util.List;

/**
 * 输入数据
 */
public class FaceData {

    /** 图片池 */
    private static final Object POOL_LOCK = new Object();
    /**
     * Head of a singly linked free list chained through nextInPool; the most recently recycled
     * instance is handed out first.
     */
    private static FaceData sPool = null;
    private static int poolSize = 0;
    private static final int MAX_POOL_SIZE = 10;
    private FaceData nextInPool = null;

    /** 唯一ID */
    private Object id;
    /** 数据 */
    private Object result;
    /** 结果 */
    private List<FaceBean> faces;

    private FaceData() {

    }

    /**
     * Pops the pool head, or allocates a new instance when the pool is empty; a pooled instance
     * comes back with its fields already cleared by recycle.
     */
    public static FaceData obtain() {
        synchronized (POOL_LOCK) {
            if (sPool != null) {
                FaceData m = sPool;
                sPool = m.nextInPool;
                m.nextInPool = null;
                poolSize--;
                return m;
            }
        }
        return new FaceData();
    }

    /**
     * Drops the whole list at once; instances handed out earlier can still be recycled into the
     * new empty pool.
     */
    public static void clearPool() {
        synchronized (POOL_LOCK) {
            sPool = null;
            poolSize = 0;
        }
    }

    /**
     * 回收资源
     */
    public void recycle() {
        // Clears the fields, then pushes this instance onto the pool unless it already holds 10,
        // in which case the instance is left to the garbage collector. Each instance must be
        // recycled once per obtain, since the pool does not check for duplicates.
        id = null;
        result = null;
        if (faces != null) {
            faces = null;
        }
        synchronized (POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                nextInPool = sPool;
                sPool = this;
                poolSize++;
            }
        }
    }

    /**
     * Unchecked cast to the caller's expected type; a mismatch surfaces as ClassCastException
     * where the value is used.
     */
    public <T> T getId() {
        return (T) (id == null ? null : id);
    }

    public void setId(Object id) {
        this.id = id;
    }

    public <T> T getResult() {
        return (T) (result == null ? null : result);
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setFaces(List<FaceBean> faces) {
        this.faces = faces;
    }

    public List<FaceBean> getFaces() {
        return faces;
    }

    @Override
    public String toString() {
        return "FerData{" +
                "id=" + id +
                ", result=" + faces +
                '}';
    }
}
