package com.cyroza.ecloud.callback;

import java.util.Map;

/**
 * Contact list screen that marks the users of a status map.
 */
public interface MapView extends BaseView {

	public void showMarkers(Map statuses);

	public void clearMarkers();
}
