/*
 * Runs the messaging protocol over a plain TCP socket. connect opens the socket and starts three
 * threads: MessageSender takes queued OutgoingMessages, encrypts and frames each through the
 * native DataProvider and writes it; MessageReceiver reads frames, decrypts or handles them by
 * their type byte, and queues decoded messages on the inherited MessageDispatcher, which calls the
 * listener. Both directions use the same frame: a type byte and a 4-byte length that counts the 5
 * header bytes, then the payload. close stops all three threads and then the socket.
 */
package com.cyroza.ecloud.messenger.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.b.error.MessengerException;
import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;
import com.cyroza.ecloud.protocol.message.IncomingMessageResponse;
import com.cyroza.ecloud.utils.FileLogger;
import com.sxit.lib.DataProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Vector;

public final class SocketSession extends AbstractSession {
    private static final String TAG = "SocketSession";
    
    private MessageSender msgSender = null;
    private MessageReceiver msgReceiver = null;
    private InputStream input = null;
    private OutputStream output = null;
    private Socket socket = null;
    
    private String host;
    private int port;
    
    static{
    	// Runs once when the class is initialised; if the native library cannot be loaded, the
    	// UnsatisfiedLinkError propagates and the class cannot be used.
    	System.loadLibrary("com_sxit_lib_DataProvider");
    }

    @Override
    public boolean connect(String host, int port){
        // A new DataProvider and preferences handle are made on every call, before the connected
        // check. Both are fields the sender and receiver threads read on each use, so a running
        // connection switches to the new objects too.
        dataProvider = new DataProvider();
        prefs = ECloudApp.getInstance().getSharedPreferences(ECloudApp.getInstance().getResources().getString(R.string.packagename), Context.MODE_PRIVATE);
        // userRelogin defaults to true. With it true, an open session is kept and returned as is;
        // with it false, the session is closed and reopened below.
        boolean relogin=prefs.getBoolean("userRelogin", true);
        
        this.host = host;
        this.port = port;
        
        if (available && !relogin) {
            // the old socket goes with its threads, else its receiver sees the close as a disconnect
            this.close();
        }
        if (available) {
            return available;
        } else {
            if (!available) {
                available = this.openSocket();
            }
            // Threads start only after openSocket succeeded, so they never see null streams; a
            // failed open leaves available false and starts nothing.
            if (available) {
                this.msgSender = new MessageSender();
                this.msgSender.start();
                this.msgReceiver = new MessageReceiver();
                this.msgReceiver.start();
                this.dispatcher = new MessageDispatcher();
                this.dispatcher.start();
            }
            return available;
        }    
    }

    @Override
    public void close(){
        if(this.msgSender != null){
            this.msgSender.shutdown();
        }
        if(this.msgReceiver != null){
            this.msgReceiver.shutdown();
        }
        if(this.dispatcher != null){
            this.dispatcher.shutdown();
        }
        
        closeSocket();        

        msgSender = null;
        msgReceiver = null;

        available = false;
    }
    
    @Override
    public void write(OutgoingMessage message){
        if (available) {
            if(this.msgSender != null){
                this.msgSender.enqueue(message);
            }
            else
            	FileLogger.writeLog("SocketSession write(): msgSender=null");
        }
        else
        	FileLogger.writeLog("SocketSession write(): isAvailable=false");
    }
    
    /**
     * Connect and read timeouts are both 15 s, so a silent connection makes reads throw
     * SocketTimeoutException every 15 s, which readFully and the receiver loop absorb. Nagle is
     * off, so small frames go out at once, and close lingers up to 5 s for unsent data. Any
     * exception yields false.
     */
    private boolean openSocket() {
        boolean flag = true;

        try {
        	FileLogger.writeLog("SocketSession openSocketChannel() serviceip:"+host+" serviceport:"+port);
            InetSocketAddress address = new InetSocketAddress(host, port);
            socket = new Socket();
            socket.connect(address,15000);
            
            socket.setKeepAlive(false);
            socket.setReceiveBufferSize(1024*1024);
            socket.setTcpNoDelay(true);
            socket.setSoLinger(true,5);           
            socket.setSoTimeout(15000);
            
            input = socket.getInputStream();
            output = socket.getOutputStream();
        } catch (Exception e) {
        	FileLogger.writeLog("SocketSession openSocketChannel() Exception:"+e.getMessage());
        	e.printStackTrace();
            flag = false;
        }    
        
        return flag;
    }
    
