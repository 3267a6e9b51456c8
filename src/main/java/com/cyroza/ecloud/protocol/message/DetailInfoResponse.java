/*
 * Decodes a detail-info reply into a DeviceProfile and passes it, with the result code, to the
 * session callback. parseMessage runs first. It reads a 4-byte result and stops, leaving detail
 * null, when that result is nonzero. Otherwise it reads a fixed prefix and then a 4-byte presence
 * mask. Each set mask bit, from 0 up to 29, adds one field at the running offset start, so the
 * mask decides both which setters run and where each later field begins. handle then gives result
 * and detail to MessengerFacade.sendWith.
 */
package com.cyroza.ecloud.protocol.message;

import android.util.Log;
import com.cyroza.ecloud.b.protocol.IncomingMessage;
import com.cyroza.ecloud.b.protocol.OutgoingMessage;
import com.cyroza.ecloud.b.protocol.Session;
import com.cyroza.ecloud.protocol.packet.HeartbeatPacket;
import com.cyroza.ecloud.b.session.MessengerFacade;
import com.cyroza.ecloud.model.DeviceProfile;

/**
 * 详细资料应答：结果为 0 时，按位掩码中置位的各位依次解析 DeviceProfile 的字段。
 */
public final class DetailInfoResponse extends IncomingMessage
{
	/**
	 * Status code from the first four body bytes; only 0 lets the profile fields be read.
	 */
	private int result;
	/**
	 * Stays null unless result is 0, so callers of handle may receive null.
	 */
	private DeviceProfile detail;

	@Override
	public void handle(Session session)
	{
		MessengerFacade callback = session.getCallback();
		OutgoingMessage request = getRequest();
		int value = request != null ?  ((HeartbeatPacket)request).getValue() : 0;
		// When result was nonzero, detail is null here, so anything receiving sendWith must allow
		// a null profile.
		callback.sendWith(result, 0, detail);
		Log.i("In0046", String.format("收到详细资料应答result=%d", result));
	}

