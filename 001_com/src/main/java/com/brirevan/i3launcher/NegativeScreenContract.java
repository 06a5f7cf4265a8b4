/*
 * Groups the negative screen's two callback sets. NegativeScreenAddView is implemented by
 * NegativeScreenPresenter for transform, refresh, start and all-loaded requests.
 * NegativeScreenView names the result callbacks for refreshed, sorted and added card lists.
 */
package com.brirevan.i3launcher;

import java.util.List;

/**
 * 负一屏contract类.
 */
public interface NegativeScreenContract {

    interface NegativeScreenAddView {

        void onTransformShortCut(int[] dbKeys, String location,
                                 List<BaseShortCutViewV2> widgetList);

        void onRefreshWidgets(List<BaseShortCutViewV2> widgetList);

        void onRefreshStart();

        void onAllWidgetsLoaded(List<BaseShortCutViewV2> widgetList);
    }

    interface NegativeScreenView {

        void onRefreshResult(List<BaseShortCutViewV2> data);

        void onSortedResult(List<BaseShortCutViewV2> data);

        void onAddedResult(List<BaseShortCutViewV2> data);
    }
}
