/*
 * Shows the main activity's managed dialog with id 3.
 */
package com.cyroza.ecloud.im.fragment;

class ShowDialogTask implements Runnable{
	final UpdateCheckTask task;
	
	ShowDialogTask(UpdateCheckTask task){
		this.task = task;
	}


	@Override
	public void run() {
		task.activity.showDialog(3);
		
	}
}
