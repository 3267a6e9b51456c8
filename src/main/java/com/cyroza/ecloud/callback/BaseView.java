package com.cyroza.ecloud.callback;

/**
 * Common part of the screens a controller reports to: getData gives the screen's context object
 * (the activity, or the fragment's context).
 */
public interface BaseView {

	public Object getData();
}
