/*
 * Turns SOAP response text into RobotReply objects, with one static parser per kind of reply, plus
 * a list parser for article items. Every RobotReply parser strips the same four fixed wrapper
 * strings, runs an Android XmlPullParser over what remains and creates the reply at
 * START_DOCUMENT. It then fills the reply from the child elements it recognizes, reading each
 * value with nextText. Values meant for args build up in a single list per call, in document
 * order, and the reply holds that same list. The link, agent and paragraph parsers rewrite bracket
 * markers in content into HTML anchors and line breaks. The RobotReply parsers print and swallow
 * exceptions, so callers get null or a partly filled reply rather than an error.
 */
package com.cyroza.ecloud.model;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds one parsed reply. The instance fields are plain properties, and all parsing lives in
 * static methods that share nothing between calls except the message-type codes.
 */
public class RobotReply
{
	/**
	 * The four wrapper strings are removed with literal String.replace, so they match only
	 * character for character. A body tag with another prefix, a different namespace prefix or
	 * extra attributes stays in the text and reaches the parser.
	 */
	private static final String SOAP_BODY_OPEN = "<soap:Body>";
	private static final String ASK_RESPONSE_OPEN = "<ns2:askResponse xmlns:ns2=\"http://www.eastrobot.cn/ws/RobotService\">";
	private static final String ASK_RESPONSE_CLOSE = "</ns2:askResponse>";
	private static final String SOAP_BODY_CLOSE = "</soap:Body>";
	/**
	 * These codes are appended to args as decimal strings, for example "1" for imageMsgType, when
	 * a parser sees its matching name text. The fields are public and non-final, so any assignment
	 * elsewhere changes what later parses append.
	 */
	public static int imageMsgType = 1;

	public static int musicMsgType = 4;

	public static int imageTextMsgType = 101;

	public static int textMsgType = 105;

	public static int linkMsgType = 106;

	public static int videoMsgType = 4;
	/**
	 * 回复文本
	 */
	private String content;

	/**
	 * 备注
	 */
	private ArrayList<String> args;

	/**
	 * 模块id
	 */
	private String moduleId;

	/**
	 * 节点id
	 */
	private String nodeId;

	/**
	 * 相似度
	 */
	private String similarity;

	/**
	 * Filled from the text of the type element by every RobotReply parser in this class.
	 */
	private String type;
    /**
     * No parser in this class sets this flag, so parsed replies keep the default false until a
     * caller uses setEnabled.
     */
    private boolean enabled;
	
	public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * Returns the list the parser kept appending to, not a copy, so a change made by one caller is
	 * seen by anyone else holding this reply.
	 */
	public ArrayList<String> getArgs()
	{
		return args;
	}

	public void setArgs(ArrayList<String> args)
	{
		this.args = args;
	}

	public String getModuleId()
	{
		return moduleId;
	}

	public void setModuleId(String moduleId)
	{
		this.moduleId = moduleId;
	}

	public String getNodeId()
	{
		return nodeId;
	}

	public void setNodeId(String nodeId)
	{
		this.nodeId = nodeId;
	}

	public String getSimilarity()
	{
		return similarity;
	}

