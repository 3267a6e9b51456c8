/*
 * Builds a text message from JSON or XML and keeps both the full content and a display copy cut to
 * at most 20 characters. The constructor fixes msgType to text; fromJson and fromXml fill the
 * header fields and content, then derive the display text the same way. Only fromJson sets
 * funcFlag, to 1.
 */
package com.cyroza.ecloud.ec.message;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

@NBSInstrumented
public class TextMessage extends BaseMessage {
    private final static String TO_USER_NAME_KEY = "ToUserName";
    private final static String FROM_USER_NAME_KEY = "FromUserName";
    private final static String CREATE_TIME_KEY = "CreateTime";
    /**
     * Lower-case, unlike the other keys: JSON lookups must match it exactly, while XML tags are
     * compared ignoring case.
     */
    private final static String CONTENT_KEY = "content";
    private int funcFlag;
    private String content;

    public TextMessage() {
        msgType = BaseMessage.TYPE_TEXT;
    }

    /**
     * Overrides BaseMessage.getContent, which returns the display text, to return the untruncated
     * content.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFuncFlag() {
        return funcFlag;
    }

    public void setFuncFlag(int funcFlag) {
        this.funcFlag = funcFlag;
    }

    /**
     * Every key is read with getString before any setter runs, so one missing key throws
     * JSONException and leaves all four fields unset, content null included. The exception is
     * printed and the message is still returned.
     */
    public static TextMessage fromJson(String jsonStr) {
        TextMessage textMessage = new TextMessage();
        JSONObject jsonObject;

        String toUserName;
        String fromUserName;
        String createTime;
        String content;
        try {
            jsonObject = NBSJSONObjectInstrumentation.init(jsonStr);
            toUserName = jsonObject.getString(TO_USER_NAME_KEY);
            fromUserName = jsonObject.getString(FROM_USER_NAME_KEY);
            createTime = jsonObject.getString(CREATE_TIME_KEY);
            content = jsonObject.getString(CONTENT_KEY);
            Log.i("In0101", "dwDstUserID content======>>>" + content);
            textMessage.setToUserName(toUserName);
            textMessage.setFromUserName(fromUserName);
            textMessage.setCreateTime(Integer.valueOf(createTime));
            textMessage.setContent(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Content longer than 20 characters is cut to its first 20, so 25 characters give
        // characters 0 to 19. Content of 20 or fewer characters, empty or null, is copied as it
        // is.
        if (!TextUtils.isEmpty(textMessage.getContent())
                && textMessage.getContent().length() > 20) {
            textMessage.setDisplayContent(textMessage.getContent().substring(
                    0, 20));
        } else {
            textMessage.setDisplayContent(textMessage.getContent());
        }
        textMessage.setFuncFlag(1);
        return textMessage;
    }

    /**
     * The message is created on START_DOCUMENT, then each matching tag anywhere in the document
     * sets its field, so a repeated tag overwrites the earlier value. A failure, including a
     * non-numeric CreateTime, stops the scan, and the fields read so far are kept.
     */
    public static TextMessage fromXml(String xmlStr) {
        TextMessage textMessage = null;
        try {
            StringReader read = new StringReader(xmlStr);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(read);
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        textMessage = new TextMessage();
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag.equalsIgnoreCase(TO_USER_NAME_KEY)) {
                            String toUserName = parser.nextText();
                            textMessage.setToUserName(toUserName);
                        } else if (tag.equalsIgnoreCase(FROM_USER_NAME_KEY)) {
                            String fromUserName = parser.nextText();
                            textMessage.setFromUserName(fromUserName);
                        } else if (tag.equalsIgnoreCase(CREATE_TIME_KEY)) {
                            String createTime = parser.nextText();
                            textMessage.setCreateTime(Integer.valueOf(createTime));
                        } else if (tag.equalsIgnoreCase(CONTENT_KEY)) {
                            String content = parser.nextText();
                            textMessage.setContent(content);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The result is null only when the failure came before START_DOCUMENT created the
            // message.
            if (textMessage == null) {
                return null;
            }
        }
        if (!TextUtils.isEmpty(textMessage.getContent()) && textMessage.getContent().length() > 20) {
            textMessage.setDisplayContent(textMessage.getContent()
                    .substring(0, 20));
        } else {
            textMessage.setDisplayContent(textMessage.getContent());
        }
        return textMessage;
    }

}
