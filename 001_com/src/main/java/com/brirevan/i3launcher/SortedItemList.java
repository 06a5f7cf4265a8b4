/*
 * Keeps items in an array ordered by the callback's compare, treats equal-order items as one entry
 * only when areItemsTheSame holds, and reports each insertion, removal, move and content change to
 * the callback. Single adds and removes binary-search the array and shift elements in place.
 * addAll merges a sorted, deduplicated input into the current items, and replaceAll diffs the
 * current items against the new ones; both build a fresh array while oldData, oldDataStart,
 * oldDataSize and newDataStart describe the half-finished state, so get and indexOf keep working
 * from callbacks and any mutation then throws. Bulk operations send their events through a
 * BatchingCallback.
 */
package com.brirevan.i3launcher;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

public class SortedItemList<T> {

	public static final int NO_POSITION = -1;
	/**
	 * Items sit in sorted order in slots 0 to size-1; slots past size are spare capacity.
	 */
	T[] data;
	/**
	 * Swapped for batchingCallback between beginBatchedUpdates and endBatchedUpdates, so
	 * comparisons and events go through whichever callback is current.
	 */
	private ItemCallback<T> callback;

	private BatchingCallback<T> batchingCallback;

	private final Class<T> itemType;

	private int size;

	private static final int DEFAULT_CAPACITY = 10;

	public SortedItemList(Class<T> klass, ItemCallback<T> callback) {
		this(klass, callback, DEFAULT_CAPACITY);
	}

	public SortedItemList(Class<T> klass, ItemCallback<T> callback, int initialCapacity) {
		itemType = klass;
		data = (T[]) Array.newInstance(klass, initialCapacity);
		this.callback = callback;
		size = 0;
	}

	public int size() {
		return size;
	}

	public int add(T item) {
		checkNotMutating();
		return addInternal(item, true);
	}

	/**
	 * With mayModifyInput true, the input is sorted and deduplicated in place and may even become
	 * the backing array; with false a copy is used and the caller's array is left as it was.
	 */
	public void addAll(T[] items, boolean mayModifyInput) {
		checkNotMutating();
		if (items.length == 0) {
			return;
		}
		if (mayModifyInput) {
			appendSorted(items);
		}
		else {
			appendSorted(copyArray(items));
		}
	}

	public void addAll(T... items) {
		addAll(items, false);
	}

	public void addAll(Collection<T> items) {
		T[] copy = (T[]) Array.newInstance(itemType, items.size());
		addAll(items.toArray(copy), true);
	}

	/**
	 * Unlike addAll, an empty input is not skipped: it removes every current item.
	 */
	public void replaceAll(T[] items, boolean mayModifyInput) {
		checkNotMutating();
		if (mayModifyInput) {
			replaceSortedItems(items);
		}
		else {
			replaceSortedItems(copyArray(items));
		}
	}

	public void replaceAll(T... items) {
		replaceAll(items, false);
	}

	public void replaceAll(Collection<T> items) {
		T[] copy = (T[]) Array.newInstance(itemType, items.size());
		replaceAll(items.toArray(copy), true);
	}

	private void appendSorted(T[] items) {
		if (items.length < 1) {
			return;
		}
		final int oldSize = size;
		final int newSize = dedupeSorted(items);
		// An empty list takes the deduplicated input array as its storage with no merge, reporting
		// all newSize items as one range at 0.
		if (oldSize == 0) {
			data = items;
			size = newSize;
			callback.onStateChanged(0, newSize);
		}
		else {
			mergeSorted(items, newSize);
		}
	}

