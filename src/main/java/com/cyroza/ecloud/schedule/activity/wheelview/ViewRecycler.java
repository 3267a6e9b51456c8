/*
 * Holds removed wheel item views for reuse. recycleViews strips the children that fail the filter
 * from a LinearLayout and queues each one, either as an item view or, for an out-of-range index on
 * a non-cyclic wheel, as an empty view. getCachedView and getEmptyView hand the views back in
 * first-in order.
 */
package com.cyroza.ecloud.schedule.activity.wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

public class ViewRecycler
{

	public ViewRecycler(WheelView wheelView)
	{
		this.wheelView = wheelView;
	}

	/**
	 * Removes every child whose index fails the filter and caches it; index is the index of the first
	 * child. Returns the new first index, e.g. first 5 with children 5 and 6 rejected gives 7.
	 */
	public int recycleViews(LinearLayout layout, int index,
			ItemFilter range)
	{
		int child = 0;
		int first = index;
		// child advances only past kept views, because removeViewAt shifts the remaining children
		// down; index advances once for every examined view.
		while (child < layout.getChildCount())
		{
			if (!range.accept(index))
			{
				cacheView(layout.getChildAt(child), index);
				layout.removeViewAt(child);
				// Only removals at the head move the first index, so with first 5 and only child 6
				// rejected, 5 is returned.
				if (child == 0)
					first++;
			} else
			{
				child++;
			}
			index++;
		}
		return first;
	}

	public View getCachedView()
	{
		return pollView(itemsCache);
	}

	public View getEmptyView()
	{
		return pollView(emptyItems);
	}

	public void clearAll()
	{
		// appendView creates both lists lazily, so either one may still be null here.
		if (itemsCache != null)
			itemsCache.clear();
		if (emptyItems != null)
			emptyItems.clear();
	}

	private List<View> appendView(View view, List<View> list)
	{
		if (list == null)
			list = new LinkedList<>();
		list.add(view);
		return list;
	}

	private void cacheView(View view, int index)
	{
		int count = wheelView.getViewAdapter().getItemsCount();
		if ((index < 0 || index >= count) && !wheelView.isCyclic())
			emptyItems = appendView(view, emptyItems);
		else
		{
			while (index < 0)
				index += count;
			index %= count;
			itemsCache = appendView(view, itemsCache);
		}
	}

	private View pollView(List<View> list)
	{
		View view = null;
		// Returns null when the list is missing or empty, so a null result means nothing is
		// cached.
		if (list != null && list.size() > 0)
		{
			view = list.get(0);
			list.remove(0);
		}
		return view;
	}

	private WheelView wheelView;
	private List<View> itemsCache;
	private List<View> emptyItems;
}
