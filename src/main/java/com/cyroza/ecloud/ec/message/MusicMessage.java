/*
 * Represents a music message with a title, a description, and normal and high-quality music URLs,
 * built from either a flat JSON object or an XML document. The title doubles as the display
 * content, because both display-content methods are overridden to read and write the title field.
 * fromJson reads every key before setting anything, while fromXml sets each field as its tag is
 * met.
 */
package com.cyroza.ecloud.ec.message;

import android.util.Xml;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

@NBSInstrumented
public class MusicMessage extends BaseMessage {

	private static final String toUserKey = "ToUserName";
	private static final String fromUserKey = "FromUserName";
	private static final String createTimeKey = "CreateTime";
	private static final String titleKey = "Title";
	private static final String descriptionKey = "Description";
	private static final String musicUrlKey = "MusicUrl";
	private static final String hqMusicUrlKey = "HQMusicUrl";

	private String title;
	private String description;
	private String musicUrl;
	private String hqMusicUrl;

	public MusicMessage() {
		msgType = "music";
	}

	/**
	 * Display content is the title: setDisplayContent("Song") followed by getDisplayContent()
	 * gives "Song". Both parsers store the title through setDisplayContent.
	 */
	@Override
	public String getDisplayContent() {
		return title;
	}

	@Override
	public void setDisplayContent(String content) {
		title = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public String getHqMusicUrl() {
		return hqMusicUrl;
	}

	public void setHqMusicUrl(String hqMusicUrl) {
		this.hqMusicUrl = hqMusicUrl;
	}

	/**
	 * {"ToUserName":"toUser", "FromUserName":"fromUser",
	 * "CreateTime":"12345678", "Title":"TITLE",
	 * "Description":"DESCRIPTION", "MusicUrl":"MUSIC_Url",
	 * "HQMusicUrl":"HQ_MUSIC_Url" }
	 */
	public static MusicMessage fromJson(String json) {
		String toUserName, fromUserName, createTime, title, description, musicUrl, hqMusicUrl;
		MusicMessage music = new MusicMessage();
		// A missing key throws JSONException before any setter runs, so the returned message then
		// has none of these fields. A CreateTime that is not an int throws NumberFormatException,
		// which escapes this catch.
		try {
			JSONObject jsonObj = NBSJSONObjectInstrumentation.init(json);
			toUserName = jsonObj.getString(toUserKey);
			fromUserName = jsonObj.getString(fromUserKey);
			createTime = jsonObj.getString(createTimeKey);
			title = jsonObj.getString(titleKey);
			description = jsonObj.getString(descriptionKey);
			musicUrl = jsonObj.getString(musicUrlKey);
			hqMusicUrl = jsonObj.getString(hqMusicUrlKey);

			music.setToUserName(toUserName);
			music.setFromUserName(fromUserName);
			music.setCreateTime(Integer.valueOf(createTime));
			music.setDisplayContent(title);
			music.setDescription(description);
			music.setMusicUrl(musicUrl);
			music.setHqMusicUrl(hqMusicUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return music;
	}

	/**
	 * <xml> <ToUserName><![CDATA[toUser]]></ToUserName>
	 * <FromUserName><![CDATA[fromUser]]></FromUserName>
	 * <CreateTime>12345678</CreateTime>
	 * <Music> <Title><![CDATA[TITLE]]></Title>
	 * <Description><![CDATA[DESCRIPTION]]></Description>
	 * <MusicUrl><![CDATA[MUSIC_Url]]></MusicUrl>
	 * <HQMusicUrl><![CDATA[HQ_MUSIC_Url]]></HQMusicUrl> </Music> </xml>
	 */
	public static MusicMessage fromXml(String xml) {
		// Stays null when reading fails before the start-document event, as with a null xml, whose
		// StringReader throws at once.
		MusicMessage music = null;
		try {
			StringReader strReader = new StringReader(xml);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(strReader);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// getEventType reports START_DOCUMENT right after setInput, so the message exists
				// before any tag is handled.
				case XmlPullParser.START_DOCUMENT:
					music = new MusicMessage();
					break;
				case XmlPullParser.START_TAG:
					// Tags are matched case-insensitively against the JSON key names wherever they
					// appear. The Music wrapper and the xml root fall through unmatched, while
					// their child tags still fill the message.
					String node = xmlPullParser.getName();
					if (node.equalsIgnoreCase(toUserKey)) {
						music.setToUserName(xmlPullParser.nextText());
					} else if (node.equalsIgnoreCase(fromUserKey)) {
						music.setFromUserName(xmlPullParser.nextText());
					} else if (node.equalsIgnoreCase(createTimeKey)) {
						// A non-numeric CreateTime throws here, and the catch then returns the
						// message with only the fields set before this tag.
						String time = xmlPullParser.nextText();
						music.setCreateTime(Integer.valueOf(time));
					} else if (node.equalsIgnoreCase(titleKey)) {
						String content = xmlPullParser.nextText();
						music.setDisplayContent(content);
					} else if (node.equalsIgnoreCase(descriptionKey)) {
						String description = xmlPullParser.nextText();
						music.setDescription(description);
					} else if (node.equalsIgnoreCase(musicUrlKey)) {
						String musicUrl = xmlPullParser.nextText();
						music.setMusicUrl(musicUrl);
					} else if (node.equalsIgnoreCase(hqMusicUrlKey)) {
						String hqMusicUrl = xmlPullParser.nextText();
						music.setHqMusicUrl(hqMusicUrl);
					}
					break;
				case XmlPullParser.END_TAG:
					// End tags need no action, since each field's value is taken by nextText when
					// its start tag is met.
					break;
				}
				eventType = xmlPullParser.next();
			}
			return music;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return music;
	}
}
