/*
 * Decodes a list of robot entries into ChatSetting objects stored in the app-wide messageList,
 * registering a 1..1 RangeModel for each status. On the first handling only, it sends one
 * HeartbeatPacket per listed entry. A SharedPreferences flag, RobotInfoDone, records that the
 * sends happened. Once the flag is true, later packets are still parsed and appended, but nothing
 * is sent.
 */
package com.cyroza.ecloud.protocol.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.ChatSetting;
import com.cyroza.ecloud.model.RangeModel;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.protocol.packet.HeartbeatPacket;

public class RobotInfoListPacket extends IncomingMessage
{
	/**
	 * Width of each entry's title. An entry occupies 4 + 4 + 1 + ITEM_SIZE = 309 bytes, so
	 * changing this value moves every later entry.
	 */
	public static int ITEM_SIZE = 300;
	private int reserved1;
	private int reserved2;
	private int robotCount;

	@Override
	public void handle(Session session)
	{
		SharedPreferences prefs = (ECloudApp.getInstance().getSharedPreferences(ECloudApp.getInstance().getResources().getString(R.string.packagename),Context.MODE_PRIVATE));
		if(!prefs.getBoolean("RobotInfoDone", false))
		{
		
			for(ChatSetting item:ECloudApp.getInstance().messageList)
			{
				HeartbeatPacket packet = new HeartbeatPacket(item.getStatus(), 1);
				session.getCallback().send(packet);
			}
			Editor editor=prefs.edit();		
			editor.putBoolean("RobotInfoDone", true);
			// commit writes synchronously, so the flag is stored before handle returns.
			editor.commit();	
		}
	}

	@Override
	public void parseMessage(byte[] response)
	{
		super.parseMessage(response);
		byte[] bytes =  new byte[4];
		System.arraycopy(body,  14, bytes, 0, 2);
		reserved1 = readShort(bytes);
		System.arraycopy(body,  16, bytes, 0, 2);
		reserved2 = readShort(bytes);
		System.arraycopy(body, 18, bytes, 0, 2);
		robotCount = readShort(bytes);
				
		int offset = 20;
			
		// A 638-byte body fits entries at 20 and 329, since 329 + 309 = 638; a third entry would
		// overrun the body.
		for(int i = 0; i < this.robotCount && offset + 9 + ITEM_SIZE <= body.length; i++)
		{
			ChatSetting 	robot = new ChatSetting();
			System.arraycopy(body, offset, bytes, 0, 4);
			robot.setStatus(readInt(bytes));
			offset += 4;
			System.arraycopy(body, offset, bytes, 0, 4);
			robot.setCount(readInt(bytes));
			offset += 4;
			
			robot.setLevel(body[offset++]);
			 
			byte[] titleByte = new byte[ITEM_SIZE];
			System.arraycopy(body, offset, titleByte, 0, titleByte.length);
			robot.setTitle((new String(titleByte)).trim());
			offset += ITEM_SIZE;
			ECloudApp.getInstance().messageList.add(robot);
			RangeModel model = new RangeModel();
			model.setStart(1);
			model.setEnd(1);
			ECloudApp.getInstance().putStatus(robot.getStatus(), model);
		}
	}
}
