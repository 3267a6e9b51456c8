package com.cyroza.ecloud.controller;

import android.os.RemoteException;

import com.cyroza.ecloud.service.aidl.EditUserCallback;

class SyncCallback extends EditUserCallback.Stub {
	final ContactSyncController owner;

	SyncCallback(ContactSyncController owner) {
		this.owner=owner;
	}

	@Override
	public void onEditUser(int requestCode, int operatorCode, String nickname)
			throws RemoteException {
		// Any request code other than 0 is passed on as failure 1, which SyncHandler shows as a
		// toast.
		if(requestCode==0){
			owner.waiter.addResult(0);
		}else{
			owner.waiter.addResult(1);
		}		
	}
}
