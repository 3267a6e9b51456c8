package com.cyroza.ecloud.b.protocol;

import android.util.Log;

import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.messenger.session.AbstractSession;
import com.cyroza.ecloud.messenger.session.MessageRecognizer;
import com.cyroza.ecloud.messenger.session.SocketSession;
import com.cyroza.ecloud.utils.FileLogger;

import java.util.Hashtable;

/**
 * This class represents a single connection to the messenger server. It
 * utilizes a transport session to transmit OutgoingMessages and to receive and
 * handle incoming messages.
 */
public class Session {

    final Hashtable<Integer, OutgoingMessage> pendingRequests;

    private final SequenceCounter sequence;

    private AbstractSession transport;

    MessengerFacade callback;

    /**
     * Constructs a new Session that reports its events to the given callback.
     *
     * @param callback
     *            the callback that receives the session's events.
     */
    public Session(MessengerFacade callback) {
        this.sequence = new SequenceCounter();
        this.pendingRequests = new Hashtable<Integer, OutgoingMessage>(20);
        this.callback = callback;
        this.transport = new SocketSession();
        initialize();
    }

    private void initialize() {
        transport.setRecognizer(MessageRecognizer.getInstance());
        transport.setListener(new DefaultSessionListener(this));
    }

    public MessengerFacade getCallback() {
        return this.callback;
    }

    /**
     * Starts this User Session by connecting to the given host and port.
     */

    public boolean start(String host, int port) {
        boolean result = true;
        if (this.transport == null) {
            FileLogger.writeLog("ECloudSession null == session 企云失败");
            result = false;
        } else {
            result = transport.connect(host, port);
            Log.i("ECloudSession", "企云启动:" + result);
            FileLogger.writeLog("ECloudSession 企云启动:" + result);
        }
        return result;
    }

    /**
     * Stops the session. The Session is immediately terminated and the
     * connection with the server is immediately terminated as well.
     */
    public void stop() {
        this.transport.close();
        this.pendingRequests.clear();
        FileLogger.writeLog("ECloudSession 企云停止");
        Log.i("ECloudSession", "企云停止");
    }

    public void destroy() {

        FileLogger.writeLog("ECloudSession destroy() 企云销毁");
        this.transport = null;
        this.callback = null;
    }

    public void cancel(int status) {
        transport.setStatus(status);
    }

    /**
     * Transmits the given message to the peer.
     *
     * @param msg
     *            the message to transmit
     */
    public void send(OutgoingMessage msg) {
        if (msg.expectsReply()) {
            msg.setSerial(this.sequence.next());
        }
        this.transport.write(msg);
    }

}
