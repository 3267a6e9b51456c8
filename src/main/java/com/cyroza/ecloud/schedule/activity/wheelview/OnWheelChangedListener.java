/*
 * Callback that receives a wheel and an int item index when notified of a change.
 */
package com.cyroza.ecloud.schedule.activity.wheelview;

public interface OnWheelChangedListener {
	public abstract void onChanged(WheelView wheel, int item);
}
