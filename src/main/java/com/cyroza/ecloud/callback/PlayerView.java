package com.cyroza.ecloud.callback;

/**
 * Upload screen: the file being sent, its progress and the result.
 */
public interface PlayerView extends BaseView {

	public void setTitle(String title);

	public void updatePosition(long position, long total);

	public void onPlay();

	public void onPlayPause();

	public void onUploadSuccess();

	public void onComplete();
}
