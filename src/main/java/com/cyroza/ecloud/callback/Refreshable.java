package com.cyroza.ecloud.callback;

/**
 * Screen whose list the controller asks to redraw.
 */
public interface Refreshable extends BaseView {

	public void refresh();
}
