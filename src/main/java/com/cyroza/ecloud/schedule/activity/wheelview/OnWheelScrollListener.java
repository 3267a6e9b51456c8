/*
 * Pair of callbacks, each handed the wheel, for when its scrolling starts and finishes.
 */
package com.cyroza.ecloud.schedule.activity.wheelview;

public interface OnWheelScrollListener
{

	public abstract void onScrollingStarted(WheelView wheel);

	public abstract void onScrollingFinished(WheelView wheel);
}
