/*
 * Base class for per-type shortcut handlers: each keeps its mapper in source and must supply
 * loadShortCuts. By default, refreshing returns the shortcut unchanged and removal does nothing.
 */
package com.brirevan.i3launcher;

import java.util.List;
import rx.Observable;

public abstract class BaseShortCutHandler<T extends ShortCutMapper> implements ShortCutMapper {

    protected final T source;

    public BaseShortCutHandler(T source) {
        this.source = source;
    }

    public abstract Observable<List<BaseShortCutViewV2>> loadShortCuts();

    public BaseShortCutViewV2 refreshShortCut(BaseShortCutViewV2 view){
        return view;
    }

    public void removeShortCut(BaseShortCutViewV2 view){
    }
}
