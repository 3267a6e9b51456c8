/*
 * Builds an image message from a JSON object holding the sender, receiver, creation time and a
 * nested image object with a media id. The media id is kept as the message's extra, and the
 * display content is a fixed label.
 */
package com.cyroza.ecloud.ec.message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ImageMessage extends BaseMessage {

	private static final String toUserKey = "ToUserName";
	private static final String fromUserKey = "FromUserName";
	private static final String createTimeKey = "CreateTime";

	private static final String mediaIdKey = "media_id";
	private static final String imageKey = "image";

	public ImageMessage() {
		msgType = "image";
	}

	/**
	 * { "ToUserName":"xxx", "FromUserName":"xxx", "CreateTime":"012345678946",
	 * "image":{ "media_id":"xx" } }
	 */

	public static ImageMessage fromJson(String json) {
		String toUserName, fromUserName, createTime;
		ImageMessage image = new ImageMessage();
		try {
			JSONObject jsonObj = NBSJSONObjectInstrumentation.init(json);
			// All values are read before any setter runs, so a missing key throws JSONException
			// first and the returned message has none of these fields set.
			toUserName = jsonObj.getString(toUserKey);
			fromUserName = jsonObj.getString(fromUserKey);
			createTime = jsonObj.getString(createTimeKey);
			JSONObject imageJson = jsonObj.getJSONObject(imageKey);
			String mediaId = imageJson.getString(mediaIdKey);
			image.setExtra(mediaId);
			image.setDisplayContent("图片");
			// CreateTime must fit an int. A larger or non-numeric value throws
			// NumberFormatException, which the JSONException catch does not handle.
			image.setCreateTime(Integer.valueOf(createTime));
			image.setFromUserName(fromUserName);
			image.setToUserName(toUserName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return image;
	}
}
