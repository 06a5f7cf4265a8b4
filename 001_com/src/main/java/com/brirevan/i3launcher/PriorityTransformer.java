/*
 * Returns the data unchanged on every path. A null condition returns it at once, and otherwise the
 * resolved type only decides whether a debug line is logged.
 */
package com.brirevan.i3launcher;

import java.util.List;

public class PriorityTransformer implements Transformer {

    private PriorityCondition config;

    @SuppressWarnings("unused")
    private PriorityTransformer() {
    }

    public PriorityTransformer(PriorityCondition config) {
        this.config = config;
    }

    @Override
    public Object transform(Object data) {
        if (config == null) {
            return data;
        }

        // Although the list is never reordered, data must still be a List or this cast throws.
        List respos = (List) data;
        int type = config.resolveType();

        // Types other than 0 and 999 only log when DebugConfig.enabled is set. The list comes
        // back unchanged.
        if (type != 0 && type != 999) {
            if (DebugConfig.enabled) {
                Logger.verbose("SortByPriority", "按优先级进行排序");
            }
            return data;
        }

        return respos;
    }
}