	@Override
	public void parseMessage(byte[] code)
	{
		super.parseMessage(code);
		byte[] b = new byte[4];

		// The 4-byte scratch buffer b is reused by every later fixed-width integer field, so each
		// copy overwrites it before readInt.
		System.arraycopy(body, 0, b, 0, 4);
		result = readInt(b);

		// A nonzero result means the reply carries no profile; returning here leaves detail null.
		if (result != 0) return;

		System.arraycopy(body, 4, b, 0, 4);
		readInt(b);

		if (result != 0) return;

		detail = new DeviceProfile();

		// Bytes 8 to 11 hold the screen width; bytes 12 and 13 are not read.
		System.arraycopy(body, 8, b, 0, 4);
		int index = readInt(b);
		detail.setScreenWidth(index);

		// Bytes 14 to 17 are the presence mask: bit n set means field n is in the stream, in
		// ascending bit order.
		System.arraycopy(body, 14, b, 0, 4);
		int value = readInt(b);

		// The variable section starts at 18, or at 22 when bit 0 is set, because that field takes
		// four bytes that are skipped without being read.
		int start = 18;
		// Every offset below depends on all lower mask bits, so a body shorter than the mask
		// implies makes System.arraycopy or the array index throw.
		if (1 == (value >> 0 & 1)) {
			start = 22;
		}

		byte[] lenField = null;
		byte[] text = null;
		// Length-prefixed text: a 3-byte ASCII decimal length, then that many bytes decoded with
		// the platform default charset and trimmed; prefix "012" gives 12 and moves start forward
		// by 3 + 12 = 15.
		if (1 == (value >> 1 & 1)) {
			lenField = new byte[3];
			System.arraycopy(body, start, lenField, 0, 3);
			// A blank or non-numeric prefix makes Integer.parseInt throw NumberFormatException,
			// which aborts the whole parse.
			int len = Integer.parseInt(new String(lenField).trim());
			start += 3;
			text = new byte[len];
			System.arraycopy(body, start, text, 0, text.length);
			String model = new String(text).trim();
			detail.setModel(model);
			start += text.length;
		}

		if (1 == (value >> 2 & 1)) {
			lenField = new byte[3];
			System.arraycopy(body, start, lenField, 0, 3);
			int len = Integer.parseInt(new String(lenField).trim());
			start += 3;
			text = new byte[len];
			System.arraycopy(body, start, text, 0, text.length);
			String manufacturer = new String(text).trim();
			detail.setManufacturer(manufacturer);
			start += text.length;
		}

		// Bit 3 uses a 2-byte length prefix instead of 3, so prefix "08" moves start by 2 + 8 =
		// 10.
		lenField = new byte[2];
		if (1 == (value >> 3 & 1)) {
			System.arraycopy(body, start, lenField, 0, 2);
			int len = Integer.parseInt(new String(lenField).trim());
			start += 2;
			text = new byte[len];
			System.arraycopy(body, start, text, 0, text.length);
			String osVersion = new String(text).trim();
			detail.setOsVersion(osVersion);
			start += text.length;
		}

		if (1 == (value >> 4 & 1)) {
			// 1 byte
			int sdkLevel = body[start] - 48;
			detail.setSdkLevel(sdkLevel);
			start += 1;
		}

		// Bit 5 has a 4-byte length prefix, e.g. "0015" then 15 bytes, 19 in total.
		if (1 == (value >> 5 & 1)) {
			byte[] imeiLen = new byte[4];
			System.arraycopy(body, start, imeiLen, 0, 4);
			int len = Integer.parseInt(new String(imeiLen).trim());
			start += 4;
			text = new byte[len];
			System.arraycopy(body, start, text, 0, text.length);
			String imei = new String(text).trim();
			detail.setImei(imei);
			start += text.length;
		}

		if (1 == (value >> 6 & 1)) {
			lenField = new byte[3];
			System.arraycopy(body, start, lenField, 0, 3);
			int len = Integer.parseInt(new String(lenField).trim());
			start += 3;
			text = new byte[len];
			System.arraycopy(body, start, text, 0, text.length);
			String macAddress = new String(text).trim();
			detail.setMacAddress(macAddress);
			start += text.length;
		}

		// Two-byte prefixes are used again for bits 7 to 11 and 19 to 21, which all share this
		// array.
		lenField = new byte[2];
		if (1 == (value >> 7 & 1)) {
			System.arraycopy(body, start, lenField, 0, 2);
			int len = Integer.parseInt(new String(lenField).trim());
			start += 2;
			text = new byte[len];
			System.arraycopy(body, start, text, 0, text.length);
			String serialNumber = new String(text).trim();
			detail.setSerialNumber(serialNumber);
			start += text.length;
		}

		if (1 == (value >> 8 & 1)) {
			System.arraycopy(body, start, lenField, 0, 2);
			int len = Integer.parseInt(new String(lenField).trim());
			start += 2;
			text = new byte[len];
			System.arraycopy(body, start, text, 0, text.length);
			String locale = new String(text).trim();
			detail.setLocale(locale);
			start += text.length;
		}

		if (1 == (value >> 9 & 1)) {
			System.arraycopy(body, start, lenField, 0, 2);
			int len = Integer.parseInt(new String(lenField).trim());
			start += 2;
			text = new byte[len];
			System.arraycopy(body, start, text, 0, text.length);
			String networkType = new String(text).trim();
			detail.setNetworkType(networkType);
			start += text.length;
		}

		if (1 == (value >> 10 & 1)) {
			System.arraycopy(body, start, lenField, 0, 2);
			int len = Integer.parseInt(new String(lenField).trim());
			start += 2;
			text = new byte[len];
			System.arraycopy(body, start, text, 0, text.length);
			String buildId = new String(text).trim();
			detail.setBuildId(buildId);
			start += text.length;
		}

		if (1 == (value >> 11 & 1)) {
			System.arraycopy(body, start, lenField, 0, 2);
			int len = Integer.parseInt(new String(lenField).trim());
			start += 2;
			text = new byte[len];
			System.arraycopy(body, start, text, 0, text.length);
			String deviceName = new String(text).trim();
			detail.setDeviceName(deviceName);
			start += text.length;
		}

		// Fixed 4-byte integers here and at bits 18, 25, 26 and 27 go through readInt rather than
		// ASCII parsing, and each moves start by 4.
		if (1 == (value >> 12 & 1)) {
			System.arraycopy(body, start, b, 0, 4);
			int memoryMb = readInt(b);
			detail.setMemoryMb(memoryMb);
			start += 4;
		}

		if (1 == (value >> 13 & 1)) {
			int brightness = body[start] - 48;
			detail.setBrightness(brightness);
			start += 1;
		}

		// Bits 14, 15 and 16 only advance start by 4, 4 and 16 bytes; their contents are skipped
		// so that later fields stay aligned.
		if (1 == (value >> 14 & 1)) {
			start += 4;
		}

		if (1 == (value >> 15 & 1)) {
			start += 4;
		}

		if (1 == (value >> 16 & 1)) {
			start += 16;
		}

		if (1 == (value >> 17 & 1)) {
			// Fixed 7-byte text with no length prefix.
			text = new byte[7];
			System.arraycopy(body, start, text, 0, text.length);
			String kernelVersion = new String(text).trim();
			detail.setKernelVersion(kernelVersion);
			start += text.length;
		}

		if (1 == (value >> 18 & 1)) {
			System.arraycopy(body, start, b, 0, 4);
			int volume = readInt(b);
			detail.setVolume(volume);
			start += 4;
		}

		if (1 == (value >> 19 & 1)) {
			System.arraycopy(body, start, lenField, 0, 2);
			String lenStr = new String(lenField).trim();
			// Unlike the earlier text fields, a blank length prefix here yields an empty string
			// instead of an exception.
			int len = lenStr.length() == 0 ? 0 : Integer.parseInt(lenStr);
			start += 2;
			text = new byte[len];
			System.arraycopy(body, start, text, 0, text.length);
			String version = new String(text).trim();
			detail.setAppVersion(version);
			start += text.length;
		}

		if (1 == (value >> 20 & 1)) {
			System.arraycopy(body, start, lenField, 0, 2);
			String lenStr = new String(lenField).trim();
			int len = lenStr.length() == 0 ? 0 : Integer.parseInt(lenStr);
			start += 2;
			text = new byte[len];
			System.arraycopy(body, start, text, 0, text.length);
			String timezone = new String(text).trim();
			detail.setTimezone(timezone);
			start += text.length;
		}

		if (1 == (value >> 21 & 1)) {
			System.arraycopy(body, start, lenField, 0, 2);
			String lenStr = new String(lenField).trim();
			int len = lenStr.length() == 0 ? 0 : Integer.parseInt(lenStr);
			start += 2;
			text = new byte[len];
			System.arraycopy(body, start, text, 0, text.length);
			String carrier = new String(text).trim();
			detail.setCarrier(carrier);
			start += text.length;
		}

		if (1 == (value >> 22 & 1)) {
			// Bits 22 to 24, 28 and 29 take one raw byte, not an ASCII digit, so Java's signed
			// byte gives values from -128 to 127.
			byte batteryLevel = body[start];
			detail.setBatteryLevel(batteryLevel);
			start++;
		}

		if (1 == (value >> 23 & 1)) {
			int storageMb = body[start];
			detail.setStorageMb(storageMb);
			start++;
		}

		if (1 == (value >> 24 & 1)) {
			int cameraCount = body[start];
			detail.setCameraCount(cameraCount);
			start++;
		}

		if (1 == (value >> 25 & 1)) {
			byte[] son = new byte[4];
			System.arraycopy(body, start, son, 0, son.length);
			int sensorCount = readInt(son);
			detail.setSensorCount(sensorCount);
			start += 4;
		}

		if (1 == (value >> 26 & 1)) {
			System.arraycopy(body, start, b, 0, 4);
			int memoryMb = readInt(b);
			detail.setMemoryMb(memoryMb);
			start += 4;
		}

		if (1 == (value >> 27 & 1)) {
			System.arraycopy(body, start, b, 0, 4);
			int brightness = readInt(b);
			detail.setBrightness(brightness);
			start += 4;
		}

		if (1 == (value >> 28 & 1)) {
			int uptime = body[start];
			detail.setUptime(uptime);
			start++;
		}

		if (1 == (value >> 29 & 1)) {
			int uptime = body[start];
			detail.setScreenHeight(uptime);
			start++;
		}
	}

}