	private void replaceSortedItems(T[] items) {
		// True when the current callback is not yet batching; only then does this call open and
		// later close a batch, so an outer batch opened by the caller stays open.
		boolean isBatching = !(callback instanceof BatchingCallback);
		if (isBatching) {
			beginBatchedUpdates();
		}
		// oldData keeps the current array while data is rebuilt; until oldData is cleared, get and
		// indexOf read unprocessed entries from oldData, and size counts the items visible so far.
		oldDataStart = 0;
		oldDataSize = size;
		oldData = data;
		newDataStart = 0;
		int newSize = dedupeSorted(items);
		data = (T[]) Array.newInstance(itemType, newSize);

		// Two-cursor walk over old and new sorted arrays. Example, ordered by number: old [1,3],
		// new [2,3]; 1 < 2 removes 1 at 0, 3 > 2 inserts 2 at 0, then the two 3s are the same item
		// and both cursors advance.
		while (newDataStart < newSize || oldDataStart < oldDataSize) {
			// Old items exhausted: the rest of the new items are copied in and reported as one
			// insertion.
			if (oldDataStart >= oldDataSize) {
				int insertIndex = newDataStart;
				int itemCount = newSize - newDataStart;
				System.arraycopy(items, insertIndex, data, insertIndex, itemCount);
				newDataStart += itemCount;
				size += itemCount;
				callback.onStateChanged(insertIndex, itemCount);
				break;
			}

			// New items exhausted: the remaining old items are dropped and reported as one removal
			// at the current end.
			if (newDataStart >= newSize) {
				int itemCount = oldDataSize - oldDataStart;
				size -= itemCount;
				callback.onCountChanged(newDataStart, itemCount);
				break;
			}

			T oldItem = oldData[oldDataStart];
			T newItem = items[newDataStart];
			final int result = callback.compare(oldItem, newItem);
			if (result < 0) {
				skipOldItem();
			}
			else if (result > 0) {
				addNewItem(newItem);
			}
			else if (!callback.areItemsTheSame(oldItem, newItem)) {
				skipOldItem();
				addNewItem(newItem);
			}
			else {
				// Same item: kept, and a change with payload is reported only when contents
				// differ.
				data[newDataStart] = newItem;
				newDataStart++;
				oldDataStart++;
				if (!callback.areContentsTheSame(oldItem, newItem)) {
					callback.onStateChangedWithData(newDataStart - 1, 1, callback.getChangePayload(oldItem, newItem));
				}
			}
		}
		// oldData must be cleared before endBatchedUpdates, whose checkNotMutating would otherwise
		// throw.
		oldData = null;
		if (isBatching) {
			endBatchedUpdates();
		}
	}

	private void addNewItem(T item) {
		data[newDataStart] = item;
		newDataStart++;
		size++;
		callback.onStateChanged(newDataStart - 1, 1);
	}

	/**
	 * The old item is never copied, so its removal is reported at the cursor, where it currently
	 * sits in the visible list.
	 */
	private void skipOldItem() {
		size--;
		oldDataStart++;
		callback.onCountChanged(newDataStart, 1);
	}

	/**
	 * Sorts with the callback, compacts in place and returns the count kept at the front; entries
	 * past that count are left as they were.
	 */
	private int dedupeSorted(T[] items) {
		if (items.length == 0) {
			return 0;
		}
		Arrays.sort(items, callback);

		// k is the cursor into the deduped values
		// i is the cursor into the original values
		// uniqueIndex is the index of the first element with the equal item.
		int uniqueIndex = 0;
		// Example, ordered by priority with identity by id: sorted [a1, b1, a1'] keeps b1 as an
		// equal-order but different item, while a1' overwrites a1 at index 0, giving [a1', b1] and
		// a return of 2.
		int k = 1;

		for (int i = 1; i < items.length; i++) {
			T item = items[i];
			final int compare = callback.compare(items[uniqueIndex], item);
			if (compare == 0) {
				// these items are a match [they may not be equals()] but we don't know
				// if it is the best item to represent this group so we scan the rest.
				int duplicate = findDuplicateIndex(item, items, uniqueIndex, k);
				if (duplicate != -1) {
					// we found another way to represent this item, replace the position
					items[duplicate] = item;
					continue;
				}
				// check if this item's index is = to cursor (e.g. first duplicate for this item)
				if (k != i) {
					items[k] = item;
				}
				// add as a duplicate and proceed
				k++;
			}
			else {
				// check if this item's index is = to cursor (e.g. non-duplicate)
				if (k != i) {
					items[k] = item;
				}
				// reset the index to point to a new unique item
				uniqueIndex = k;
				k++;
			}
		}
		return k;
	}

