/*
 * Declares two callback contracts for dial lists: DataCallback reports a loaded list of previews
 * and later deletions, source-name changes and position changes, while ItemCallback reports a load
 * as it runs, from start through per-position inserts and changes to end, empty or error.
 */
package com.brirevan.i3launcher;

import com.brirevan.clockwidget.module.data.AbstractPreviewData;

import java.util.List;

/**
 * @category 表盘回调接口
 */
public interface DialListCallbacks {

    interface DataCallback {

        void onDataLoaded(List<AbstractPreviewData> dials);

        void onDialDeleted(String sourceNameOfDeletedDial);

        void onSourceNameChanged(String newSourceName);

        void onPositionChanged(int index);

    }

    interface ItemCallback {

        void onLoadStart();

        void onItemInserted(int position, AbstractPreviewData dialPreviewData);

        void onItemChanged(int position, AbstractPreviewData dialPreviewData);

        void onLoadEnd();

        void onEmpty();

        void onError();

    }

}
