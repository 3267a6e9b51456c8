/*
 * Relays adapter data-set notifications to the wheel: onChanged calls updateItems(false), and
 * onInvalidated calls updateItems(true).
 */
package com.cyroza.ecloud.schedule.activity.wheelview;

import android.database.DataSetObserver;

class DataObserver extends DataSetObserver
{

	public void onChanged()
	{
		wheelView.updateItems(false);
	}

	public void onInvalidated()
	{
		wheelView.updateItems(true);
	}

	DataObserver(WheelView wheelView)
	{
		super();
		this.wheelView = wheelView;
	}

	final WheelView wheelView;

}
