package com.cyroza.ecloud.utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * utility class for working with bbcode-like tags inside html
 */
public final class BbcodeUtils
{

	/**
	 * Greedy groups make each find take the last "[/" on a line and run to the last "]" after it,
	 * so tags convert right to left. Example: "a[/x]b[/y]c" first yields src "y", then the
	 * recursion turns "[/x]" into an image. "." stops at line breaks, so a match never spans
	 * lines.
	 */
	private final static String CLOSE_TAG_PATTERN = "(.*)\\[/(.*)\\](.*)";
	private static final String HASH_TAG_PATTERN = "(.*)\\[#(.*)\\](.*)";


    /**
     * removes &lt;tagName ...&gt; from html
     */
    public static String removeTag(String html, String tagName)
    {
        // tagName is inserted as regex text, not quoted. At least one whitespace must follow it,
        // so a bare "<br>" stays, and closing tags are never matched.
        String regex = "<\\s*" + tagName + "\\s+([^>]*)\\s*>";
        Matcher matcher = Pattern.compile(regex).matcher(html);
        StringBuffer sb = new StringBuffer();
        boolean result = matcher.find();
        // Loop through and create a new String
        // with the replacements
        while (result) {
            matcher.appendReplacement(sb, "");
            result = matcher.find();
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * tries to find &lt;img ... /&gt; tags within the given html
     *
     * @return hash map containing the start position of the tag and the tag itself
     */
    public static HashMap<Integer, String> findImgTags(String html)
    {
        HashMap<Integer, String> result = new HashMap<Integer, String>();

        final String regex = "<\\s*img\\s+([^>]+)\\s*>";
        Matcher matcher = Pattern.compile(regex).matcher(html);
        boolean iscont = matcher.find();
        while (iscont) {
        	String group = matcher.group();
            // Start offsets are distinct per match, so no tag overwrites another. The HashMap
            // keeps no document order.
            result.put(matcher.start(), group);
            iscont = matcher.find();
        }

        return result;
    }

    /**
     * returns the src of a &lt;img&gt; tag
     *
     * @return src value or empty string
     */
    public static String getImgSrc(String imgTag)
    {
        // Only src values made of word characters, '/', '-' and '.' match. A value containing ':'
        // or '?' returns "".
        final String regex = "<img[^>]*src\\s*=\\s*['\"]([\\w/\\-\\.]*)['\"][^>]*";
        Matcher matcher = Pattern.compile(regex).matcher(imgTag);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "";
    }

    /**
     * searches for a specified tag within the given xhtml, serach for an attribute within the tag and
     * exchanges the tag and its attribute with the given replacementBefore, tagAttributeValue, replacementAfter.
     * If the attribute value contains a ".", "[#" is used instead of replacementBefore.
     *
     * example: xhtml = "<img src="test" />", tag="img", attribute="src"
     * replacementBefore = "{start}", replacementAfter = "{end}"
     * result: {start}test{end}
     */
    public static String rewriteAttributeTags(String xhtml, String tagName, String attribute, String replacementBefore, String replacementAfter)
    {
        String result = xhtml;

        String regex = "<\\s*" + tagName + "\\s+([^>]*)\\s*>";
        // The attribute must be double-quoted with no spaces around '=', or it is not found.
        String regex2 = attribute + "=\"([^\"]+)\"";
        Pattern p = Pattern.compile(regex);
        Pattern p2 = Pattern.compile(regex2);
        Matcher matcher = p.matcher(result);
        StringBuffer sb = new StringBuffer();
        boolean result2 = matcher.find();
        // Loop through and create a new String
        // with the replacements
        while (result2) {
            StringBuffer sb2 = new StringBuffer();
            String pathGroup = matcher.group(1);
            Matcher matcher2 = p2.matcher(pathGroup);
            // If the tag lacks the attribute, sb2 stays empty and the whole tag disappears from
            // the output.
            if (matcher2.find()) {
            	String path = matcher2.group(1);
            	String bbcodeRepBefore = replacementBefore;
            	if(path.contains(".")){
            		bbcodeRepBefore = "[#";
            	}
                matcher2.appendReplacement(sb2, bbcodeRepBefore + Matcher.quoteReplacement(path) + replacementAfter);
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(sb2.toString()));
            result2 = matcher.find();
        }
        matcher.appendTail(sb);
        result = sb.toString();
        
        return result;
    }
    
    /**
     * converts all [/src] tags in the XHTML to &lt;img src="src"/&gt; tags
     */
public static String convertSlashTags(String xhtml){
	Pattern pt = Pattern.compile(CLOSE_TAG_PATTERN);
	Matcher mr = pt.matcher(xhtml);
	if(mr.find()){
		String befor = mr.group(1);
		String imgTag = mr.group(2);
		String after = mr.group(3);
		xhtml = befor + "<img src=\""+escapeAttribute(imgTag)+"\"/>"
				+ after;
		// Each pass removes one "[/" and adds none, so the recursion ends. Depth grows by one call
		// per remaining tag.
		xhtml = convertSlashTagsRecursive(xhtml, pt);
	}
	return xhtml;
}

/**
 * Replaces every match of the given regex (three groups: before, src, after)
 * with before + &lt;img src="src"/&gt; + after.
 * @param tag regex string
 */
public static String convertTagsToImg(String xhtml, String tag) {
	Pattern pt = Pattern.compile(tag);
	Matcher mr = pt.matcher(xhtml);
	if(mr.find()){
		String befor = mr.group(1);
		String imgTag = mr.group(2);
		String after = mr.group(3);
		xhtml = befor + "<img src=\""+escapeAttribute(imgTag)+"\"/>"
				+ after;
		xhtml = convertSlashTagsRecursive(xhtml, pt);
	}
	return xhtml;
}

/**
 * This method is used to recursive {@link #convertSlashTags(String)}.
 * @param xhtml xhtml string
 * @param pt regex pattern
 * @return Returns string.
 */
private static String convertSlashTagsRecursive(String xhtml, Pattern pt){
	Matcher mr = pt.matcher(xhtml);
	if(mr.find()){
		String befor = mr.group(1);
		String imgTag = mr.group(2);
		String after = mr.group(3);
		xhtml = befor + "<img src=\""+escapeAttribute(imgTag)+"\"/>"
				+ after;
		xhtml = convertSlashTagsRecursive(xhtml, pt);
	}
	return xhtml;
}

/**
 * Encodes double quotes so the value stays within a double-quoted attribute.
 */
private static String escapeAttribute(String value) {
	// Only double quotes are encoded. '<', '>' and '&' pass through unchanged.
	return value.replace("\"", "&quot;");
}

	/**
     * Strips away all HTML elements except br and img tags.
     */
    public static String stripHtmlTags(String html) {
		// The lookahead checks only the leading letters, so "<bright>" and "<imgx>" survive while
		// "</img>" and "<b>" are removed.
		Pattern tag = Pattern.compile("<(?!br|img)[^>]+>");
    	return tag.matcher(html).replaceAll("").trim();
    }

	/**
	 * Strips away all [#...] tags.
	 */
	public static String stripHashTags(String imgSrc) {
		Pattern tag = Pattern.compile(HASH_TAG_PATTERN);
		String displayTxt = imgSrc;
		Matcher mr = tag.matcher(displayTxt);
		if(mr.find()){
			String befor = mr.group(1);
			String inlineTag = mr.group(2);
			String after = mr.group(3);
			// Same greedy rule as the slash tags: "a[#x]b]c" becomes "ac".
			displayTxt = befor + after;
			displayTxt = stripHashTagsRecursive(displayTxt, tag);
		}
		return displayTxt;
	}

	/**
	 * This method is used to recursive {@link #stripHashTags(String)}.
	 * @param imgSrc xhtml string
	 * @param pt regex pattern
	 * @return Returns string.
	 */
	private static String stripHashTagsRecursive(String imgSrc, Pattern pt) {
		Matcher mr = pt.matcher(imgSrc);
		if(mr.find()){
			String befor = mr.group(1);
			String inlineTag = mr.group(2);
			String after = mr.group(3);
			imgSrc = befor + after;
			imgSrc = stripHashTagsRecursive(imgSrc, pt);
		}
		return imgSrc;
	}


	/**
	 * 解析图片的短格式 [#...]。<br/>
	 * @return 返回原格式。
	 */
	public static String unwrapHashTags(String displayTxt) {
		String hastag ="\\[#[^\\]]+]";
		Pattern pattern = Pattern.compile(hastag);
		Matcher matcher = pattern.matcher(displayTxt);
		// Map keys collapse repeated tags, so each distinct tag is converted once. String.replace
		// then swaps every literal occurrence.
		HashMap<String,String> tagKeys = new HashMap<String,String>();
		while(matcher.find()){
			String bbcodeTag = matcher.group();
			tagKeys.put(bbcodeTag, convertTagsToImg(bbcodeTag,HASH_TAG_PATTERN));
		}
		for(String key : tagKeys.keySet()){
			String val = tagKeys.get(key);
			displayTxt = displayTxt.replace(key, val);
		}
		return displayTxt;
	}
	
	/**
	 * 解析图片的短格式 [/...]。<br/>
	 * @return 返回原格式。
	 */
	public static String unwrapSlashTags(String displayTxt) {
		String hastag ="\\[/[^\\]]+]";
		Pattern pattern = Pattern.compile(hastag);
		Matcher matcher = pattern.matcher(displayTxt);
		HashMap<String,String> tagKeys = new HashMap<String,String>();
		while(matcher.find()){
			String bbcodeTag = matcher.group();
			tagKeys.put(bbcodeTag, convertTagsToImg(bbcodeTag,CLOSE_TAG_PATTERN));
		}
		for(String key : tagKeys.keySet()){
			String val = tagKeys.get(key);
			displayTxt = displayTxt.replace(key, val);
		}
		return displayTxt;
	}  
}
