package com.brirevan.i3launcher;

import android.arch.lifecycle.LiveData;

/**
 * <p>
 *      公开 {@link LiveData} 的 postValue 与 setValue
 *  </p>
 */
public class ValueLiveData<T> extends LiveData<T> {

    /**
     * Made public. setValue still requires the main thread; postValue does not.
     */
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