    private void closeSocket() {
        try {            
            if(socket!=null){
                input.close();               
                output.close();
                socket.close();
                socket = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // frame: 1-byte packet type, 4-byte total length, payload
    private synchronized void writeMessage(OutgoingMessage msg) throws MessengerException{
        try {
            
            // Checked here as well because a message queued before close can reach this point
            // after available was cleared; the MessengerException then goes to onError.
            if (!this.available) {
            	FileLogger.writeLog("SocketSession: isAvailable=false, 发送失败,与服务端失去连接");
            	throw new MessengerException("发送失败,与服务端失去连接", msg);
            }
            
            byte[] src = msg.encode();
            byte[] plain = new byte[src.length];   //未加密长度
            System.arraycopy(src, 0, plain, 0, src.length);
            
            if(msg.getCode()!=27)
            	Log.i("SocketSession",String.format("发送消息功能号：%d",msg.getCode()));
            
            int enDstLen;
            int[] lenDst = new int[1];
            // Output room is the plain length plus 148 bytes; the native call writes the encrypted
            // length into lenDst[0], and only that many bytes are framed.
            byte[] dst = new byte[plain.length + 20 + 128];  // 已加密长度
            
            byte[] tmp;
            byte[] msgLen;
            
            // Code 21 is encrypted by EncryptLoginData with the two numbers the receiver stored
            // from a type 99 frame. If they were never stored, Long.valueOf("") throws
            // NumberFormatException, which the catch below turns into a send failure. Its frame
            // type byte is 101.
            if (msg.getCode() == 21) {
                String strA = prefs.getString("rsaa", "");
                String strB = prefs.getString("rsab", "");
                
                long a = Long.valueOf(strA);
                long b = Long.valueOf(strB);
                
                dataProvider.EncryptLoginData(plain, plain.length, dst, lenDst, a, b);
                
                enDstLen = lenDst[0];
                byte[] dst_ = new byte[enDstLen+5];
                
                tmp = new byte[] { 101 };
                System.arraycopy(tmp, 0, dst_, 0, tmp.length);
                // The length field counts the 5 header bytes too. An encrypted length of 32 gives
                // a 37-byte frame whose length field is 37, which the receiver undoes by
                // subtracting 5.
                msgLen = ByteUtils.intToBytes(enDstLen+5);
                System.arraycopy(msgLen, 0, dst_, 1, 4);
                System.arraycopy(dst, 0, dst_, 5, enDstLen);
                dst = dst_;
            }else if(msg.getCode() == 182){
                byte[] dst_ = new byte[src.length+5];
                tmp = new byte[] { 105 };
                System.arraycopy(tmp, 0, dst_, 0, tmp.length);
                msgLen = ByteUtils.intToBytes(src.length+5);
                System.arraycopy(msgLen, 0, dst_, 1, 4);
                System.arraycopy(src, 0, dst_, 5, src.length);
                dst = dst_;
            }else {
                // Every other code is AES-encrypted by the native library and framed with type
                // byte 103.
                dataProvider.AesEncrypt(plain, plain.length, dst, lenDst);
                
                enDstLen = lenDst[0];
                byte[] dst_ = new byte[enDstLen+5];
                
                tmp = new byte[] { 103 };
                System.arraycopy(tmp, 0, dst_, 0, tmp.length);
                msgLen = ByteUtils.intToBytes(enDstLen+5);
                System.arraycopy(msgLen, 0, dst_, 1, 4);
                System.arraycopy(dst, 0, dst_, 5, enDstLen);
                dst = dst_;
            }
            
            output.write(dst);
            output.flush();

            if(msg.getCode() == 21)
            	FileLogger.writeLog("SocketSession sendMessage()：登录请求已发送");
            else if(msg.getCode() == 27)
            	FileLogger.writeLog("SocketSession sendMessage()：心跳请求已发送");
            else if(msg.getCode() == 83)
            	FileLogger.writeLog("SocketSession sendMessage()：时间校验请求已发送");
        } catch (Exception e) {
        	// Every failure, including stream errors and the not-connected case above, becomes one
        	// MessengerException carrying the message, so the sender can report it.
        	e.printStackTrace();
        	FileLogger.writeLog("SocketSession: iException, 发送失败,与服务端失去连接"+e.getMessage());
            throw new MessengerException("发送失败,与服务端失去连接", msg);
        }
    }
    
    private class MessageSender extends Thread{
        
        Vector<OutgoingMessage> queue = new Vector<OutgoingMessage>();
        
        boolean running = true;
        
        /**
         * Only stops the loop and interrupts a wait; messages still queued are never sent.
         */
        void shutdown(){
            this.running = false;
            this.interrupt();
            Log.i("SocketSession","消息发送停止");
        }
        
        @Override
        public void run(){
            OutgoingMessage msg ;
            while(this.running){
                synchronized(this.queue){
                    if(this.queue.isEmpty()){
                        try {

                            this.queue.wait();
                        } catch (InterruptedException e) {
                            break;
                        }                            
                    }
                    if(!this.queue.isEmpty()){
                        msg = this.queue.remove(0);
                    }else{
                        break;
                    }
                }
                // Messages leave in the order enqueue added them. onSent is called before the
                // write, so a message that then fails produces onSent followed by onError.
                try {
                    SocketSession.this.notifyOutgoing(msg);
                    SocketSession.this.writeMessage(msg);
                } catch (MessengerException e) {
                    FileLogger.writeLog("SocketSession 发送异常,"+e.getMessage());
                    SocketSession.this.notifyError(e);
                }
            }
        }
        
        void enqueue(OutgoingMessage msg){
            synchronized(this.queue){
                this.queue.add(msg);
                queue.notifyAll();
            }
        }        
    }
    
    /**
     * Owns every read from input. Each frame body lands in packetBuf, which caps a body at 2500
     * bytes, and decoded messages go to the dispatcher so listener work never stalls reading.
     */
    private class MessageReceiver extends Thread{
        private boolean running = true;    
        final private String CONTENT_LENGTH_HEADER = "Content-Length: ";        
        final private int HEADER_SIZE = 5;
        private int bodyOffset = 0;
        private int contentLength = 0;
        
        void shutdown(){
            this.running = false;
            this.interrupt();
            Log.i("SocketSession","消息接收停止");
        }
                
        @Override
        public void run () {    
            while (this.running) {
                try {
                    int offset = readFully(this.HEADER_SIZE, headerBuf);
                    
                    if (offset == this.HEADER_SIZE) {
                        // header: 1-byte packet type, 4-byte total length including the header
                        byte[] byte_type = new byte[1];
                        System.arraycopy(headerBuf,0,byte_type,0,byte_type.length);
                        byte type = byte_type[0];
                        byte[] byte_len = new byte[4];
                		System.arraycopy(headerBuf,1,byte_len,0,byte_len.length); 
                		this.contentLength = ByteUtils.bytesToInt(byte_len);
                		// The length field includes the header, so subtracting 5 leaves the body
                		// size; for example, a field of 37 means a 32-byte body. A field of 5 or
                		// less leaves no body, and the frame is ignored.
                		this.contentLength -= 5;
                		
                		// An oversized body is read and discarded so that the next header is still
                		// found at the right place in the stream.
                		if(this.contentLength > packetBuf.length){
                			FileLogger.writeLog("MsgReceiver: packet too large, contentLength=" + this.contentLength);
                			skipBytes(this.contentLength);
                			continue;
                		}
                		if(this.contentLength>0){
                			int packetlen = this.contentLength;
	        				int _packet = readFully(packetlen,packetBuf);                			
	                        if(_packet < packetlen){
	                            Log.i("SocketSession",String.format("接收数据长度不足,contentLen=%d,_packet=%d",
	                            		this.contentLength,_packet));
	                            continue;
	                        }
	                        
	                        Log.e("SocketSession",String.format("进入接收线程,type=%d",type));
	                        
	                        byte[] packet_temp = new byte[packetlen] ;
	            			System.arraycopy(packetBuf,0,packet_temp,0,packet_temp.length);
	            			
	            			int[] lenDst = new int[1];
	        				byte[] packet = new byte[packetlen + 10];
	        				if(type == 102){	//登录应答
		            			dataProvider.DecryptLoginData(packet_temp, packet_temp.length, packet, lenDst);
	        				}else if(type == 99){	//保存RSA参数
		            			byte[] rsaa_byte = new byte[10];
		            			System.arraycopy(packet_temp, 0, rsaa_byte,0,10);
		            			String rsaa = new String(rsaa_byte).trim();
		            			
		            			byte[] rsab_byte = new byte[10];
		            			System.arraycopy(packet_temp, 10, rsab_byte,0,10);
		            			String rsab = new String(rsab_byte).trim();
		            			
		            			SharedPreferences.Editor editor = prefs.edit();
		            			editor.putString("rsaa", rsaa);
		            			editor.putString("rsab", rsab);
		            			editor.commit();
	        				}else if(type == 107){
	        					// Type 107 bypasses decryption and the recognizer: the raw body is
	        					// parsed as an IncomingMessageResponse and queued only while the
	        					// app cache's state equals its current state; otherwise the frame
	        					// is dropped.
	        					if (ECloudApp.getInstance().getCacheData().state != ECloudApp.getInstance().getCacheData().getCurrentState()) {
	        						Log.i("SocketSession","skip dispacthMsg(in0107)");
	        						continue;
	        					}
	                            IncomingMessageResponse imrmsg = new IncomingMessageResponse();
	                            imrmsg.parseMessage(packet_temp);
	                            Log.i("SocketSession","before dispacthMsg(in0107)");
	                            dispatcher.enqueue(imrmsg);
	                            Log.i("SocketSession","after dispacthMsg(in0107)");
	                            continue;
	        				}else{
		            			// All other frame types are AES-decrypted, then decoded by the
		            			// code at bytes 2–3 of the decrypted data.
		            			dataProvider.AesDecrypt(packet_temp, packet_temp.length, packet, lenDst);
	        				}
	                        if (type == 71) {
	                            IncomingMessage importantEntity = decodeMessage(packet);
	                            if(importantEntity !=null)
	                                dispatcher.enqueue(importantEntity);
	                        }else{
	                            IncomingMessage msg = decodeMessage(packet);
	                            if(msg !=null)
	                                dispatcher.enqueue(msg);
	                        }
	        			}
                    } else {
                    	FileLogger.writeLog("MsgReceiver: (offset != MAX_HTTPHEADER) offset="+offset);                        
                    }
                    
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch(java.io.IOException e) {
                	FileLogger.writeLog("MsgReceiver:"+e.getMessage());
                    if(this.running){
                        SocketSession.this.disconnect();
                    }
                    
                    this.running = false;
                    
                    e.printStackTrace();
                } catch(Exception e) {
                	FileLogger.writeLog("MsgReceiver:"+e.getMessage());
                    if(this.running){
                        SocketSession.this.disconnect();
                    }
                    
                    this.running = false;
                    
                    e.printStackTrace();
                }
            }
        }
                
        private final int READ_CHUNK = 512;
        private final byte[] readBuf = new byte[READ_CHUNK];
        private final byte[] packetBuf = new byte[2500];
        private byte[] packetBuffer;
        private final byte[] headerBuf = new byte[HEADER_SIZE];

        // reads bufferLen bytes; the end of the stream (server closed) is thrown as an EOFException
        private int readFully(int bufferLen, byte[] buffer)throws java.io.IOException {
            int copied = 0;
            int readed = 0;
        	while (bufferLen > 0) {
            	try {
            		readed = input.read(readBuf,0,Math.min(READ_CHUNK,bufferLen));
            	} catch (SocketTimeoutException e) {
            		// A timeout before the first byte of a header, or after shutdown, is rethrown
            		// so run can re-check running. Once part of a frame has arrived, the wait
            		// continues so a frame is never left half read. Example: 3 of 5 header bytes
            		// read, then a timeout; the loop keeps reading the last 2.
            		if (!this.running || (copied == 0 && buffer == headerBuf)) throw e;
            		continue;
            	}
            	if(readed <=0 ) FileLogger.writeLog("SocketSession recvBytes() readed = "+readed);
            	if (readed == -1) {
            		FileLogger.writeLog("SocketSession recvBytes() readed == -1");
            		throw new java.io.EOFException("SocketSession recvBytes() readed == -1");
            	}
            	// Each chunk of at most 512 bytes goes through readBuf and is appended at offset
            	// copied.
            	System.arraycopy(readBuf, 0, buffer, copied, readed);
            	copied += readed;
            	bufferLen -= readed;
        	}
			return copied;
        }
        
        /**
         * Discards len bytes. At end of stream it stops early, and the next header read then fails
         * with EOFException.
         */
        private void skipBytes(int len) throws java.io.IOException {
            while (len > 0) {
                int readed = input.read(readBuf, 0, Math.min(READ_CHUNK, len));
                if (readed == -1) {
                    break;
                }
                len -= readed;
            }
        }
        
        private void parseHeader(byte[] header) {
            String headerText = new String(header);
            this.bodyOffset = 0;
            this.contentLength = 0;
            int end = headerText.indexOf("\r\n\r\n");
            if(end>0){
                this.bodyOffset = end + 4;
                String head = headerText.substring(0,end);
                end = head.indexOf(CONTENT_LENGTH_HEADER);
                head = head.substring(end+CONTENT_LENGTH_HEADER.length());
                this.contentLength = Integer.valueOf(head);
            } else {
                Log.i("SocketSession","Http Header解析失败:"+headerText);
            }
        }
    }
    
    /**
     * Both are created in connect, so writing and receiving need connect to have run first; prefs
     * also carries the rsaa and rsab values from the receiver to the sender.
     */
    private DataProvider dataProvider;
    private SharedPreferences prefs;
    private static final String HEADER_FORMAT = 
        "POST / HTTP/1.1\r\n" +
        "SESSIONID: %s\r\n" +
        "Content-Length: %d\r\n\r\n";
}
