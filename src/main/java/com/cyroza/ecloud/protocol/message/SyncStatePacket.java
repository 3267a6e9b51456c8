/*
 * Reads seqId as the int at offset 0, stateType as byte 4, startTime and endTime as ints at 5 and
 * 9, and count as the short at 13. handle passes all five, in that order, to sendFiveAlt. A fixed
 * log line is written before parsing.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.tencent.mm.sdk.platformtools.Log;

public class SyncStatePacket extends IncomingMessage
{
	private int seqId;
	private int stateType;
	private int startTime;
	private int endTime;
	private int count;
	
	@Override
	public void handle(Session session)
	{
		session.getCallback().sendFiveAlt(seqId, stateType, startTime, endTime, count);
	}

	@Override
	public void parseMessage(byte[] response)
	{
		Log.i("","request========>>>In0202");
		super.parseMessage(response);
		
		byte[] seqIdBytes = new byte[4];
		System.arraycopy(body, 0, seqIdBytes, 0, 4);
		seqId = readInt(seqIdBytes);
		
		// The byte is sign-extended into the int.
		stateType = body[4];
		
		byte[] startTimeBytes = new byte[4];
		System.arraycopy(body, 5, startTimeBytes, 0, 4);
		startTime = readInt(startTimeBytes);
		
		byte[] endTimeBytes = new byte[4];
		System.arraycopy(body, 9, endTimeBytes, 0, 4);
		endTime = readInt(endTimeBytes);
		
		byte[] countBytes = new byte[2];
		System.arraycopy(body, 13, countBytes, 0, 2);
		count = readShort(countBytes);
	}
}
