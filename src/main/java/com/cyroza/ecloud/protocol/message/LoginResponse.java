/*
 * Decodes the login reply into a DeviceProfile and a ViewStyle and hands them to the session's
 * MessengerFacade. The first body byte is the result. On 0, parseMessage walks a position pos
 * through three length-prefixed strings, a session id and a long run of fixed-width ints, shorts
 * and bytes. On any other result it reads only a length-prefixed error text. handle installs the
 * session id after a successful login and then calls sendCommand, which gets null profile objects
 * on failure. copyLength clamps each length-prefixed read, and power builds the bit masks that
 * pick the attribute pairs.
 */
package com.cyroza.ecloud.protocol.message;

import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.model.ViewStyle;
import com.cyroza.ecloud.utils.FileLogger;

public final class LoginResponse extends IncomingMessage
{
	private int result;
	private String errorMessage;
	/**
	 * Valid only when result is 0; otherwise it stays 0.
	 */
	private int sessionId;
	private DeviceProfile userInfo;
	private ViewStyle contactInfo;
	
	@Override
	public void handle(Session session)
	{
		MessengerFacade callback = session.getCallback();
		if(result == 0){
			// The session is reset before sendCommand, so the session id has already been replaced
			// when sendCommand is called.
			callback.resetSession(sessionId);
		}
		callback.sendCommand(result, userInfo, contactInfo);
		FileLogger.writeLog("In0022:收到登录应答,Result=" + result);
	}

