/*
 * Represents a news message holding a list of ArticleItem entries, each with a title, description,
 * picture URL and link, built from JSON or XML. Both parsers append articles in document order and
 * offer each title as the display content until one is set. The XML parser keeps one current
 * article, opened by an item start tag, filled by the field tags inside it, and appended at the
 * item end tag.
 */
package com.cyroza.ecloud.ec.message;

import android.text.TextUtils;
import android.util.Xml;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.StringReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

@NBSInstrumented
public class NewsMessage extends BaseMessage {

	private static final String toUserKey = "ToUserName";
	private static final String fromUserKey = "FromUserName";
	private static final String createTimeKey = "CreateTime";
	private static final String itemKey = "item";
	private static final String titleKey = "title";
	private static final String descriptionKey = "description";
	private static final String picUrlKey = "PicUrl";
	private static final String urlKey = "Url";
	private static final String articlesKey = "Articles";

	/**
	 * Created empty in the constructor, so getArticles never returns null. addArticle appends
	 * without checking for null or duplicates.
	 */
	private ArrayList<ArticleItem> articles;

	public NewsMessage() {
		articles = new ArrayList<ArticleItem>();
		msgType = "news";
	}

	public ArrayList<ArticleItem> getArticles() {
		return articles;
	}

	public void addArticle(ArticleItem article) {
		articles.add(article);
	}

	/**
	 * Inner, non-static class, so each article needs an enclosing NewsMessage and is created as
	 * news.new ArticleItem().
	 */
	public class ArticleItem {
		private String title;
		private String description;
		private String picUrl;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * {"ToUserName":"xxx", "FromUserName":"xxx", "CreateTime":"012345678946",
	 * "Articles":[{ "title":"xx", "description":"xx",
	 * "picurl":"xx", "url":"" }] }
	 */

	public static NewsMessage fromJson(String json) {
		String toUserName, fromUserName, createTime;
		NewsMessage news = new NewsMessage();
		ArticleItem article = null;
		try {
			// Articles are added one by one inside the loop. A JSONException in article i returns
			// a message with the i articles before it and without sender, receiver or time, which
			// are set only after the loop.
			JSONObject jsonObj = NBSJSONObjectInstrumentation.init(json);
			toUserName = jsonObj.getString(toUserKey);
			fromUserName = jsonObj.getString(fromUserKey);
			createTime = jsonObj.getString(createTimeKey);
			JSONArray articlelist = jsonObj.getJSONArray(articlesKey);
			for (int i = 0; i < articlelist.length(); i++) {
				article = news.new ArticleItem();
				JSONObject articlesItem = articlelist.getJSONObject(i);
				// Article keys are the constants lower-cased (title, description, picurl and url),
				// so a JSON article must use those lower-case names.
				String title = articlesItem.getString(titleKey.toLowerCase());
				String description = articlesItem.getString(descriptionKey
						.toLowerCase());
				String picUrl = articlesItem.getString(picUrlKey.toLowerCase());
				String url = articlesItem.getString(urlKey.toLowerCase());
				article.setTitle(title);
				// A title is offered as display content only while getDisplayContent is empty.
				// With titles "" and "B", the empty first title leaves it empty and "B" takes its
				// place.
				if (TextUtils.isEmpty(news.getDisplayContent()))
					news.setDisplayContent(title);
				article.setDescription(description);
				article.setPicUrl(picUrl);
				article.setUrl(url);
				news.addArticle(article);
			}
			// CreateTime must fit an int. A larger or non-numeric value throws
			// NumberFormatException, which the JSONException catch does not handle.
			news.setCreateTime(Integer.valueOf(createTime));
			news.setFromUserName(fromUserName);
			news.setToUserName(toUserName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return news;
	}

	/**
	 * <xml> <ToUserName><![CDATA[toUser]]></ToUserName>
	 * <FromUserName><![CDATA[fromUser]]></FromUserName>
	 * <CreateTime>12345678</CreateTime>
	 * <Articles> <item>
	 * <Title><![CDATA[title1]]></Title>
	 * <Description><![CDATA[description1]]></Description>
	 * <PicUrl><![CDATA[picurl]]></PicUrl>
	 * <Url><![CDATA[url]]></Url> </item> </Articles> </xml>
	 */
	public static NewsMessage fromXml(String xml) {
		NewsMessage news = null;
		ArticleItem article = null;
		try {
			StringReader strReader = new StringReader(xml);
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(strReader);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					news = new NewsMessage();
					break;
				case XmlPullParser.START_TAG:
					// Tag names match case-insensitively, so the lower-case title and description
					// constants also match Title and Description in the XML. Articles and the root
					// fall through unmatched.
					String node = xmlPullParser.getName();
					if (node.equalsIgnoreCase(toUserKey)) {
						news.setToUserName(xmlPullParser.nextText());
					} else if (node.equalsIgnoreCase(fromUserKey)) {
						news.setFromUserName(xmlPullParser.nextText());
					} else if (node.equalsIgnoreCase(createTimeKey)) {
						String time = xmlPullParser.nextText();
						news.setCreateTime(Integer.valueOf(time));
					} else if (node.equalsIgnoreCase(itemKey)) {
						// Each item start tag begins a new article. Field tags before any item
						// find no article, and the resulting exception returns the message parsed
						// so far.
						article = news.new ArticleItem();
					} else if (node.equalsIgnoreCase(titleKey)) {
						String title = xmlPullParser.nextText();
						article.setTitle(title);
						if (TextUtils.isEmpty(news.getDisplayContent()))
							news.setDisplayContent(title);
					} else if (node.equalsIgnoreCase(descriptionKey)) {
						String description = xmlPullParser.nextText();
						article.setDescription(description);
					} else if (node.equalsIgnoreCase(picUrlKey)) {
						String picurl = xmlPullParser.nextText();
						article.setPicUrl(picurl);
					} else if (node.equalsIgnoreCase(urlKey)) {
						String url = xmlPullParser.nextText();
						article.setUrl(url);
					}
					break;
				case XmlPullParser.END_TAG:
					String endnode = xmlPullParser.getName();
					// An article is added only at its item end tag, so a truncated document drops
					// the unfinished item.
					if (endnode.equalsIgnoreCase(itemKey)) {
						news.addArticle(article);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			return news;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return news;
	}
}