	public void setSimilarity(String similarity)
	{
		this.similarity = similarity;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * 解析图片消息，含文本，图片url
	 */
	public static RobotReply parseImageMsg(String xmlString)
	{
		// Stays null only if an exception occurs before the first event is handled, such as a
		// NullPointerException from replace when xmlString is null; the catch then returns null.
		RobotReply reply = null;
		String xml = xmlString;
		try
		{
			xml = xml.replace(SOAP_BODY_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_CLOSE, "");
			xml = xml.replace(SOAP_BODY_CLOSE, "");
			// Trimming drops the whitespace left where the wrappers were cut out.
			xml = xml.trim();
			StringReader read = new StringReader(xml);
			// 创建一个新的XmlPullParser
			XmlPullParser parser = Xml.newPullParser();
			// 设置输入流
			parser.setInput(read);
			// 获得事件类型
			int eventType = parser.getEventType();
			// One list collects args texts and the type code from name, in document order. setArgs
			// receives this same list each time, so the reply points at the growing list rather
			// than a snapshot.
			ArrayList<String> arrayList = new ArrayList<String>();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{// 当还没有到xml的结尾时

				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						reply = new RobotReply();
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if (tagName.equalsIgnoreCase("commands"))
						{
							tagName = parser.getName();
						}
						else if (tagName.equalsIgnoreCase("args"))
						{
							// nextText returns the element's text and leaves the parser on its
							// END_TAG, so the following next() moves past the element. If the
							// element has child elements, nextText throws and the catch returns
							// the reply filled so far.
							arrayList.add(parser.nextText());
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("name"))
						{
							String nameString = parser.nextText();
							// The comparison is exact and case-sensitive. A name of "imgmsg"
							// followed by args "x" leaves args as ["1", "x"]. Any other name adds
							// nothing but still stores the list.
							if (nameString.equals("imgmsg"))
							{
								arrayList.add(imageMsgType + "");
							}
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("moduleId"))
						{
							reply.setModuleId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("nodeId"))
						{
							reply.setNodeId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("similarity"))
						{
							reply.setSimilarity(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("type"))
						{
							reply.setType(parser.nextText());
						}
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			// A parse error is only printed, and the caller gets whatever was built before it, so
			// a missing field may mean either an absent element or a failure.
			e.printStackTrace();
		}
		return reply;
	}

	/**
	 * 解析音乐消息
	 */
	public static RobotReply parseMusicMsg(String xmlString)
	{
		// Follows the same steps as parseImageMsg; only the name check differs.
		RobotReply reply = null;
		String xml = xmlString;
		try
		{
			xml = xml.replace(SOAP_BODY_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_CLOSE, "");
			xml = xml.replace(SOAP_BODY_CLOSE, "");
			xml = xml.trim();
			StringReader read = new StringReader(xml);
			// 创建一个新的XmlPullParser
			XmlPullParser parser = Xml.newPullParser();
			// 设置输入流
			parser.setInput(read);
			// 获得事件类型
			int eventType = parser.getEventType();
			ArrayList<String> arrayList = new ArrayList<String>();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{// 当还没有到xml的结尾时

				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						reply = new RobotReply();
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if (tagName.equalsIgnoreCase("commands"))
						{
							tagName = parser.getName();
						}
						else if (tagName.equalsIgnoreCase("args"))
						{
							arrayList.add(parser.nextText());
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("name"))
						{
							String nameString = parser.nextText();
							// Only the exact text "musicmsg" appends musicMsgType, giving "4" in
							// args.
							if (nameString.equals("musicmsg"))
							{
								arrayList.add(musicMsgType + "");
							}
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("moduleId"))
						{
							reply.setModuleId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("nodeId"))
						{
							reply.setNodeId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("similarity"))
						{
							reply.setSimilarity(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("type"))
						{
							reply.setType(parser.nextText());
						}
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return reply;
	}

	/**
	 * 解析文本图片消息，一组文图消息
	 */
	public static RobotReply parseImageTextMsg(String xmlString)
	{
		// Same flow as parseImageMsg, keyed on the name text imgtxtmsg.
		RobotReply reply = null;
		String xml = xmlString;
		try
		{
			xml = xml.replace(SOAP_BODY_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_CLOSE, "");
			xml = xml.replace(SOAP_BODY_CLOSE, "");
			xml = xml.trim();
			StringReader read = new StringReader(xml);
			// 创建一个新的XmlPullParser
			XmlPullParser parser = Xml.newPullParser();
			// 设置输入流
			parser.setInput(read);
			// 获得事件类型
			int eventType = parser.getEventType();
			ArrayList<String> arrayList = new ArrayList<String>();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{// 当还没有到xml的结尾时

				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						reply = new RobotReply();
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if (tagName.equalsIgnoreCase("commands"))
						{
							tagName = parser.getName();
						}
						else if (tagName.equalsIgnoreCase("args"))
						{
							arrayList.add(parser.nextText());
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("name"))
						{
							String nameString = parser.nextText();
							// Appends "101" from imageTextMsgType when the name text is exactly
							// "imgtxtmsg".
							if (nameString.equals("imgtxtmsg"))
							{
								arrayList.add(imageTextMsgType + "");
							}
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("moduleId"))
						{
							reply.setModuleId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("nodeId"))
						{
							reply.setNodeId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("similarity"))
						{
							reply.setSimilarity(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("type"))
						{
							reply.setType(parser.nextText());
						}
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return reply;
	}

	/**
	 * 解析文本图片串，一组图文lists
	 *
	 * 图文实体格式
	 * 标题
	 * 查阅链接
	 * 图片Url
	 */
	public static ArrayList<AccountInfo> parseArticles(String xmlString)
	{
		// Returns one AccountInfo per item that parses fully, in item order, and an empty list
		// when the text has no item tag. The first replace runs outside any try, so a null
		// xmlString throws instead of returning.
		ArrayList<AccountInfo> arrAccountArrayList = new ArrayList<AccountInfo>();
		// Removing the closing wrapper keeps it out of the last item. Splitting on the item start
		// tag puts the text before the first item at index 0, which the loop skips. Example:
		// "<Articles><item><Title>A</Title></item></Articles>]]>" yields pieces "<Articles>" and
		// "<Title>A</Title></item>", and the second ends as "<Title>A</Title>".
		String xmlString1 = xmlString.replace("</Articles>]]>", "");
		String[] xmlStrings = xmlString1.split("<item>");
		// Reassigned at each item's START_DOCUMENT, so every item gets a fresh object even though
		// the variable is declared outside the loop.
		AccountInfo accountInfo = null;
		for (int i = 1; i < xmlStrings.length; i++)
		{
			xmlString = xmlStrings[i];
			xmlString1 = xmlString.replace("</item>", "");
			try
			{
				StringReader read = new StringReader(xmlString1);
				// 创建一个新的XmlPullParser
				XmlPullParser parser = Xml.newPullParser();
				// 设置输入流
				parser.setInput(read);
				// 获得事件类型
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT)
				{// 当还没有到xml的结尾时

					switch (eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							accountInfo = new AccountInfo();
							break;
						case XmlPullParser.START_TAG:
							String tagName = parser.getName();
							if (tagName.equalsIgnoreCase("Title"))
							{
								// nextText already returns the inner text of a CDATA section;
								// these replaces strip any CDATA markers that remain as literal
								// text.
								String nameString = parser.nextText();
								nameString = nameString.replace("<![CDATA[", "");
								nameString = nameString.replace("]]>", "");
								accountInfo.setName(nameString);
							}
							else if (tagName.equalsIgnoreCase("Url"))
							{
								// The Url element's first attribute becomes the phone and its text
								// the email. A Url with no attributes makes getAttributeValue(0)
								// throw, and the catch drops that item.
								String phoneString = parser
										.getAttributeValue(0);
								String nameString = parser.nextText();
								nameString = nameString.replace("<![CDATA[", "");
								nameString = nameString.replace("]]>", "");
								accountInfo.setEmail(nameString);
								accountInfo.setPhone(phoneString);
							}
							else if (tagName.equalsIgnoreCase("PicUrl"))
							{
								String nameString = parser.nextText();
								nameString = nameString.replace("<![CDATA[", "");
								nameString = nameString.replace("]]>", "");
								// PicUrl text is stored as the address.
								accountInfo.setAddress(nameString);
							}

							break;
					}
					// 如果xml没有结束，则导航到下一个节点
					eventType = parser.next();
				}
				// Reached only after the whole item parses. An exception skips this add, so a
				// broken item is left out while later items still parse, since the try sits inside
				// the loop.
				arrAccountArrayList.add(accountInfo);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return arrAccountArrayList;
	}

	/**
	 * 解析视频消息
	 */
	public static RobotReply parseVideoMsg(String xmlString)
	{
		// Same flow as parseImageMsg, keyed on the name text videomsg.
		RobotReply reply = null;
		String xml = xmlString;
		try
		{
			xml = xml.replace(SOAP_BODY_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_CLOSE, "");
			xml = xml.replace(SOAP_BODY_CLOSE, "");
			xml = xml.trim();
			StringReader read = new StringReader(xml);
			// 创建一个新的XmlPullParser
			XmlPullParser parser = Xml.newPullParser();
			// 设置输入流
			parser.setInput(read);
			// 获得事件类型
			int eventType = parser.getEventType();
			ArrayList<String> arrayList = new ArrayList<String>();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{// 当还没有到xml的结尾时

				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						reply = new RobotReply();
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if (tagName.equalsIgnoreCase("commands"))
						{
							tagName = parser.getName();
						}
						else if (tagName.equalsIgnoreCase("args"))
						{
							arrayList.add(parser.nextText());
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("name"))
						{
							String nameString = parser.nextText();
							if (nameString.equals("videomsg"))
							{
								// Appends "4" from videoMsgType.
								arrayList.add(videoMsgType + "");
							}
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("moduleId"))
						{
							reply.setModuleId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("nodeId"))
						{
							reply.setNodeId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("similarity"))
						{
							reply.setSimilarity(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("type"))
						{
							reply.setType(parser.nextText());
						}
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return reply;
	}

	/**
	 * 解析相关问题
	 */
	public static RobotReply parseRelatedQuestions(String xmlString)
	{
		// Reads content straight into the reply and turns each relatedQuestions element into a
		// numbered HTML link in args. There is no name or type-code handling here.
		RobotReply reply = null;
		String xml = xmlString;
		try
		{
			xml = xml.replace(SOAP_BODY_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_CLOSE, "");
			xml = xml.replace(SOAP_BODY_CLOSE, "");
			xml = xml.trim();
			StringReader read = new StringReader(xml);
			// 创建一个新的XmlPullParser
			XmlPullParser parser = Xml.newPullParser();
			// 设置输入流
			parser.setInput(read);
			// 获得事件类型
			int eventType = parser.getEventType();
			ArrayList<String> arrayList = new ArrayList<String>();
			// Counts only relatedQuestions elements, starting at 1, so numbering follows their
			// document order whatever other tags lie between them.
			int i = 1;// 用于记录相关问题的序号
			while (eventType != XmlPullParser.END_DOCUMENT)
			{// 当还没有到xml的结尾时

				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						reply = new RobotReply();
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if (tagName.equalsIgnoreCase("robotResponse"))
						{
							tagName = parser.getName();
						}
						else if (tagName.equalsIgnoreCase("content"))
						{
							reply.setContent(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("relatedQuestions"))
						{
							String linkString = parser.nextText();
							// Example: questions "A" then "B" give "<br>1. <a href=\"A\">A</a>"
							// and "<br>2. <a href=\"B\">B</a>", with the question text used as
							// both href and visible text.
							linkString = "<br>" + i + ". <a href=\""
									+ linkString + "\">" + linkString + "</a>";
							arrayList.add(linkString);
							reply.setArgs(arrayList);
							i++;
						}
						else if (tagName.equalsIgnoreCase("moduleId"))
						{
							reply.setModuleId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("nodeId"))
						{
							reply.setNodeId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("similarity"))
						{
							reply.setSimilarity(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("type"))
						{
							reply.setType(parser.nextText());
						}
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return reply;
	}

	/**
	 * 解析包含链接的文本
	 */
	public static RobotReply parseLinkContent(String xmlString)
	{
		// Collects args, name and state texts into one list in document order, and rewrites
		// content into HTML with line breaks and anchors.
		RobotReply reply = null;
		String xml = xmlString;
		try
		{
			xml = xml.replace(SOAP_BODY_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_CLOSE, "");
			xml = xml.replace(SOAP_BODY_CLOSE, "");
			xml = xml.trim();
			StringReader read = new StringReader(xml);
			// 创建一个新的XmlPullParser
			XmlPullParser parser = Xml.newPullParser();
			// 设置输入流
			parser.setInput(read);
			// 获得事件类型
			int eventType = parser.getEventType();
			ArrayList<String> arrayList = new ArrayList<String>();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{// 当还没有到xml的结尾时

				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						reply = new RobotReply();
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						// Without the type-code mapping of the other parsers, name text goes into
						// args as it is.
						if (tagName.equalsIgnoreCase("args"))
						{
							arrayList.add(parser.nextText());
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("name"))
						{
							String nameString = parser.nextText();
							arrayList.add(nameString);
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("state"))
						{
							String nameString = parser.nextText();
							arrayList.add(nameString);
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("content"))
						{
							String nameString = parser.nextText();

							// Both the ASCII and the full-width question mark get a line break
							// after them, so "Why?Because" becomes "Why?<br>Because". The contains
							// checks only skip replaces that would change nothing.
							if (nameString.contains("?"))
							{
								nameString = nameString
										.replace("?", "?<br>");
							}

							if (nameString.contains("？"))
							{
								nameString = nameString
										.replace("？", "？<br>");
							}

							// Removes an attribute whose value is all digits, along with its
							// leading space, so `Go submit="12"` becomes `Go`.
							nameString = nameString.replaceAll(
									" submit=\"\\d+\"", "");
							// This value pattern stops at the next double quote, so it removes
							// only the attribute itself. The numeric pass above has
							// already removed purely numeric values, so only other values reach
							// this one.
							nameString = nameString.replaceAll(
									" submit=\"[^\"]+\"", "");
							// split takes a regex, so the brackets are escaped. Text before the
							// first [link] is index 0 and is kept unchanged.
							String[] linksStrings = nameString.split("\\[link\\]");
							String lastString = "";
							for (int i = 1; i < linksStrings.length; i++)
							{
								String linkString = linksStrings[i];
								// Text up to [/link] becomes both href and visible text, and any
								// text after it follows the anchor's line break. Example:
								// "Hi[link]Q1[/link]x[link]Q2[/link]" gives "Hi<a
								// href=\"Q1\">Q1</a><br>x<a href=\"Q2\">Q2</a><br>". For the last
								// piece, split drops the trailing empty string, so length is 1 and
								// remark stays empty.
								String string = linkString.split("\\[/link\\]")[0];
								String remark = "";
								if (linkString.split("\\[/link\\]").length > 1)
								{
									remark = linkString.split("\\[/link\\]")[1];
								}
								lastString = lastString + "<a href=\"" + string + "\">" + string + "</a><br>" + remark;
							}
							// With no [link] marker the loop never runs, and content keeps only
							// the earlier replaces.
							nameString = linksStrings[0] + lastString;
							reply.setContent(nameString);
						}
						else if (tagName.equalsIgnoreCase("moduleId"))
						{
							reply.setModuleId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("nodeId"))
						{
							reply.setNodeId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("similarity"))
						{
							reply.setSimilarity(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("type"))
						{
							reply.setType(parser.nextText());
						}
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return reply;
	}

	/**
	 * 解析包含链接的文本:多个链接
	 */
	public static RobotReply parseLinkText(String xmlString)
	{
		// Handles only content and the four id fields. args is never set, so getArgs returns null
		// on these replies.
		RobotReply reply = null;
		String xml = xmlString;
		try
		{
			xml = xml.replace(SOAP_BODY_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_CLOSE, "");
			xml = xml.replace(SOAP_BODY_CLOSE, "");
			xml = xml.trim();
			StringReader read = new StringReader(xml);
			// 创建一个新的XmlPullParser
			XmlPullParser parser = Xml.newPullParser();
			// 设置输入流
			parser.setInput(read);
			// 获得事件类型
			int eventType = parser.getEventType();
			ArrayList<String> arrayList = new ArrayList<String>();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{// 当还没有到xml的结尾时

				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						reply = new RobotReply();
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if (tagName.equalsIgnoreCase("content"))
						{
							String nameString = parser.nextText();
							// A full-width colon becomes an ASCII colon plus a line break before
							// links are built. "Pick：[link]A[/link]" splits into "Pick:<br>" and
							// "A[/link]" and ends as "Pick:<br><a href=\"A\">A</a><br>".
							nameString = nameString.replace("：", ":<br>");
							String[] linksStrings = nameString.split("\\[link\\]");
							String lastString = "";
							// Same anchor building as parseLinkContent, without the question-mark
							// and submit rewrites.
							for (int i = 1; i < linksStrings.length; i++)
							{
								String linkString = linksStrings[i];
								String string = linkString.split("\\[/link\\]")[0];
								String remark = "";
								if (linkString.split("\\[/link\\]").length > 1)
								{
									remark = linkString.split("\\[/link\\]")[1];
								}
								lastString = lastString + "<a href=\"" + string + "\">" + string + "</a><br>" + remark;
							}
							nameString = linksStrings[0] + lastString;
							reply.setContent(nameString);
						}
						else if (tagName.equalsIgnoreCase("moduleId"))
						{
							reply.setModuleId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("nodeId"))
						{
							reply.setNodeId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("similarity"))
						{
							reply.setSimilarity(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("type"))
						{
							reply.setType(parser.nextText());
						}
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return reply;
	}

	/**
	 * 解析坐席文本
	 */
	public static RobotReply parseAgentContent(String xmlString)
	{
		// Sets only content and the id fields, so args stays null as in parseLinkText.
		RobotReply reply = null;
		String xml = xmlString;
		try
		{
			xml = xml.replace(SOAP_BODY_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_CLOSE, "");
			xml = xml.replace(SOAP_BODY_CLOSE, "");
			xml = xml.trim();
			StringReader read = new StringReader(xml);
			// 创建一个新的XmlPullParser
			XmlPullParser parser = Xml.newPullParser();
			// 设置输入流
			parser.setInput(read);
			// 获得事件类型
			int eventType = parser.getEventType();
			ArrayList<String> arrayList = new ArrayList<String>();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{// 当还没有到xml的结尾时

				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						reply = new RobotReply();
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if (tagName.equalsIgnoreCase("content"))
						{
							String nameString = parser.nextText();
							// Paired markers become a paragraph, so
							// "[link][AGENT]Human[/AGENT][/link]" turns into "<p>Human</p> ".
							nameString = nameString.replaceAll("\\[link\\]\\[AGENT\\]", "<p>");
							nameString = nameString.replaceAll("\\[/AGENT\\]\\[/link\\]", "</p> ");
							// Any AGENT left, as in a bare "[AGENT]Human[/AGENT]", makes the whole
							// content, minus the markers, the href and text of one anchor: "<a
							// href=\"Human\">Human</a>". Surrounding text is pulled into that
							// anchor as well. The check is case-sensitive and also fires on the
							// word AGENT in plain text.
							if (nameString.contains("AGENT"))
							{
								String string = nameString.replaceAll("\\[AGENT\\]", "").replaceAll("\\[/AGENT\\]", "");
								String string2 = "<a href=\"" + string + "\">" + string + "</a>";
								nameString = string2;
							}
							reply.setContent(nameString);
						}
						else if (tagName.equalsIgnoreCase("moduleId"))
						{
							reply.setModuleId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("nodeId"))
						{
							reply.setNodeId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("similarity"))
						{
							reply.setSimilarity(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("type"))
						{
							reply.setType(parser.nextText());
						}
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return reply;
	}

	/**
	 * 解析包含坐席链接的文本，链接转为<p>分段后生成超链接
	 */
	public static RobotReply parseParagraphContent(String xmlString)
	{
		// Combines parseLinkContent's args collection with parseAgentContent's paragraph markers,
		// then turns each paragraph into an anchor.
		RobotReply reply = null;
		String xml = xmlString;
		try
		{
			xml = xml.replace(SOAP_BODY_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_CLOSE, "");
			xml = xml.replace(SOAP_BODY_CLOSE, "");
			xml = xml.trim();
			StringReader read = new StringReader(xml);
			// 创建一个新的XmlPullParser
			XmlPullParser parser = Xml.newPullParser();
			// 设置输入流
			parser.setInput(read);
			// 获得事件类型
			int eventType = parser.getEventType();
			ArrayList<String> arrayList = new ArrayList<String>();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{// 当还没有到xml的结尾时

				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						reply = new RobotReply();
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if (tagName.equalsIgnoreCase("args"))
						{
							arrayList.add(parser.nextText());
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("name"))
						{
							String nameString = parser.nextText();
							arrayList.add(nameString);
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("state"))
						{
							String nameString = parser.nextText();
							arrayList.add(nameString);
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("content"))
						{
							String nameString = parser.nextText();

							// Same colon rewrite as parseLinkText.
							nameString = nameString.replace("：", ":<br>");

							nameString = nameString.replaceAll(
									" submit=\"\\d+\"", "");
							// The same rule applies here. Both passes run before the
							// paragraph rewrite, so the removed attributes never end up inside a
							// generated href or link text.
							nameString = nameString.replaceAll(
									" submit=\"[^\"]+\"", "");

							// The markers must become <p> and </p> before the split below, which
							// cuts on those tags.
							nameString = nameString.replaceAll("\\[link\\]\\[AGENT\\]", "<p>");
							nameString = nameString.replaceAll("\\[/AGENT\\]\\[/link\\]", "</p> ");

							// Example: "Choose：[link][AGENT]Human[/AGENT][/link]" becomes
							// "Choose:<br><p>Human</p> ", splits into "Choose:<br>" and "Human</p>
							// ", and ends as "Choose:<br><a href=\"Human\">Human</a><br> ". A
							// literal <p> already in the content is split the same way.
							String[] linksStrings = nameString.split("<p>");
							String lastString = "";
							for (int i = 1; i < linksStrings.length; i++)
							{
								String linkString = linksStrings[i];
								String string = linkString.split("</p>")[0];
								String remark = "";
								// Text after </p>, here the single space, is kept as the remark.
								// With nothing after the tag, split drops the empty tail and the
								// remark stays empty.
								if (linkString.split("</p>").length > 1)
								{
									remark = linkString.split("</p>")[1];
								}
								lastString = lastString + "<a href=\"" + string + "\">" + string + "</a><br>" + remark;
							}
							nameString = linksStrings[0] + lastString;
							reply.setContent(nameString);
						}
						else if (tagName.equalsIgnoreCase("moduleId"))
						{
							reply.setModuleId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("nodeId"))
						{
							reply.setNodeId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("similarity"))
						{
							reply.setSimilarity(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("type"))
						{
							reply.setType(parser.nextText());
						}
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return reply;
	}

	/**
	 * 解析文本消息
	 */
	public static RobotReply parseTextMsg(String xmlString)
	{
		// Same flow as parseImageMsg, except that the type code is added for any name text.
		RobotReply reply = null;
		String xml = xmlString;
		try
		{
			xml = xml.replace(SOAP_BODY_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_OPEN, "");
			xml = xml.replace(ASK_RESPONSE_CLOSE, "");
			xml = xml.replace(SOAP_BODY_CLOSE, "");
			xml = xml.trim();
			StringReader read = new StringReader(xml);
			// 创建一个新的XmlPullParser
			XmlPullParser parser = Xml.newPullParser();
			// 设置输入流
			parser.setInput(read);
			// 获得事件类型
			int eventType = parser.getEventType();
			ArrayList<String> arrayList = new ArrayList<String>();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{// 当还没有到xml的结尾时

				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						reply = new RobotReply();
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if (tagName.equalsIgnoreCase("commands"))
						{
							tagName = parser.getName();
						}
						else if (tagName.equalsIgnoreCase("args"))
						{
							arrayList.add(parser.nextText());
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("name"))
						{
							// The name text is read and discarded. Every name element appends
							// "105", so two name elements add it twice.
							parser.nextText();
							arrayList.add(textMsgType + "");
							reply.setArgs(arrayList);
						}
						else if (tagName.equalsIgnoreCase("moduleId"))
						{
							reply.setModuleId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("nodeId"))
						{
							reply.setNodeId(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("similarity"))
						{
							reply.setSimilarity(parser.nextText());
						}
						else if (tagName.equalsIgnoreCase("type"))
						{
							reply.setType(parser.nextText());
						}
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return reply;
	}
}
