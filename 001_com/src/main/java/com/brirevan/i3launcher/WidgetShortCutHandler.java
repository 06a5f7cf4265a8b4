/*
 * Turns the enabled legacy shortcut types from NoWidgetShortCutViewsManager into views, one per
 * type. Conversion between views and rows is left to a V1ShortCutMapper.
 */
package com.brirevan.i3launcher;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import rx.Observable;

public class WidgetShortCutHandler extends BaseShortCutHandler<V1ShortCutMapper>{

    public WidgetShortCutHandler(V1ShortCutMapper mapper) {
        super(mapper);
    }

    @Override
    public BaseShortCutViewV2 toView(DbShortCutV2 dataEntity) {
        return source.toView(dataEntity);
    }

    @Override
    public DbShortCutV2 toDbShortCut(BaseShortCutViewV2 view) {
        return source.toDbShortCut(view);
    }

    @Override
    public Observable<List<BaseShortCutViewV2>> loadShortCuts() {
        // The enabled set is read and turned into a list at call time, not on subscription.
        return Observable.just(buildShortCutsFromTypes(NoWidgetShortCutViewsManager.getInstance().getEnabledShortCutTypes()));
    }

    private List<BaseShortCutViewV2> buildShortCutsFromTypes(Set<Integer> typeSet){
        // Views follow the iteration order of the set, which is its insertion order.
        List<BaseShortCutViewV2> list = new ArrayList<>(typeSet.size());
        for (Integer type : typeSet) {
            int intValue = type;
            // The type value is passed as both arguments of createLegacyView.
            list.add(source.createLegacyView(intValue, intValue));
        }
        return list;
    }
}
