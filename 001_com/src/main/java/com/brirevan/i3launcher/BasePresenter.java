package com.brirevan.i3launcher;

/**
 * MVP架构中的Presenter基类，持有与之绑定的视图
 * @param <V> 视图类型
 */
public class BasePresenter<V> {

    /**
     * 绑定的视图，解绑后为null
     */
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void detachView() {
        view = null;
    }
}
