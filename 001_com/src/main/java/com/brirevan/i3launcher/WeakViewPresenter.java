/*
 * Keeps its view through a WeakReference, so getView returns null when no view is attached, after
 * detach, or once the view has been garbage collected.
 */
package com.brirevan.i3launcher;

import java.lang.ref.WeakReference;

@Deprecated
public class WeakViewPresenter<V extends BaseView> extends BasePresenter<V> {
    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    @Override
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void detachView() {
        clearView(true);
    }

    @Deprecated
    public void clearView(boolean release) {
        if (viewRef != null) {
            // Clearing and nulling the reference makes isViewAttached return false right away.
            viewRef.clear();
            viewRef = null;
        }
    }

}
