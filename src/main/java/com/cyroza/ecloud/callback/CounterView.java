package com.cyroza.ecloud.callback;

/**
 * Chat screen that shows the message list and its counters.
 */
public interface CounterView extends BaseView {

	public void showEmptyState();

	public void updateCounts(int count, int id);

	public int getCount();
}
