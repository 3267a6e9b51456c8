/*
 * String helpers for formatting numbers and for measuring or shortening text for display.
 */
package com.cyroza.ecloud.utils;

import java.text.DecimalFormat;

/**
 * 字符串处理工具类
 * */
public class StringUtils {
	
	/**
	 * 格式化保留两位小数
	 * */
	public static String formatDecimal(double d){
		// The pattern always gives two decimals and a leading zero, so 0.5 becomes "0.50";
		// rounding follows DecimalFormat's default HALF_EVEN mode.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(d);
	}
	
	/**
	 * 省略符，只截取前n个字符，然后在后面加..
	 * */
	public static String ellipsize(int n,String s){
		if (s!=null && s.length()>n) {
			// With n = 3, "abcdef" becomes "abc.."; null, and strings of length n or less, come
			// back unchanged.
			s = s.substring(0, n)+"..";
		}
		return s;
	}
	
	/**
	 * 中文为3个长度，英文为1个长度
	 * */
	public static int getDisplayLength(String string){
		int length = 0;
		if (string!=null && string.length()!=0) {
			char[] chars = string.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// Any char above 255 counts as 3, so "a中" gives 4; counting is per UTF-16 char, so
				// a surrogate pair counts as 6.
				length += ((int)chars[i]>255?3:1);
			}
		}
		return length;
	}
	
	/**
	 * 中文为2个长度，英文为1个长度
	 * */
	public static int getByteLength(String string){
		int length = 0;
		if (string!=null && string.length()!=0) {
			char[] chars = string.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// Same per-char rule with weight 2, so "a中" gives 3.
				length += ((int)chars[i]>255?2:1);
			}
		}
		return length;
	}
	
}
