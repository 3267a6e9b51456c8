/*
 * Receives mail poll results as an event type plus the raw JSON text.
 */
package com.cyroza.ecloud.mail.service;

/**
 * 邮箱消息监听器
 */
public interface MailListener {

    void onMailEvent(int eventType, String jsonString);
}
