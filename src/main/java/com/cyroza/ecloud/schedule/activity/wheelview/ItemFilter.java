package com.cyroza.ecloud.schedule.activity.wheelview;

/**
 * A run of item indexes, first to first + count - 1. ViewRecycler keeps the item views it accepts;
 * the empty filter accepts none.
 */
public class ItemFilter
{

	public ItemFilter()
	{
		this(0, 0);
	}

	public ItemFilter(int first, int count)
	{
		this.first = first;
		this.count = count;
	}

	public int getFirst()
	{
		return first;
	}

	public int getLast()
	{
		return first + count - 1;
	}

	public int getCount()
	{
		return count;
	}

	public boolean accept(int index)
	{
		return index >= getFirst() && index <= getLast();
	}

	private final int first;
	private final int count;
}
