/*
 * Base for a messaging connection: subclasses open the transport, set available and write, while
 * this class turns received packet bytes into IncomingMessage objects through the
 * MessageRecognizer and passes them to a MessageDispatcher thread. That thread calls the
 * SessionListener one message at a time, away from the reading thread. The listener and recognizer
 * are used without null checks, so both must be set before any packet is decoded or any callback
 * fires. Every listener call is wrapped in a catch, so a failing callback never stops the thread
 * that made it.
 */
package com.cyroza.ecloud.messenger.session;

import android.util.Log;

import com.cyroza.ecloud.b.error.MessengerException;
import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;

import java.util.Vector;

public abstract class AbstractSession{
    protected SessionListener listener;
    protected MessageRecognizer recognizer = null;
    protected MessageDispatcher dispatcher = null;
    /**
     * True while connected. Subclasses set it; disconnect clears it and fires onClosed only on
     * that true-to-false change, so repeated calls notify once.
     */
    protected boolean available = false;
    protected int status = 0;

    public void setStatus(int status) {
        this.status = status;
    }
    
    public abstract boolean connect(String host, int port);
    public abstract void close();
    
    public void setListener(SessionListener listener){
        this.listener = listener;
    }
    
    public void setRecognizer(MessageRecognizer recognizer){
        this.recognizer = recognizer;
    }
    
    public abstract void write(OutgoingMessage message);
    
    public boolean isAvailable(){
        return available;
    }
    
    // splits a buffer of packets, each starting with its 2-byte length
    protected void dispatchPackets(byte[] packets){
        if(packets==null||packets.length==0)
            return;
        int ldata = packets.length;
        byte[] b_data_len = new byte[2];
        byte[] packetContent;
        int pos=0;
        // Each packet's 2-byte length counts its own length bytes, and at least 4 bytes are needed
        // for the length plus the code the recognizer reads at offset 2. Example: in a 10-byte
        // buffer whose first length is 6, bytes 0–5 are decoded, leaving ldata 4 and pos 6 for the
        // next packet; any tail under 4 bytes is dropped.
        while (ldata >= 4){
        	System.arraycopy(packets, pos, b_data_len, 0, 2);
        	int leng=ByteUtils.bytesToShort(b_data_len);
        	Log.i("Session", "packetContent.length="+leng);
        	// A length below 4, or one past the remaining bytes, means the framing is lost, so the
        	// rest of the buffer is abandoned rather than read from a wrong offset.
        	if (leng < 4 || leng > ldata) {
        		Log.i("Session", "invalid packet length: " + leng + ", remaining=" + ldata);
        		break;
        	}
        	packetContent = new byte[leng];
    		System.arraycopy(packets, pos, packetContent, 0, packetContent.length);
    		IncomingMessage msg = decodeMessage(packetContent);
            if(msg !=null)
            	dispatcher.enqueue(msg);
            ldata -= packetContent.length;
            pos+=packetContent.length;
        }
    }
    
    /**
     * Returns null when the code has no registered class; otherwise the new object parses the
     * whole packet, length and code bytes included.
     */
    protected IncomingMessage decodeMessage(byte[] data) {
        IncomingMessage msg = recognizer.recognize(data);
        if(msg != null){
        	msg.parseMessage(data);
        }
        return msg;
    }
    
    /**
     * Called on the dispatcher thread, or on shutdown's caller while it drains the queue; a
     * listener exception is printed and the next message still goes out.
     */
    protected void dispatchMessage(IncomingMessage msg){
        try {
            this.listener.onMessage(this, msg);
        } catch (Exception e) { 
            e.printStackTrace();
        }
    }
    
    protected void notifyOutgoing(OutgoingMessage msg){
        try {
            this.listener.onSent(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected void notifyError(MessengerException e){
        try {
            this.listener.onError(e);
        } catch(Exception e1) {
            
        }
    }
    
    protected void disconnect(){
        if(this.available){
            this.available = false;
            try{
                this.listener.onClosed();
            }catch(Exception e){
                
            }
        }
    }
    
    protected class MessageDispatcher extends Thread{
        
        Vector<IncomingMessage> queue = new Vector<IncomingMessage>();
        boolean running = true;
        
        /**
         * Runs on the caller's thread: after stopping the loop it delivers every still-queued
         * message itself while holding the queue lock, so those messages still reach the listener.
         */
        public void shutdown(){
        	Log.i("MsgDispatcher","消息分发线程停止");
            this.running = false;
            this.interrupt();
            synchronized(queue){
                while (!queue.isEmpty()) {
                	IncomingMessage msg = queue.remove(0);
                	AbstractSession.this.dispatchMessage(msg);
                }
                queue.notifyAll();
            }
            System.out.println("消息分发停止");
        }
        
        @Override
        public void run(){
        	Log.i("MsgDispatcher","消息分发线程启动");
            while(this.running){
            	IncomingMessage msg;
                synchronized(this.queue){
                    if(this.queue.isEmpty()){
                        try {
                            this.queue.wait();
                        } catch (InterruptedException e) {
                            return;
                        }                            
                    }
                    // Rechecked because the wait can also end through shutdown's notifyAll with
                    // nothing queued. Removal happens under the lock and delivery outside it, so
                    // enqueue is not blocked while the listener runs.
                    if(!this.queue.isEmpty()){
                        msg = this.queue.remove(0);
                    }else{
                        continue;
                    }
                }
                Log.i("MsgDispatcher",String.format("消息触发开始 msg.NO = %d",msg.getCode()));
                AbstractSession.this.dispatchMessage(msg);
                Log.i("MsgDispatcher",String.format("消息触发结束 msg.NO = %d",msg.getCode()));
            }
        }
        
        void enqueue(IncomingMessage msg){
            synchronized(this.queue){
                this.queue.add(msg);
                queue.notifyAll();
            }
        }
    }
    
    
}
