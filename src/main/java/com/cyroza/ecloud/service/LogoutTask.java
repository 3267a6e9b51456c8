/*
 * Performs logout on its own thread: it stops and releases the service's messenger, clears that
 * reference so later null checks skip it, then stops stopService.
 */
package com.cyroza.ecloud.service;

import com.cyroza.ecloud.utils.FileLogger;

/**
 * 移动端退出线程
 */
class LogoutTask implements Runnable {

	final CommunicationService service;
	private final CommunicationService stopService;

	LogoutTask(CommunicationService service, CommunicationService stopService) {
		this.service = service;
		this.stopService = stopService;
	}

	@Override
	public void run() {
		FileLogger.writeLog("CommunicationService logout()线程启动退出");
		if (service.messenger != null) {
			service.messenger.stop();
			service.messenger.release();
			service.messenger = null;
		}
		// stopService is held apart from service, so the instance stopped here may differ from the
		// one whose messenger was released.
		stopService.stopSelf();
		FileLogger.writeLog("CommunicationService logout()退出结束");

	}
}
