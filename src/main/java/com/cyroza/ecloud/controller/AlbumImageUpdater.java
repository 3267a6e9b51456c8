package com.cyroza.ecloud.controller;

class AlbumImageUpdater implements Runnable{

	final AlbumLoadTask task;
	
	AlbumImageUpdater(AlbumLoadTask p_task){
		task = p_task;
	}
	
	@Override
	public void run() {
		// Runs on the UI thread and shows whatever avatar the controller holds at that moment.
		task.controller.view.setAvatar(task.controller.avatar);
	}
	
}
