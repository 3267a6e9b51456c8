package com.cyroza.ecloud.schedule.activity.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View item source; getItem and getEmptyItem receive a view that may be recycled, plus the parent.
 */
public interface ViewAdapter
{

	public abstract View getItem(int i, View view, ViewGroup viewgroup);

	public abstract View getEmptyItem(View view, ViewGroup viewgroup);

	public abstract void registerDataSetObserver(DataSetObserver datasetobserver);

	public abstract void unregisterDataSetObserver(DataSetObserver datasetobserver);

	public abstract int getItemsCount();
}