	@Override
	public void parseMessage(byte[] message)
	{
		super.parseMessage(message);
		int pos = 0;
		//1.结果,0为登陆成功
		result = body[pos];
		pos += 1;
		byte[] intarr = new byte[4];
		if (result == 0)
		{
			userInfo = new DeviceProfile();
			contactInfo = new ViewStyle();
			//成功时包含信息,2.信息
			//2.1[ProductId]不用
			pos += 1;
			//2.2持久的PushToken
			byte[] pushTokenArr;
			// The token length is body[pos], capped by the bytes that follow it, so the array is
			// exactly as long as what is copied.
			pushTokenArr = new byte[copyLength(pos, Integer.MAX_VALUE)];
			System.arraycopy(body, pos + 1, pushTokenArr, 0, pushTokenArr.length);
			String pushToken = new String(pushTokenArr);
			userInfo.setPushToken(pushToken);
			//2.3设备的型号信息
			pos = pos + (body[pos] & 0xFF) + 1;
			byte[] modelArr;
			modelArr = new byte[128];
			// The 128-byte buffer is only partly filled when the string is shorter, and trim
			// strips the zero tail.
			System.arraycopy(body, pos + 1, modelArr, 0, copyLength(pos, modelArr.length));
			String model = new String(modelArr).trim();
			userInfo.setModel(model);
			//2.4设备的生产商信息
			pos = pos + (body[pos] & 0xFF) + 1;
			byte[] manufacturerArr;
			manufacturerArr = new byte[128];
			System.arraycopy(body, pos + 1, manufacturerArr, 0, copyLength(pos, manufacturerArr.length));
			String manufacturer = new String(manufacturerArr).trim();
			userInfo.setManufacturer(manufacturer);
			//3.sessionId
			pos = pos + (body[pos] & 0xFF) + 1;
			// The session id is the first fixed-width field after the three strings; from here on,
			// each field sits at a fixed distance from this point.
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			sessionId = readInt(intarr);
			//4.分辨率密度,
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			int dpi = readInt(intarr);
			userInfo.setDpi(dpi);
			// The same dpi value fills both the profile and the view's border width.
			contactInfo.setBorderWidth(dpi);
			//5.屏幕宽度
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			int screenWidth = readInt(intarr);
			userInfo.setScreenWidth(screenWidth);
			//6.SDK版本号
			pos += 4;
			userInfo.setSdkLevel(body[pos]);
			//view info
			pos += 1;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			int startX = readInt(intarr);
			contactInfo.setStartX(startX);
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			int startY = readInt(intarr);
			contactInfo.setStartY(startY);
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			int endX = readInt(intarr);
			contactInfo.setEndX(endX);
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			int endY = readInt(intarr);
			contactInfo.setEndY(endY);
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			int gravity = readInt(intarr);
			contactInfo.setGravity(gravity);
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			contactInfo.deptSyncTime=readInt(intarr);
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			contactInfo.userTypeSyncTime=readInt(intarr);
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			contactInfo.rankSyncTime=readInt(intarr);
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			contactInfo.concernSyncTime=readInt(intarr);
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			contactInfo.versionCode=readInt(intarr);
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			contactInfo.avatarTime=readInt(intarr);
			//7.当前发送语音音量
			int volume=readInt(intarr);
			userInfo.setVolume(volume);

			pos+=4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			int width = readInt(intarr);
			contactInfo.setWidth(width);
			
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			int radius = readInt(intarr);
			contactInfo.setRadius(radius);
			
			pos+=4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			int padding = readInt(intarr);
			contactInfo.setPadding(padding);
			
			pos+=4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			int margin = readInt(intarr);
			contactInfo.setMargin(margin);
			
			pos+=4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			int strokeWidth = readInt(intarr);
			contactInfo.setStrokeWidth(strokeWidth);
			
			pos+=4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			contactInfo.versionSize=readInt(intarr);
			
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			int height = readInt(intarr);
			contactInfo.setHeight(height);
			
			pos+=4;
			
			byte[] shortarr=new byte[2];
			System.arraycopy(body, pos, shortarr, 0, shortarr.length);
			// alpha is a bit mask over the ten key/value pairs that follow.
			int alpha=readShort(shortarr);
			contactInfo.setAlpha(alpha);
			pos+=shortarr.length;
			byte[] tmparr=new byte[80];
			// These eighty bytes hold ten pairs, each a 4-byte key and a 4-byte value.
			System.arraycopy(body, pos, tmparr, 0, tmparr.length);
			
			int tmparrLen=tmparr.length;
			byte[] pairBytes=new byte[8];
			int index=0;
			for(int itemIndex = 0;itemIndex<10;itemIndex++){
				index=(itemIndex)*8;
				System.arraycopy(tmparr, index, pairBytes, 0, pairBytes.length);
				System.arraycopy(pairBytes, 0, intarr, 0, 4);
				int key = readInt(intarr);
				
				System.arraycopy(pairBytes, 4, intarr, 0, 4);
				int value = readInt(intarr);		
				// power(2, itemIndex) is the bit for this pair. With alpha 5, binary 101, only
				// pairs 0 and 2 are stored; the others are read and dropped.
				int flag_check = alpha&power(2, itemIndex);
				if(flag_check!=0){
					contactInfo.putAttribute(key, value);
				}
			}
			
			// The 80-byte block is skipped as a whole, whatever the mask kept.
			pos+=tmparrLen;
			
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			userInfo.versionCode=readInt(intarr);
			pos += 4;
			System.arraycopy(body, pos, intarr, 0, intarr.length);
			userInfo.buildNumber=readInt(intarr);
			pos += 4;
			
			contactInfo.forceUpdate=body[pos];
			pos+=1;
			// Each two-byte value is copied into the first half of the 4-byte buffer and read with
			// readShort.
			System.arraycopy(body, pos, intarr, 0, 2);
			int iconRes=readShort(intarr);
			contactInfo.iconRes=iconRes;
			
			pos+=2;
			System.arraycopy(body, pos, intarr, 0, 2);
			int iconSize1=readShort(intarr);
			contactInfo.iconSize=iconSize1;
			
			pos+=2;
			contactInfo.versionFlag=body[pos];
			
			pos+=1;
			contactInfo.loginType=body[pos];
			
			pos+=1;
			contactInfo.shadowRadius=body[pos];
			
			pos+=1;
			contactInfo.shadowColor=body[pos];
			
			pos+=1;
			System.arraycopy(body, pos, intarr, 0, 2);
			int shadowWidth=readShort(intarr);
			contactInfo.shadowDx=shadowWidth;
			
			pos+=2;
			System.arraycopy(body, pos, intarr, 0, 2);
			int shadowHeight=readShort(intarr);
			contactInfo.shadowDy=shadowHeight;
			
			pos+=2;
			System.arraycopy(body, pos, intarr, 0, 2);
			int paddingLeft=readShort(intarr);
			contactInfo.paddingLeft=paddingLeft;
			
			pos+=2;
			System.arraycopy(body, pos, intarr, 0, 2);
			int paddingTop=readShort(intarr);
			contactInfo.paddingTop=paddingTop;
			
			pos+=2;
			System.arraycopy(body, pos, intarr, 0, 2);
			int paddingRight=readShort(intarr);
			contactInfo.paddingRight=paddingRight;
			
			pos+=2;
			System.arraycopy(body, pos, intarr, 0, 2);
			int paddingBottom=readShort(intarr);
			contactInfo.paddingBottom=paddingBottom;
			
			pos+=2;
			contactInfo.marginLeft=body[pos];
			
			pos+=1;
			System.arraycopy(body, pos, intarr, 0, 2);
			int marginTop=readShort(intarr);
			contactInfo.marginTop=marginTop;
			
			pos+=2;
			System.arraycopy(body, pos, intarr, 0, 2);
			int marginRight=readShort(intarr);
			contactInfo.marginRight=marginRight;
			
			pos+=2;
			contactInfo.marginBottom=body[pos];
			
			pos+=1;
			contactInfo.setSpacing(body[pos]);
			
			// Advances past the spacing byte; no field is read after this point.
			pos+=1;
		}
		else
		{
			byte[] tmparr=new byte[256];
			// The error text starts after its length byte at offset 1 and is limited both to 256
			// bytes and to what the body holds.
			System.arraycopy(body, pos + 1, tmparr, 0, copyLength(pos, tmparr.length));
			errorMessage = new String(tmparr);
		}
	}
	
	/**
	 * Returns how many bytes a length-prefixed field at pos can supply: the prefix byte read
	 * unsigned, capped by capacity and by body.length - pos - 1. For a prefix of 200, a capacity
	 * of 128 and 50 bytes left, it returns 50.
	 */
	private int copyLength(int pos, int capacity) {
		return Math.min(body[pos] & 0xFF, Math.min(capacity, body.length - pos - 1));
	}
	
	
	/**
	 * Computes x to the power y by repeated multiplication, so power(2, 3) gives 8. A y of 0 or
	 * below returns 1.
	 */
	private int power(int x, int y){
		int retValue=1;
			if (y == 0) {
				return retValue;
			}else {
				for (int i =0;i<y;i++) {
					retValue *= x;
				}
			}
			return retValue;
	}
}
