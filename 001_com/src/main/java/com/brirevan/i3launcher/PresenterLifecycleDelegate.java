package com.brirevan.i3launcher;

/**
 * presenter 的生命周期控制：取得 presenter 并把 view 绑定到它上面
 *
 * @param <V> View类型参数
 * @param <P> Presenter类型参数
 */
public class PresenterLifecycleDelegate<V extends BaseView, P extends BasePresenter<V>> {

    private final PresenterHost<V, P> host;

    public PresenterLifecycleDelegate(PresenterHost<V, P> host) {
        this.host = host;
    }

    /**
     * 由宿主提供 presenter 并设置回宿主，宿主未提供时抛出异常
     */
    public void createPresenter() {
        P presenter = host.getPresenter();
        if (presenter == null) {
            throw new NullPointerException("Presenter is null!");
        }
        host.setPresenter(presenter);
    }

    /**
     * 把宿主的 view 绑定到 presenter
     */
    public void bindView() {
        getPresenterOrThrow().attachView(host.getView());
    }

    /**
     * presenter 当前绑定的不是宿主的 view 时重新绑定
     */
    public void rebindView() {
        P presenter = getPresenterOrThrow();
        V view = host.getView();
        if (presenter.getView() != view) {
            presenter.attachView(view);
        }
    }

    private P getPresenterOrThrow() {
        P presenter = host.getPresenter();
        if (presenter == null) {
            throw new NullPointerException("Presenter is null!");
        }
        return presenter;
    }
}
