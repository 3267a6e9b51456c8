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
		// When the screen turns off, the connection is dropped through the application's
		// communication service, if one is set. Screen on does nothing.
		ECloudApp application = (ECloudApp) activity.getApplicationContext();
		if(application.getCommunicationService() != null){
			application.getCommunicationService().disconnect();
		}
	}
}
