package com.cyroza.ecloud.im.fragment;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.service.ScreenObserver;

class MainScreenListener implements ScreenObserver.ScreenListener{
	final MainFragmentActivity activity;
	MainScreenListener(MainFragmentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onScreenOn() {
		
	}
	
	@Override
	public void onScreenOff() {
		// When the screen turns off, the status polling of the application's sync thread pauses,
		// if one is set. Screen on does nothing.
		ECloudApp application = (ECloudApp) activity.getApplicationContext();
		if(application.getCommunicationService() != null){
			application.getCommunicationService().pauseSync();
		}
	}
}
