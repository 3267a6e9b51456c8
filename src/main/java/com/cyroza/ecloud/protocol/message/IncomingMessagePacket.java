/*
 * Decodes an incoming message into a Stats object and delivers it through one of two callback
 * methods. parseMessage reads a fixed 65-byte header, reads a target id at 65 without advancing,
 * then parses a tail chosen by the byte at 41. Any exception while parsing sets message to null,
 * and handle then sends nothing.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.b.protocol.ByteUtils;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.Stats;

public final class IncomingMessagePacket extends IncomingMessage {

	private int resultCode;

	private int sourceId;

	private long messageId;
	private int targetId;
	/**
	 * Null until parseMessage runs, and null again if parsing throws; handle checks for this.
	 */
	private Stats message = null;

	@Override
	public void handle(Session session) {
		// Delivery requires the app-wide muteIncoming flag to be off, a positive result code, a
		// parsed message, and a doneCount other than 5, 6 or 8. An avgSpeed of 2 selects
		// sendModelB; any other value selects sendModel.
		if (!ECloudApp.getInstance().muteIncoming && resultCode > 0) {
			MessengerFacade messenger = session.getCallback();
			if (message != null && message.getDoneCount() != 5
					&& message.getDoneCount() != 6 && message.getDoneCount() != 8){
				if (message.getAvgSpeed()==2){
					messenger.sendModelB(message);
				}else{
					messenger.sendModel(message);
				}
			}
		}
	}

	@Override
	public void parseMessage(byte[] bytes) {
		// A fresh Stats is created on every parse, so values from an earlier parse on the same
		// object are not carried over.
		message = new Stats();
		try {
			super.parseMessage(bytes);
			new String(bytes);

			// Header offsets: resultCode 0, sourceId 4, a 20-byte string 8–27 stored as lastError,
			// messageId 28, retryCount 36, skipCount 37, doneCount 41, maxSpeed 42, minSpeed 43,
			// avg 44, scrMessageId 45, peakCount 53, queueCount1 54, waitCount 55, activeCount 57,
			// requestLenght 59, targetRecords 61, targetId 65.
			byte[] sourceIdByte = new byte[4];
			System.arraycopy(body, 0, sourceIdByte, 0, 4);
			resultCode = readInt(sourceIdByte);

			System.arraycopy(body, 4, sourceIdByte, 0, 4);
			sourceId = readInt(sourceIdByte);

			byte[] targetIdByte = new byte[20];
			System.arraycopy(body, 8, targetIdByte, 0, targetIdByte.length);
			String encryption = new String(targetIdByte).trim();
			int offset = 8 + targetIdByte.length;

			byte[] messageIdByte = new byte[8];
			System.arraycopy(body, offset, messageIdByte, 0,
					messageIdByte.length);
			messageId = ByteUtils.bytesToLong(messageIdByte);
			Log.i("IncomingMessage", String.format("收到messageid=%s", messageId));
			offset += messageIdByte.length;

			byte[] categoryId = new byte[1];
			System.arraycopy(body, offset, categoryId, 0, categoryId.length);
			byte retryCount = categoryId[0];
			offset += categoryId.length;

			System.arraycopy(body, offset, sourceIdByte, 0, sourceIdByte.length);
			int skipCount = readInt(sourceIdByte);
			offset += 4;

			byte[] msgType = new byte[1];
			System.arraycopy(body, offset, msgType, 0, msgType.length);
			byte doneCount = msgType[0];
			offset += msgType.length;
			
			byte[] chatRecord = new byte[1];
			System.arraycopy(body, offset, chatRecord, 0, chatRecord.length);
			byte maxSpeed = chatRecord[0];
			offset += chatRecord.length;
			
			byte[] ttlEvent = new byte[1];
			System.arraycopy(body, offset, ttlEvent, 0, ttlEvent.length);
			byte minSpeed = ttlEvent[0];
			offset += ttlEvent.length;
			
			byte[] avgSpeed = new byte[1];
			System.arraycopy(body, offset, avgSpeed, 0, avgSpeed.length);
			byte avg = avgSpeed[0];
			offset += avgSpeed.length;
			
			byte[] scrMessageIdByte = new byte[8];
			System.arraycopy(body, offset, scrMessageIdByte, 0,
					scrMessageIdByte.length);
			long scrMessageId = ByteUtils.bytesToLong(scrMessageIdByte);
			offset += scrMessageIdByte.length;
			
			byte[] queueCount = new byte[1];
			System.arraycopy(body, offset, queueCount, 0, queueCount.length);
			byte peakCount = queueCount[0];
			offset += queueCount.length;

			byte[] queueCounts = new byte[1];
			System.arraycopy(body, offset, queueCounts, 0, queueCounts.length);
			byte queueCount1 = queueCounts[0];
			offset += queueCounts.length;
			
			byte[] waitCount = new byte[2];
			System.arraycopy(body, offset, waitCount, 0, waitCount.length);
			int waitCount1 = readShort(waitCount);
			offset += waitCount.length;
			
			byte[] activeCount = new byte[2];
			System.arraycopy(body, offset, activeCount, 0, activeCount.length);
			int activeCount1 = readShort(activeCount);
			offset += activeCount.length;
			
			// the length is read from the reused 4-byte buffer
			System.arraycopy(body, offset, sourceIdByte, 0, 2);
			int requestLenght = readShort(sourceIdByte);
			offset += 2;

			byte[] records = new byte[4];
			System.arraycopy(body, offset, records, 0, 4);
			int targetRecords = readInt(records);
			offset += 4;

			byte[] enhance = new byte[4];
			System.arraycopy(body, offset, enhance, 0, 4);
			targetId = readInt(enhance);
			
			// msgType holds the same byte as doneCount, so the branch is chosen by the value that
			// handle later tests against 5, 6 and 8.
			if (msgType[0] == 0) {
				// Each branch first steps past the 4-byte target id read above, so its tail starts
				// at 69.
				offset += 4;
				
				offset += 10;
				// Text types 0 and 50 skip 10 more bytes and take requestLenght - 10 untrimmed
				// bytes from 79; for example, requestLenght 30 reads 20 bytes. A value under 10,
				// or one reaching past the body, throws, which leaves message null.
				byte[] source = new byte[requestLenght - 10];
				System.arraycopy(body, offset, source, 0, source.length);
				String from = new String(source);
				message.setCurrentName(from);
			} else if (msgType[0] == 50) {
				offset += 4;
				
				Log.i("IncomingMessage", String.format("收到scrMessageId=%s",scrMessageId));
				
				offset += 10;
				byte[] source = new byte[requestLenght - 10];
				System.arraycopy(body, offset, source, 0, source.length);
				String from = new String(source);
				message.setCurrentName(from);
			} else if (msgType[0] == 7) {
				offset += 4;
				
				offset += 10;
				// Type 7 tail after the 10-byte skip: container int 79–82, a 301-byte path 83–383,
				// 41-byte text 384–424, and everything from 425 to the end, trimmed, as
				// currentName.
				byte[] record = new byte[4];
				System.arraycopy(body, offset, record, 0, 4);
				int container = readInt(record);
				offset += 4;

				byte[] fromInfo = new byte[301];
				System.arraycopy(body, offset, fromInfo, 0, fromInfo.length);
				String fromMessage = new String(fromInfo).trim();
				offset += fromInfo.length;

				// This local array shadows the message field, which is why the field is reached
				// through this.message below.
				byte[] message = new byte[41];
				System.arraycopy(body, offset, message, 0, message.length);
				String fromMessages = new String(message).trim();
				offset += message.length;

				byte[] source = new byte[body.length - offset];
				System.arraycopy(body, offset, source, 0, source.length);
				String from = new String(source).trim();

				this.message.setTotalBytes(container);
				this.message.setCurrentPath(fromMessage);
				this.message.setLastMessage(fromMessages);
				this.message.setCurrentName(from);
				
			} else if (msgType[0] == 1 || msgType[0] == 3 || msgType[0] == 2 || msgType[0] == 9 || msgType[0] == 4) {
				// Types 1, 2, 3, 4 and 9 read the container int at 69 with no 10-byte skip, then
				// two zero-terminated strings separated by zero padding.
				offset += 4;

				byte[] record = new byte[4];
				System.arraycopy(body, offset, record, 0, 4);
				int container = readInt(record);
				offset += 4;
				
				// zero-terminated string
				int n = 0;
				// A string with no zero before the end of body makes these scans index past the
				// array; the exception is caught and message becomes null.
				while(body[offset + n] != 0) {
					n++;
				}
				byte[] fromInfo = new byte[n + 1];
				System.arraycopy(body, offset, fromInfo, 0, fromInfo.length);
				String fromMessage = new String(fromInfo).trim();
				offset += fromInfo.length;

				// skip zero padding
				n = 0;
				if(body[offset] == 0) {
					n = 0;
					while(body[offset + n] == 0) {
						n++;
					}
				}
				offset += n;
				
				n = 0;
				while(body[offset + n] != 0) {
					n++;
				}
				// Adding 1 includes the terminator in the copy, and trim then removes it.
				n++;
				byte[] message = new byte[n];
				System.arraycopy(body, offset, message, 0, message.length);
				String fromMessages = new String(message).trim();
				this.message.setTotalBytes(container);
				this.message.setCurrentPath(fromMessage);
				this.message.setLastMessage(fromMessages);
			}

			// Header values are copied into message only here, after every read has succeeded. An
			// exception anywhere above skips this step, and the catch discards the object.
			this.message.setStartCount(resultCode);
			this.message.setSuccessCount(sourceId);
			this.message.setLastError(encryption);
			this.message.setFailCount(targetId);

			this.message.setStartTime(messageId);
			this.message.setRetryCount(retryCount);
			this.message.setSkipCount(skipCount);
			this.message.setDoneCount(doneCount);
			this.message.setPendingCount(targetRecords);
			this.message.setMaxSpeed(maxSpeed);
			this.message.setMinSpeed(minSpeed);
			this.message.setAvgSpeed(avg);
			this.message.setPeakCount(peakCount);
			this.message.setQueueCount(queueCount1);
			this.message.setWaitCount(waitCount1);
			this.message.setActiveCount(activeCount1);
			this.message.setEndTime(scrMessageId);
		} catch (Exception e) {
			message = null;
		}
	}
}
