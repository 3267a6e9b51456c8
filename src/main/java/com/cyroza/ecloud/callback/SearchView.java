package com.cyroza.ecloud.callback;

/**
 * Group rename screen: the new title on success, a hint on failure.
 */
public interface SearchView {

	public void setHint(String hint);

	public void setQuery(String query);
}
