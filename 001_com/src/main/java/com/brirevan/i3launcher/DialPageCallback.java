/*
 * Generic callback whose two methods each take and return an editor. ItemEditor sizes, positions,
 * selects and binds items, and GroupEditor spans, moves and listens on groups, both over
 * RangeCache chunks of T.
 */
package com.brirevan.i3launcher;

interface DialPageCallback<T> {
	ItemEditor<T> createItemEditor(ItemEditor<T> itemEditor);
	GroupEditor<T> createGroupEditor(GroupEditor<T> itemEditor);

	interface ItemEditor<T> {
		void setItemSize(int cellW, int cellH);
		void setItemBounds(int l, int t, int r, int b, int index);
		void selectItem(int panelPos);
		void bindItemListener(RangeCache.Chunk<T> chunk);
	}

	interface GroupEditor<T> {
		void addGroupListener(int groupOffset, RangeCache.Chunk<T> chunk);
		void setGroupSpan(int groupId, int span);
		void moveGroup(int groupId, int groupOffset);
	}
}
