package com.brirevan.i3launcher;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class providing the adapter to populate pages. See
 * {@link FragmentPagerBase} for an implementation based on fragments.
 */
public abstract class PagerAdapterBase {
  /**
   * Constant value for {@link #getItemPosition}. This means the position of the page has not
   * changed.
   */
  public static final int POSITION_UNCHANGED = -1;

  /**
   * Constant value for {@link #getItemPosition}. This means the fragment is no longer present in
   * the adapter.
   */
  public static final int POSITION_NONE = -2;

  /**
   * Observers added through registerDataSetObserver. They are notified after the pager observer.
   */
  private final DataSetObservable observable = new DataSetObservable();
  /**
   * The single pager observer. It is only read or written while holding the lock on this adapter.
   */
  private DataSetObserver observer;

  /**
   * Return the number of views available.
   */
  public abstract int getCount();

  /**
   * 开始加载viewPage
   *
   * @param container 父布局:即viewPage
   */
  public void startUpdate(ViewGroup container) {
    // Each ViewGroup method forwards to a View-typed hook. A subclass can override either one.
    startUpdateView(container);
  }

  // 钩子函数：开始更新时调用,默认不做处理
  public void startUpdateView(View view) {
  }

  /**
   * 加载对应位置的页面到对应的布局上
   *
   * @param container viewPage
   * @param position ViewPage的索引位置
   * @return 返回对应位置的页面对象
   */
  public Object instantiateItem(ViewGroup container, int position) {
    // This throws unless instantiateItem or instantiateItemView is overridden.
    return instantiateItemView(container, position);
  }

  // 默认未实现,需要子类重写
  public Object instantiateItemView(View view, int position) {
    throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
  }

  /**
   * 移除容器的视图, 从其中移除了项的视图容器
   * <p/>
   * Called to remove the page at the specified position from the container.
   *
   * @param container The containing View from which the page will be removed.
   * @param position The page position to be removed.
   * @param object The same object that was returned by {@link #instantiateItem(ViewGroup, int)}.
   */
  public void destroyItem(ViewGroup container, int position, Object object) {
    // This throws unless destroyItem or destroyItemView is overridden.
    destroyItemView(container, position, object);
  }

  /**
   * 移除对应索引位的视图
   *
   * @param container viewPage
   * @param position 索引位置
   * @param object 当做的视图对象
   */
  public void destroyItemView(View container, int position, Object object) {
    throw new UnsupportedOperationException("Required method destroyItem was not overridden");
  }

  // 设置当前主要显示的页面
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    // The default does nothing, so setting the primary page is optional for subclasses.
    setPrimaryItemView(container, position, object);
  }

  public void setPrimaryItemView(View view, int position, Object object) {
  }

  // 结束页面更新
  public void finishUpdate(ViewGroup container) {
    finishUpdateView(container);
  }

  // 钩子函数：完成后进行最后的操作
  public void finishUpdateView(View view) {
  }

  /**
   * Determines whether a page View is associated with a specific key object as returned by
   * {@link #instantiateItem(ViewGroup, int)}. This method is required
   * for a PagerAdapterBase to function properly
   *
   * @param view Page View to check for association with <code>object</code>
   * @param object Object to check for association with <code>view</code>
   * @return 是否关联
   */
  public abstract boolean isViewFromObject(View view, Object object);

  /**
   * Save any instance state associated with this adapter and its pages that should be restored if
   * the current UI state needs to be reconstructed.
   *
   * @return Saved state for this adapter
   */
  public Parcelable saveState() {
    // null means the adapter has nothing to restore.
    return null;
  }

  /**
   * Restore any instance state associated with this adapter and its pages that was previously saved
   * by {@link #saveState()}.
   *
   * @param state State previously saved by a call to {@link #saveState()}
   * @param loader A ClassLoader that should be used to instantiate any restored objects
   */
  public void restoreState(Parcelable state, ClassLoader loader) {
  }

  /**
   * Returns how much of the page width a specific page requires.
   *
   * @param position position index to check page width for
   * @return the fraction of the page width that this page requires
   */
  public float getPageWidth(int position) {
    // 1.f means the page takes the full width. 0.5f would be half of it.
    return 1.f;
  }

  /**
   * Returns a title string describing the requested page.
   *
   * @param position the position to get title for
   * @return the title string
   */
  public CharSequence getPageTitle(int position) {
    // null means the page has no title.
    return null;
  }

  /**
   * Determines the new content position of a page after
   * {@link #notifyDataSetChanged} is called.
   * <p/>
   * <p>The default implementation always returns {@link #POSITION_UNCHANGED}.</p>
   *
   * @param object Page object provided by {@link #instantiateItem(ViewGroup, int)}
   * @return {@link #POSITION_UNCHANGED} if the page is in the same relative position of
   * its previous arrangement, a new index if its position has changed,
   * or {@link #POSITION_NONE} if it has been removed from the data set.
   * @see #notifyDataSetChanged()
   */
  public int getItemPosition(Object object) {
    // By default pages are never moved or removed after notifyDataSetChanged. Subclasses that
    // change their data set must override this.
    return POSITION_UNCHANGED;
  }

  /**
   * Registers an observer to be notified of changes to this PagerAdapterBase.
   *
   * @param observer DataSetObserver to register
   */
  public void registerDataSetObserver(DataSetObserver observer) {
    observable.registerObserver(observer);
  }

  /**
   * Unregisters an observer from this PagerAdapterBase.
   *
   * @param observer DataSetObserver to unregister
   */
  public void unregisterDataSetObserver(DataSetObserver observer) {
    observable.unregisterObserver(observer);
  }

  public void setViewPagerObserver(DataSetObserver observer) {
    // The lock keeps the change of observer from racing with notifyDataSetChanged.
    synchronized (this) {
      this.observer = observer;
    }
  }

  /**
   * This method should be called by the application if the data backing this PagerAdapterBase has
   * changed. It notifies the pager observer and all registered observers.
   */
  public void notifyDataSetChanged() {
    // The pager observer is told first, inside the lock. Registered observers are told afterwards,
    // outside it.
    synchronized (this) {
      if (observer != null) {
        observer.onChanged();
      }
    }
    observable.notifyChanged();
  }
}
