/*
 * Supplies a wheel's item views by index, plus a separate filler view for empty slots. It also
 * reports the item count and lets observers such as DataObserver register for data changes.
 */
package com.cyroza.ecloud.schedule.activity.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface ViewAdapter
{

	public abstract View getItem(int index, View convertView, ViewGroup parent);

	public abstract View getEmptyItem(View convertView, ViewGroup parent);

	public abstract void registerDataSetObserver(DataSetObserver observer);

	public abstract void unregisterDataSetObserver(DataSetObserver observer);

	public abstract int getItemsCount();
}
