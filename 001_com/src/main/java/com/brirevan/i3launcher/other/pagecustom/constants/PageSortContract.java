/*
 * Declares the two sides of the page-sorting screen. The presenter loads the sort list, applies
 * drags and swaps, answers editability through an RxJava Action1 callback, and then either saves
 * or cancels the edit. The view receives the list together with a status value, and RefreshUiType
 * codes for loading, load failure and completed customization. Unlike the add contract, message
 * arguments here are Object rather than String.
 */
package com.brirevan.i3launcher.other.pagecustom.constants;

import android.support.annotation.IntDef;

import com.brirevan.i3launcher.PageItem;
import rx.functions.Action1;

import java.util.List;

/**
 * Description: 定制排序契约类
 */
public interface PageSortContract {


    /**
     * showSortList carries a status next to the list, so the view is told both the data and the
     * state to show it in with a single call.
     */
    interface SortPageView {

        /**
         * 刷新UI
         */
        void showMessage(@RefreshUiType int type, Object... msgArgs);

        /**
         * 显示定制排序显示数据
         *
         * @param pageList 数据
         * @param status   显示状态
         */
        void showSortList(List<PageItem> pageList, int status);
    }

    /**
     * TYPE_SHOW_LOADING 显示loading
     * TYPE_HIDE_LOADING 隐藏loading
     * TYPE_LOAD_SORT_DATA_ERROR 加载排序列表信息失败
     * TYPE_COMPLETE_CUSTOM_EDIT 完成定制
     */
    @IntDef({PageSortContract.RefreshUiType.TYPE_SHOW_LOADING,
            PageSortContract.RefreshUiType.TYPE_HIDE_LOADING,
            PageSortContract.RefreshUiType.TYPE_LOAD_SORT_DATA_ERROR,
            PageSortContract.RefreshUiType.TYPE_COMPLETE_CUSTOM_EDIT})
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
         * 加载排序列表信息失败
         */
        int TYPE_LOAD_SORT_DATA_ERROR = 3;

        /**
         * 完成定制
         */
        int TYPE_COMPLETE_CUSTOM_EDIT = 4;
    }

    /**
     * checkEditable returns nothing and hands its Boolean answer to the callback, so callers must
     * act inside the callback rather than after the call returns.
     */
    interface SortPagePresenter {

        /**
         * 加载排序列表数据
         */
        void loadSortData();

        /**
         * 拖动cell
         *
         * @param position 拖动的cell位置
         */
        void onPageMoved(int position);

        /**
         * 交换两个cell的位置
         *
         * @param fromPosition 开始位置
         * @param toPosition   拖动到的位置
         */
        void swapPages(int fromPosition, int toPosition);

        /**
         * 检查是否处于可编辑状态
         */
        void checkEditable(Action1<Boolean> callback);

        /**
         * 保存排序数据
         */
        void saveSort();

        /**
         * 取消编辑
         */
        void cancelEdit();
    }
}
