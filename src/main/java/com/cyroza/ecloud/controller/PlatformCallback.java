package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.ContactViewCallback;

class PlatformCallback extends ContactViewCallback.Stub {
	final PlatformServiceNumController owner;

	PlatformCallback(PlatformServiceNumController owner) {
		this.owner=owner;
	}

	@Override
	public void onContactViewed(int userId) throws RemoteException {
		// Runs on a binder thread and hands each viewed user id to messageThread as a result.
		owner.messageThread.enqueue(userId);	
	}
}
