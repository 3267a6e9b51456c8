/*
 * Bridges transport events to a Session. Errors go to the session's callback, and sent messages
 * that expect a reply are stored in the session's pendingRequests under their serial. Each
 * incoming message is paired with the request of the same serial before its own handle runs.
 */
package com.cyroza.ecloud.b.protocol;

import com.cyroza.ecloud.b.error.MessengerException;
import com.cyroza.ecloud.messenger.session.AbstractSession;
import com.cyroza.ecloud.messenger.session.SessionListener;

class DefaultSessionListener implements SessionListener {

    final Session session;

    DefaultSessionListener(Session session) {
        this.session = session;
    }

    @Override
    public void onError(MessengerException error) throws Exception {
        this.session.callback.notifyError(error);
    }

    @Override
    public void onMessage(AbstractSession s, IncomingMessage message)
            throws Exception {
        int serial = message.getSerial();
        // Removing the entry lets each request pair with at most one reply. A second reply with
        // the same serial, or an unsolicited message, keeps a null request.
        OutgoingMessage request = this.session.pendingRequests.remove(serial);
        if (request != null) {
            message.setRequest(request);
        }
        message.handle(this.session);
    }

    @Override
    public void onSent(OutgoingMessage message) throws Exception {
        if (message.expectsReply()) {
            this.session.pendingRequests.put(message.getSerial(), message);
        }
    }

    @Override
    public void onClosed() {
        this.session.callback.sendHeartbeat();
    }

}
