/*
 * Text data for a wheel: the string at each index, the item count and a maximum length.
 */
package com.cyroza.ecloud.schedule.activity.wheelview;

public interface WheelAdapter
{

	public abstract String getItem(int index);

	public abstract int getItemsCount();

	public abstract int getMaximumLength();
}
