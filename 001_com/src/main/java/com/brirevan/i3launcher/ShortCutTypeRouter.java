/*
 * Routes shortcut operations to a handler chosen by type: 1 goes to WidgetController, 3 to
 * WidgetShortCutHandler and 2 to AdvertiseShortCutHandler. Rows are routed by their stored type
 * and views by their data's type. loadAllShortCuts merges the lists from every handler into one.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.util.SparseArray;

import com.brirevan.negativescreen.data.shortcutv2.db.DbShortCutV2;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;

public class ShortCutTypeRouter {

    /**
     * Holds the three handlers keyed by type; for a type with no entry, getHandler returns null.
     */
    private final SparseArray<BaseShortCutHandler> hanlders = new SparseArray<>(3);

    public ShortCutTypeRouter(Context context) {
        hanlders.put(1, new WidgetController(new WidgetShortCutMapper()));
        hanlders.put(3, new WidgetShortCutHandler(new V1ShortCutMapper()));
        hanlders.put(2, new AdvertiseShortCutHandler(new AdvertiseShortCutMapper()));
    }

    private BaseShortCutHandler getHandler(int type){
        return hanlders.get(type);
    }

    public Observable<List<BaseShortCutViewV2>> loadAllShortCuts() {
        // SparseArray iterates keys in ascending order, so the merged list holds type 1's
        // shortcuts, then type 2's, then type 3's, whatever the put order.
        final int size = hanlders.size();
        List<Observable<List<BaseShortCutViewV2>>> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // A failing handler contributes an empty list instead of failing the whole merge.
            list.add(hanlders.get(hanlders.keyAt(i)).loadShortCuts()
                    .onErrorReturn(o -> new ArrayList<>(0)));
        }
        // zip waits for one list from each handler before combining them, and emits once per such
        // set.
        return Observable.zip(list, os -> {
            List<BaseShortCutViewV2> viewEntityList = new ArrayList<>(size);
            for (Object o : os) {
                viewEntityList.addAll((List<BaseShortCutViewV2>) o);
            }
            return viewEntityList;
        });
    }

    public List<BaseShortCutViewV2> toShortCuts(List<DbShortCutV2> dbShortCutList) {
        // Null or empty input gives a new empty list.
        if (CollectionUtils2.isEmpty(dbShortCutList)) {
            return new ArrayList<>(0);
        }
        return CollectionUtils2.mapList(dbShortCutList, this::toShortCutItem);
    }

    private BaseShortCutViewV2 toShortCutItem(DbShortCutV2 dbShortCutV2) {
        return getHandler(dbShortCutV2.getShortCutType()).toView(dbShortCutV2);
    }

    public List<DbShortCutV2> toDbShortCuts(List<BaseShortCutViewV2> views){
        if (CollectionUtils2.isEmpty(views)) {
            return new ArrayList<>(0);
        }
        return CollectionUtils2.mapList(views, this::toDbShortCutItem);
    }

    private DbShortCutV2 toDbShortCutItem(BaseShortCutViewV2 shortCutViewEntity){
        return getHandler(shortCutViewEntity.getData().getType()).toDbShortCut(shortCutViewEntity);
    }

    /**
     * 转换成数据库实体类
     * @param view          事务数据实体类
     * @return              数据库实体类
     */
    public DbShortCutV2 toDbShortCut(BaseShortCutViewV2 view){
        return getHandler(view.getData().getType()).toDbShortCut(view);
    }

    /**
     * 刷新数据实体类
     * @param view          事务数据实体类
     * @return              刷新后数据实体类
     */
    public BaseShortCutViewV2 refreshShortCut(BaseShortCutViewV2 view){
        if(view == null){
            // A null view is answered with an InvalidShortCutView instead of being routed.
            return new InvalidShortCutView();
        }
        return getHandler(view.getData().getType()).refreshShortCut(view);
    }

    /**
     * 移除快捷事务
     * @param view          事务实体类
     */
    public void removeShortCut(BaseShortCutViewV2 view){
        if(view == null){
            // A null view is ignored.
            return;
        }
        getHandler(view.getData().getType()).removeShortCut(view);
    }
}
