/*
 * Adapts a DiscreteScrollView.ScrollListener to the ScrollStateChangeListener interface. Only
 * onScroll progress is forwarded to the wrapped delegate; scroll start and end are ignored.
 */
package com.brirevan.i3launcher;

import android.support.v7.widget.RecyclerView;

import com.brirevan.clockwidget.module.discrete.DiscreteScrollView;

/**
 * @category DiscreteScrollView 滚动监听
 */
public class ScrollListenerAdapter<T extends RecyclerView.ViewHolder>
        implements DiscreteScrollView.ScrollStateChangeListener<T> {

    private DiscreteScrollView.ScrollListener<T> delegate;

    public ScrollListenerAdapter(DiscreteScrollView.ScrollListener<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onScrollStart(T currentHolder, int adapterPosition) {

    }

    @Override
    public void onScrollEnd(T currentHolder, int adapterPosition) {

    }

    @Override
    public void onScroll(float position, int currentIndex, int newIndex,
                  T currentHolder, T newCurrent) {
        delegate.onScroll(position, currentIndex, newIndex, currentHolder, newCurrent);
    }

    /**
     * Two adapters are equal when their delegates are equal, so a new adapter around the same
     * listener equals one made earlier, e.g. for a lookup in a list.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ScrollListenerAdapter) {
            return delegate.equals(((ScrollListenerAdapter) obj).delegate);
        } else {
            return super.equals(obj);
        }
    }

}
