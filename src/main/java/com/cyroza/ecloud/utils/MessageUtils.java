package com.cyroza.ecloud.utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息正文中的附件标记处理. 附件(图片、文件)在正文里写作"[#名称.扩展名]"，与BbcodeUtils把带"."的
 * img src改写成的短格式相同；不带"."的"[#...]"不是附件，原样保留.
 */
public final class MessageUtils {

	private static final Pattern FILE_TAG = Pattern.compile("\\[#([^\\]]*\\.[^\\]]*)\\]");

	/**
	 * 取出正文中的附件标记，放入files(键为去掉扩展名的名称，值为"名称.扩展名")，返回去掉标记后的正文.
	 * 只有附件、没有其它文字(只剩空白)时返回"".
	 * 
	 * @param text
	 * @param files
	 * @return
	 */
	public static String extractFiles(String text, HashMap<String, String> files) {
		if (text == null)
			return null;
		Matcher matcher = FILE_TAG.matcher(text);
		StringBuffer sb = new StringBuffer();
		boolean found = false;
		while (matcher.find()) {
			String file = matcher.group(1);
			files.put(file.substring(0, file.lastIndexOf(".")), file);
			matcher.appendReplacement(sb, "");
			found = true;
		}
		if (!found)
			return text;
		matcher.appendTail(sb);
		String rest = sb.toString();
		if (rest.trim().length() == 0)
			return "";
		return rest;
	}
}
