/*
 * Notified by UserStatusSyncThread after the collected user changes have been stored.
 */
package com.cyroza.ecloud.service;

public  interface SyncCallback {

	void onComplete();
}
