/*
 * Rewrites [/code] emoticon tags in message text. A tag whose code is a key of
 * EmoticonUtil.faceNameToResId becomes an img element or the [表情] placeholder, and other tags stay
 * as they are.
 */
package com.cyroza.ecloud.utils;

import com.cyroza.ecloud.model.EmoticonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmojiParser {
	public static String replaceEmojiTagsWithImages(String text) {
		HashMap<String, String> replaceText = new HashMap<String, String>();
		
		Pattern e = Pattern.compile("\\[/[^\\]]+]");
		Matcher m = e.matcher(text);
		boolean result = m.find();
		
		// Distinct tags are collected in the map first, and then String.replace swaps every
		// occurrence, so a repeated tag is handled once. For example, two [/smile] tags both
		// become <img src="smile"/>.
		while (result) {
			String code = m.group();
			String emojiCode = EmojiParser.extractEmojiCode(code);
			
			if (EmoticonUtil.faceNameToResId.containsKey(emojiCode)) {
				replaceText.put(code, "<img src=\"" + emojiCode + "\"/>");
			}
			
			result = m.find();
		}
		
		Iterator<String> it = replaceText.keySet().iterator();
		while (it.hasNext()) {
			String emoticon = it.next();
			String emote = replaceText.get(emoticon);
			text = text.replace(emoticon, emote);
		}
		
		return text;
	}
	
	/**
	 * Returns the text between [/ and the closing bracket. A tag containing whitespace does not
	 * match, so the whole tag is returned and fails the lookup.
	 */
	private static String extractEmojiCode(String rawEmoji) {
		Pattern e = Pattern.compile("\\[/(\\S*?)]");
		Matcher m = e.matcher(rawEmoji);
		
		if (m.find()) {
			return m.group(1);
		} else {
			return rawEmoji;
		}
	}
	
	public static String replaceEmojiTagsWithText(String text) {
		HashMap<String, String> replaceText = new HashMap<String, String>();
		
		Pattern e = Pattern.compile("\\[/[^\\]]+]");
		Matcher m = e.matcher(text);
		boolean result = m.find();
		
		while (result) {
			String code = m.group();
			String emojiCode = EmojiParser.extractEmojiCode(code);
			
			if (EmoticonUtil.faceNameToResId.containsKey(emojiCode)) {
				replaceText.put(code, "[表情]");
			}
			
			result = m.find();
		}
		
		Iterator<String> it = replaceText.keySet().iterator();
		while (it.hasNext()) {
			String emoticon = it.next();
			String emote = replaceText.get(emoticon);
			text = text.replace(emoticon, emote);
		}
		
		return text;
	}
}
