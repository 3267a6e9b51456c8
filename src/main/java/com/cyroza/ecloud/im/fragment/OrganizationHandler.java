/*
 * Refreshes the department list adapter on every message, whatever its code.
 */
package com.cyroza.ecloud.im.fragment;

import android.os.Handler;
import android.os.Message;

class OrganizationHandler extends Handler{
	final OrganizationFragment fragment;
	OrganizationHandler(OrganizationFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		fragment.deptAdapter.notifyDataSetChanged();
	}
}
