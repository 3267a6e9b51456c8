/*
 * Base type for messages that reads the MsgType value from a JSON or XML string and hands the
 * whole string to the factory of the matching subclass: TextMessage, MusicMessage, NewsMessage or
 * ImageMessage. It keeps the common header fields, and a set of alias getters reads them under
 * platform message names. getCount returns 0 here.
 */
package com.cyroza.ecloud.ec.message;

import android.util.Xml;

import com.cyroza.ecloud.CountProvider;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

@NBSInstrumented
public abstract class BaseMessage extends CountProvider {

    /**
     * Compared with equals, so the MsgType value must match these exactly, in lower case.
     */
    public final static String TYPE_TEXT = "text";
    public final static String TYPE_NEWS = "news";
    public final static String TYPE_MUSIC = "music";
    public final static String TYPE_IMAGE = "image";
    /**
     * Looked up exactly as a JSON key, but matched ignoring case as an XML tag name.
     */
    private final static String MSG_TYPE_KEY = "MsgType";
    protected String toUserName;
    protected String fromUserName;
    protected int createTime;
    protected String msgType;
    protected String displayContent;
    protected String extra;
    private int priority;
    private int status;
    private long timestamp;
    private int flags;

    /*
     * A platform message is read under these names: the platform id (pid) is fromUserName, the
     * chat time (time) createTime, the direction (fromToFlag) flags, the message id timestamp,
     * the sequence priority and the content displayContent.
     */
    public String getPid() {
        return fromUserName;
    }

    public String getPlatformId() {
        return fromUserName;
    }

    public int getChatTime() {
        return createTime;
    }

    public int getTime() {
        return createTime;
    }

    public int getFromToFlag() {
        return flags;
    }

    public long getMsgId() {
        return timestamp;
    }

    public int getSequence() {
        return priority;
    }

    /**
     * Returns the display text, not a separate content field; TextMessage overrides this to return
     * its full content.
     */
    public String getContent() {
        return getDisplayContent();
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    private int version;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The count is 0 for every message unless a subclass overrides it.
     */
    @Override
    public int getCount() {
        return 0;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getDisplayContent() {
        return displayContent;
    }

    public void setDisplayContent(String displayContent) {
        this.displayContent = displayContent;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * Parses the string once only to read MsgType, then passes the original string on, so the
     * chosen factory parses it again. Malformed JSON or a missing MsgType is printed and leaves
     * msgType as the empty string, which matches no type; that case and any unknown type return
     * null. Example: {"MsgType":"news",...} goes to NewsMessage.fromJson.
     */
    public static BaseMessage parseJson(String json) {
        String msgType = "";
        try {
            JSONObject jsonObject;
            jsonObject = NBSJSONObjectInstrumentation.init(json);
            msgType = jsonObject.getString(MSG_TYPE_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (msgType.equals(BaseMessage.TYPE_TEXT)) {
            return TextMessage.fromJson(json);
        } else if (msgType.equals(BaseMessage.TYPE_MUSIC)) {
            return MusicMessage.fromJson(json);
        } else if (msgType.equals(BaseMessage.TYPE_NEWS)) {
            return NewsMessage.fromJson(json);
        } else if (msgType.equals(BaseMessage.TYPE_IMAGE)) {
            return ImageMessage.fromJson(json);
        } else {
            return null;
        }
    }

    /**
     * Walks the XML only until the first tag named MsgType, in any case, then dispatches the full
     * string like parseJson. Only text, music and news have a branch here, so image, any other
     * value, or a parse error before the tag gives null.
     */
    public static BaseMessage parseXml(String xmlStr) {
        String msgType = "";
        boolean found = false;
        try {
            StringReader read = new StringReader(xmlStr);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(read);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT && !found) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag.equalsIgnoreCase(MSG_TYPE_KEY)) {
                            // nextText returns the element's text and leaves the parser on its end
                            // tag; found then stops the scan.
                            msgType = parser.nextText();
                            found = true;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msgType.equals(BaseMessage.TYPE_TEXT)) {
            return TextMessage.fromXml(xmlStr);
        } else if (msgType.equals(BaseMessage.TYPE_MUSIC)) {
            return MusicMessage.fromXml(xmlStr);
        } else if (msgType.equals(BaseMessage.TYPE_NEWS)) {
            return NewsMessage.fromXml(xmlStr);
        } else {
            return null;
        }
    }
}
