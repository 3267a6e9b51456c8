package com.cyroza.ecloud.service.aidl;

/**
 * Listener registered through CommunicationService2.addMessageListener. Nothing calls or
 * implements any method of it yet.
 */
interface ContactUpdateCallback {
}
