/*
 * Declares the two sides of the page-adding screen. The presenter's loadData and onPageSelected
 * drive the work, and results come back to the view either as a page list or as a RefreshUiType
 * code for loading and error states. RefreshUiType is an IntDef, so lint flags any showMessage
 * call whose type is not one of its three constants.
 */
package com.brirevan.i3launcher.other.pagecustom.constants;

import android.support.annotation.IntDef;

import com.brirevan.i3launcher.PageItem;

import java.util.List;

/**
 * Description: 定制契约类
 */
public interface PageAddContract {


    /**
     * msgArgs is varargs, so showMessage may be called with the type alone and msgArgs then
     * arrives as an empty array.
     */
    interface AddPageView {

        /**
         * 刷新UI
         */
        void showMessage(@RefreshUiType int type, String... msgArgs);

        /**
         * 显示数据
         *
         * @param pageList 数据
         */
        void showPageList(List<PageItem> pageList);
    }

    /**
     * TYPE_SHOW_LOADING 显示loading
     * TYPE_HIDE_LOADING 隐藏loading
     * TYPE_LOAD_ADD_DATA_ERROR 显示列表数据失败
     */
    @IntDef({PageAddContract.RefreshUiType.TYPE_SHOW_LOADING,
            PageAddContract.RefreshUiType.TYPE_HIDE_LOADING,
            PageAddContract.RefreshUiType.TYPE_LOAD_ADD_DATA_ERROR})
    @interface RefreshUiType {
        /**
         * 显示loading
         */
        int TYPE_SHOW_LOADING = 1;

        /**
         * 隐藏loading
         */
        int TYPE_HIDE_LOADING = 2;

        /**
         * 显示列表数据失败
         */
        int TYPE_LOAD_ADD_DATA_ERROR = 3;
    }

    interface AddPagePresenter {

        /**
         * 加载数据
         */
        void loadData();

        /**
         * 页面选中
         *
         * @param position 选中的页位置
         * @param status   选中状态
         */
        void onPageSelected(int position, int status);

    }
}
