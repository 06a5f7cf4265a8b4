package com.brirevan.i3launcher;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implementation of {@link PagerAdapterBase} representing
 * each page as a {@link Fragment} that is kept in the fragment manager.
 * Pages that are no longer shown are detached instead of removed.
 * <p/>
 * <p>The host container must have a valid ID set, since it is used
 * to build the fragment tags.</p>
 * <p/>
 * <p>Subclasses only need to implement {@link #getItem(int)}
 * and {@link #getCount()} to have a working adapter.
 */
public abstract class FragmentPagerBase extends PagerAdapterBase {
  private static final String TAG = FragmentPagerBase.class.getSimpleName();
  private final FragmentManager fragmentManager;
  /**
   * Holds one transaction that collects every add, attach and detach until finishUpdate. It is
   * null when nothing is pending.
   */
  private FragmentTransaction currentTransaction = null;
  private Fragment currentPrimaryItem = null;

  public FragmentPagerBase(FragmentManager fm) {
    fragmentManager = fm;
  }

  // 用于获取对应位置的Fragment对象,需要在子类中实现
  public abstract Fragment getItem(int position);

  // 开始更新页面,这里不做处理
  @Override
  public void startUpdate(ViewGroup container) {
  }

  /**
   * 实例化新增页面
   *
   * @param container viewpage
   * @param position 位置
   * @see PagerAdapterBase#instantiateItem(ViewGroup, int)
   */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    if (currentTransaction == null) {
      currentTransaction = fragmentManager.beginTransaction();
    }

    // Do we already have this fragment?
    long itemId = getItemId(position);
    // The tag is built from the container id and the item id. The container needs a stable id, and
    // changing this format or getItemId breaks the link to fragments already in the manager.
    String name = makeFragmentName(container.getId(), itemId);
    Fragment fragment = fragmentManager.findFragmentByTag(name);
    // A fragment found by tag was detached earlier, so it is re-attached. getItem is called only
    // when no fragment has this tag.
    if (fragment != null) {
      Logger.verbose(TAG, "Attaching item #" + itemId + ": f=" + fragment);
      currentTransaction.attach(fragment);
    } else {
      fragment = getItem(position);
      Logger.verbose(TAG, "Adding item #" + itemId + ": f=" + fragment);
      // 将新的Fragment对象加载到Activity上
      currentTransaction.add(container.getId(), fragment,
          makeFragmentName(container.getId(), itemId));
    }
    // Pages other than the primary one stay out of the menu and are not user-visible until
    // setPrimaryItem promotes them.
    if (fragment != currentPrimaryItem) {
      fragment.setMenuVisibility(false);
      fragment.setUserVisibleHint(false);
    }

    return fragment;
  }

  /**
   * 根据对应的索引移除fragment
   *
   * @param container viewPage
   * @param position 索引位
   * @param object Fragment
   */
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    if (currentTransaction == null) {
      currentTransaction = fragmentManager.beginTransaction();
    }
    Logger.verbose(TAG, "Detaching item #" + getItemId(position) + ": f=" + object + " v="
        + ((Fragment) object).getView());
    // Detach keeps the fragment and its tag in the manager, so instantiateItem can attach it again
    // later.
    currentTransaction.detach((Fragment) object);
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    // 当前为主的Fragment对象
    Fragment fragment = (Fragment) object;
    // 如果不一样说明对应布局有切换
    if (fragment != currentPrimaryItem) {
      // 将当前为主的Fragment对象取消掉主的效果
      if (currentPrimaryItem != null) {
        currentPrimaryItem.setMenuVisibility(false);
        currentPrimaryItem.setUserVisibleHint(false);
      }
      // 更新当前为主的Fragment为新的主Fragment对象,并设置为主
      if (fragment != null) {
        fragment.setMenuVisibility(true);
        fragment.setUserVisibleHint(true);
      }
      // 更新对应的主Fragment对象
      currentPrimaryItem = fragment;
    }
  }

  // 结束更新,提交未完成的事务
  @Override
  public void finishUpdate(ViewGroup container) {
    if (currentTransaction != null) {
      // The commit is allowed even after state has been saved. The field is cleared before the
      // pending work runs, so any new update starts a fresh transaction.
      // executePendingTransactions applies the changes right away.
      currentTransaction.commitAllowingStateLoss();
      currentTransaction = null;
      fragmentManager.executePendingTransactions();
    }
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return ((Fragment) object).getView() == view;
  }

  @Override
  public Parcelable saveState() {
    // Nothing is saved, which matches the empty restoreState.
    return null;
  }

  /**
   * 恢复状态,这里不做处理
   *
   * @param state 状态对象
   * @param loader 类加载器
   */
  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
  }

  /**
   * Return a unique identifier for the item at the given position.
   * <p/>
   * <p>The default implementation returns the given position.
   * Subclasses should override this method if the positions of items can change.</p>
   *
   * @param position The position within the adapter's data set of the item whose row id we want.
   * @return The id of the item at the specified position.
   */
  public long getItemId(int position) {
    // Tags use this id. Subclasses whose items can move must return an id that stays with the
    // item.
    return position;
  }

  private static String makeFragmentName(int viewId, long id) {
    return "android:switcher:" + viewId + ":" + id;
  }

}
