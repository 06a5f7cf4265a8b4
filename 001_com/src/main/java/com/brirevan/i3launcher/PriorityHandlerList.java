package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 按优先级排列的处理者列表：优先级高的在前，同优先级按加入顺序
 */
public class PriorityHandlerList<T> extends ArrayList<T> {

    private final List<Integer> priorities = new ArrayList<>();

    public void addWithPriority(T handler, int priority) {
        int index = 0;
        while (index < priorities.size() && priorities.get(index) >= priority) {
            index++;
        }
        priorities.add(index, priority);
        add(index, handler);
    }
}