	/**
	 * @param item the item to be replaced
	 * @param items data set to be searched
	 * @param first index of the first equivelant items
	 * @param last last index of equivelant items
	 * @return -1 if no replacement is needed, the index of an item to be replaced otherwise.
	 */
	private int findDuplicateIndex(T item, T[] items, int first, int last) {
		for (int i = first; i < last; i++) {
			T existing = items[i];
			if (callback.areItemsTheSame(existing, item)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * On equal order with the same identity the new item replaces the old one; otherwise the old
	 * item is placed first.
	 */
	private void mergeSorted(T[] itemsToAdd, int newItemCount) {
		boolean isBatching = !(callback instanceof BatchingCallback);
		if (isBatching) {
			beginBatchedUpdates();
		}
		oldData = data;
		oldDataStart = 0;
		oldDataSize = size;
		// Old plus new is the most the merge can produce, so the array never grows mid-merge; the
		// extra DEFAULT_CAPACITY leaves room for later single adds.
		int pessimisticAllocSize = oldDataSize + newItemCount + DEFAULT_CAPACITY;
		data = (T[]) Array.newInstance(itemType, pessimisticAllocSize);

		newDataStart = 0;
		int newItemStart = 0;
		while (oldDataStart < oldDataSize || newItemStart < newItemCount) {
			if (oldDataStart == oldDataSize) {
				// no more old data, just copy items
				int itemCount = newItemCount - newItemStart;
				System.arraycopy(itemsToAdd, newItemStart, data, newDataStart, itemCount);
				newDataStart += itemCount;
				size += itemCount;
				callback.onStateChanged(newDataStart - itemCount, itemCount);
				break;
			}

			if (newItemStart == newItemCount) {
				// no more new data, copy old.
				int itemCount = oldDataSize - oldDataStart;
				// Remaining old items move without events and without changing size, since they
				// were already counted.
				System.arraycopy(oldData, oldDataStart, data, newDataStart, itemCount);
				newDataStart += itemCount;
				break;
			}

			T oldItem = oldData[oldDataStart];
			T newItem = itemsToAdd[newItemStart];
			final int compare = callback.compare(oldItem, newItem);
			if (compare > 0) {
				// take new, it is first
				data[newDataStart++] = newItem;
				size++;
				newItemStart++;
				callback.onStateChanged(newDataStart - 1, 1);
			}
			else if (compare == 0 && callback.areItemsTheSame(oldItem, newItem)) {
				// replace
				data[newDataStart++] = newItem;
				newItemStart++;
				oldDataStart++;
				if (!callback.areContentsTheSame(oldItem, newItem)) {
					callback.onStateChangedWithData(newDataStart - 1, 1, callback.getChangePayload(oldItem, newItem));
				}
			}
			else {
				// take old, it is first
				data[newDataStart++] = oldItem;
				oldDataStart++;
			}
		}
		oldData = null;
		if (isBatching) {
			endBatchedUpdates();
		}
	}

	/**
	 * Throws while a merge or replace is in progress, for example when a callback invoked by one
	 * tries to change the list.
	 */
	private void checkNotMutating() {
		if (oldData != null) {
			throw new IllegalStateException("Data cannot be mutated in the middle of a batch "
					+ "update operation such as addAll or replaceAll.");
		}
	}

	/**
	 * Wraps the callback in a BatchingCallback that is created once and reused; a callback that is
	 * already batching is left alone, so repeated calls do not nest.
	 */
	public void beginBatchedUpdates() {
		checkNotMutating();
		if (callback instanceof BatchingCallback) {
			return;
		}
		if (batchingCallback == null) {
			batchingCallback = new BatchingCallback<>(callback);
		}
		callback = batchingCallback;
	}

	/**
	 * Flushes pending events through dispatchLastEvent, and restores the wrapped callback only if
	 * the current one is this list's own batchingCallback.
	 */
	public void endBatchedUpdates() {
		checkNotMutating();
		if (callback instanceof BatchingCallback) {
			((BatchingCallback) callback).dispatchLastEvent();
		}
		if (callback == batchingCallback) {
			callback = batchingCallback.wrapped;
		}
	}

	/**
	 * An existing same item is replaced in place, with a change reported only when contents
	 * differ; notifyChange false suppresses the insertion event for callers that report a move
	 * instead.
	 */
	private int addInternal(T item, boolean notifyChange) {
		int index = searchIndex(item, data, 0, size, MODE_INSERT);
		if (index == -1) {
			index = 0;
		}
		else if (index < size) {
			T existing = data[index];
			if (callback.areItemsTheSame(existing, item)) {
				if (callback.areContentsTheSame(existing, item)) {
					data[index] = item;
					return index;
				}
				else {
					data[index] = item;
					callback.onStateChangedWithData(index, 1, callback.getChangePayload(existing, item));
					return index;
				}
			}
		}
		addAtIndex(index, item);
		if (notifyChange) {
			callback.onStateChanged(index, 1);
		}
		return index;
	}

	public boolean remove(T item) {
		checkNotMutating();
		return removeItem(item, true);
	}

	public T removeAt(int index) {
		checkNotMutating();
		T item = get(index);
		removeItemAt(index, true);
		return item;
	}

	private boolean removeItem(T item, boolean notifyChange) {
		int index = searchIndex(item, data, 0, size, MODE_REMOVE);
		if (index == -1) {
			return false;
		}
		removeItemAt(index, notifyChange);
		return true;
	}

	private void removeItemAt(int index, boolean notifyChange) {
		// Shifts the tail left by one and nulls the freed last slot so the array keeps no stale
		// reference.
		System.arraycopy(data, index + 1, data, index, size - index - 1);
		size--;
		data[size] = null;
		if (notifyChange) {
			callback.onCountChanged(index, 1);
		}
	}

	/**
	 * Passing the same instance always counts as a content change. A replacement that sorts equal
	 * stays at index; otherwise the item is removed and re-added silently and the move goes out
	 * through onIndexChanged.
	 */
	public void updateItemAt(int index, T item) {
		checkNotMutating();
		final T existing = get(index);
		boolean contentsChanged = existing == item || !callback.areContentsTheSame(existing, item);
		if (existing != item && callback.compare(existing, item) == 0) {
			data[index] = item;
			if (contentsChanged) {
				callback.onStateChangedWithData(index, 1, callback.getChangePayload(existing ,item));
			}
			return;
		}
		if (contentsChanged) {
			callback.onStateChangedWithData(index, 1, callback.getChangePayload(existing, item));
		}

		removeItemAt(index, false);
		int newIndex = addInternal(item, false);
		if (index != newIndex) {
			callback.onIndexChanged(index, newIndex);
		}
	}

	/**
	 * Re-sorts one item whose order keys changed after insertion, reporting only a move; nothing
	 * is reported if the index stays the same.
	 */
	public void recalculatePositionAt(int index) {
		checkNotMutating();
		final T item = get(index);
		removeItemAt(index, false);
		int newIndex = addInternal(item, false);
		if (index != newIndex) {
			callback.onIndexChanged(index, newIndex);
		}
	}

	public T get(int index) throws IndexOutOfBoundsException {
		if (index >= size || index < 0) {
			throw new IndexOutOfBoundsException("Asked to get item at " + index + " but size is "
					+ size);
		}
		// During a bulk operation, positions at or past newDataStart are still in oldData.
		// Example: newDataStart 2, oldDataStart 3, index 4 reads oldData[5].
		if (oldData != null) {
			if (index >= newDataStart) {
				return oldData[index - newDataStart + oldDataStart];
			}
		}
		return data[index];
	}

	public int indexOf(T item) {
		// Searches the rebuilt prefix first, then the unprocessed part of oldData, converting the
		// old index back to a visible position.
		if (oldData != null) {
			int index = searchIndex(item, data, 0, newDataStart, MODE_QUERY);
			if (index != -1) {
				return index;
			}
			index = searchIndex(item, oldData, oldDataStart, oldDataSize, MODE_QUERY);
			if (index != -1) {
				return index - oldDataStart + newDataStart;
			}
			return -1;
		}
		else {
			return searchIndex(item, data, 0, size, MODE_QUERY);
		}
	}

	/**
	 * mode => insert 1 / remove 2 / query 4
	 */
	private static final int MODE_INSERT = 1;
	private static final int MODE_REMOVE = 2;
	private static final int MODE_QUERY = 4;

	/**
	 * Binary search over [first, last). Insert mode returns a same item's position, an equal-order
	 * position or the insertion point; other modes return -1 unless a same item is found. Example:
	 * orders [1,3,5], inserting 4 narrows to first 2 and returns 2.
	 */
	private int searchIndex(T item, T[] dataSet, int first, int last, int mode) {
		while (first < last) {
			int middle = (first + last) / 2;
			T target = dataSet[middle];
			final int compare = callback.compare(target, item);
			if (compare < 0) {
				first = middle + 1;
			}
			else if (compare == 0) {
				if (callback.areItemsTheSame(target, item)) {
					return middle;
				}
				else {
					// Several items may compare equal, so the neighbours of equal order on both
					// sides are scanned for the same item.
					int exact = findEqualItemIndex(item, dataSet, middle, first, last);
					if (mode == MODE_INSERT && exact == -1) {
						return middle;
					}
					else {
						return exact;
					}
				}
			}
			else {
				last = middle;
			}
		}
		if (mode == MODE_INSERT) {
			return first;
		}
		else {
			return -1;
		}
	}

	private static final int GROWTH_STEP = 10;

	private int findEqualItemIndex(T item, T[] dataSet, int index, int first, int last) {
		for (int i = index - 1; i >= first; i--) {
			T target = dataSet[i];
			final int compare = callback.compare(target, item);
			if (compare != 0) {
				break;
			}
			if (callback.areItemsTheSame(target, item)) {
				return i;
			}
		}
		for (int i = index + 1; i < last; i++) {
			T target = dataSet[i];
			final int compare = callback.compare(target, item);
			if (compare != 0) {
				break;
			}
			if (callback.areItemsTheSame(target, item)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * index may equal size, which appends. A full array grows by GROWTH_STEP, copying around the
	 * gap in one pass, so a full array of 10 becomes 20.
	 */
	private void addAtIndex(int index, T item) {
		if (index > size) {
			throw new IndexOutOfBoundsException("cannot add item to " + index
					+ " because size is " + size);
		}
		if (size == data.length) {
			T[] oldList = data;
			T[] newList = (T[]) Array.newInstance(itemType, oldList.length + GROWTH_STEP);
			System.arraycopy(data, 0, newList, 0, index);
			newList[index] = item;
			System.arraycopy(data, index, newList, index + 1, size - index);
			data = newList;
		}
		else {
			System.arraycopy(data, index, data, index + 1, size - index);
			data[index] = item;
		}
		size++;
	}

	private T[] copyArray(T[] items) {
		T[] copy = (T[]) Array.newInstance(itemType, items.length);
		System.arraycopy(items, 0, copy, 0, items.length);
		return copy;
	}

	private T[] oldData;
	private int oldDataStart;
	private int oldDataSize;
	private int newDataStart;

	/**
	 * Nulls the used slots and reports one removal covering every previous item; an empty list
	 * reports nothing.
	 */
	public void clear() {
		checkNotMutating();
		if (size == 0) {
			return;
		}
		final int prevSize = size;
		Arrays.fill(data, 0, prevSize, null);
		size = 0;
		callback.onCountChanged(0, prevSize);
	}

	/**
	 * compare sets the order and areItemsTheSame decides which equal-order items are one entry.
	 */
	public static abstract class ItemCallback<T0> implements ValueListener, Comparator<T0> {

		//return 0 for otherItem equal to SameItem
		@Override
		public abstract int compare(T0 sameItem, T0 otherItem);

		public abstract void onChanged(int position, int count);

		public abstract boolean areContentsTheSame(T0 oldData, T0 newData);

		public abstract boolean areItemsTheSame(T0 left, T0 right);

		public Object getChangePayload(T0 oldData, T0 newData) {
			return null;
		}

		/**
		 * Without an override, the payload is dropped and the change reaches onChanged.
		 */
		@Override
		public void onStateChangedWithData(int position, int count, Object payload) {
			onChanged(position, count);
		}
	}

	/**
	 * Forwards comparisons to the wrapped callback and sends every event to a
	 * BatchingListUpdateCallback built around that callback; endBatchedUpdates calls
	 * dispatchLastEvent.
	 */
	public static class BatchingCallback<T0> extends ItemCallback<T0> {

		final ItemCallback<T0> wrapped;

		private final BatchingListUpdateCallback dispatcher;

		public BatchingCallback(ItemCallback<T0> internal) {
			wrapped = internal;
			dispatcher = new BatchingListUpdateCallback(wrapped);
		}

		@Override
		public int compare(T0 sameItem, T0 otherItem) {
			return wrapped.compare(sameItem, otherItem);
		}

		@Override
		public void onStateChanged(int position, int count) {
			dispatcher.onStateChanged(position, count);
		}

		@Override
		public void onCountChanged(int position, int count) {
			dispatcher.onCountChanged(position, count);
		}

		@Override
		public void onIndexChanged(int oldIndex, int newIndex) {
			dispatcher.onIndexChanged(oldIndex, newIndex);
		}

		@Override
		public void onChanged(int position, int count) {
			dispatcher.onStateChangedWithData(position, count, null);
		}

		@Override
		public void onStateChangedWithData(int position, int count, Object payload) {
			dispatcher.onStateChangedWithData(position, count, payload);
		}

		@Override
		public boolean areContentsTheSame(T0 oldData, T0 newData) {
			return wrapped.areContentsTheSame(oldData, newData);
		}

		@Override
		public boolean areItemsTheSame(T0 left, T0 right) {
			return wrapped.areItemsTheSame(left, right);
		}

		@Override
		public Object getChangePayload(T0 oldData, T0 newData) {
			return wrapped.getChangePayload(oldData, newData);
		}

		public void dispatchLastEvent() {
			dispatcher.dispatchLastEvent();
		}
	}
}
