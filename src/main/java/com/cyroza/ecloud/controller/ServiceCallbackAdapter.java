package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ContactViewCallback;

class ServiceCallbackAdapter extends ContactViewCallback.Stub{

	final ContactController controller;
	
	ServiceCallbackAdapter(ContactController p_controller){
		controller = p_controller;
	}
	
	/**
	 * Runs on a binder thread. messageThread exists only when loadContact started a refresh.
	 */
	@Override
	public void onContactViewed(int contactId) throws RemoteException {
		controller.messageThread.enqueue(contactId);
	}
	
}
