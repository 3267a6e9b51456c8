/*
 * Callbacks a session makes for received messages, messages about to be written, send errors and
 * connection loss; AbstractSession catches anything they throw.
 */
package com.cyroza.ecloud.messenger.session;

import com.cyroza.ecloud.b.error.MessengerException;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;

public interface SessionListener {    
    void onMessage(AbstractSession conn, IncomingMessage e) throws Exception;
    void onSent(OutgoingMessage e) throws Exception;
    void onError(MessengerException e) throws Exception;
    void onClosed();
}
