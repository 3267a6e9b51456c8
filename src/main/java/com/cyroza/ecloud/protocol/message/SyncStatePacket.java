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
		
		byte[] value1 = new byte[4];
		System.arraycopy(body, 0, value1, 0, 4);
		seqId = readInt(value1);
		
		stateType = body[4];
		
		byte[] value2 = new byte[4];
		System.arraycopy(body, 5, value2, 0, 4);
		startTime = readInt(value2);
		
		byte[] value3 = new byte[4];
		System.arraycopy(body, 9, value3, 0, 4);
		endTime = readInt(value3);
		
		byte[] value4 = new byte[2];
		System.arraycopy(body, 13, value4, 0, 2);
		count = readShort(value4);
	}
}
