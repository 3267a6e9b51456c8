/*
 * Passes a flag reported by the service to the controller's RoamThread, but only while that thread
 * is running; otherwise the flag is dropped.
 */
package com.cyroza.ecloud.controller;

import com.cyroza.ecloud.service.ServiceHelper;

class RoamProgressCallback extends ServiceHelper {

	final OrganizationController controller;

	RoamProgressCallback(OrganizationController controller) {
		this.controller = controller;
	}

	@Override
	public void setFlag(int flag) {
		if (controller.roamThread != null && controller.roamThread.isAlive()) {
			controller.roamThread.addResult(flag);
		}
	}
}
