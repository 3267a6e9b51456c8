/*
 * Produces MD5 digests as hex text, for strings through md5 and verify and for files through
 * fileMd5. String digests go through toHex and byteToHex and give 32 uppercase hex digits. fileMd5
 * goes through BigInteger and gives 32 lowercase digits, so the two outputs are not equal as
 * strings.
 */
package com.cyroza.ecloud.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * MD5加密工具包
 * 
 */
public final class Md5Util {

	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

	/**
	 * 以md5加密一个字符串
	 * 
	 * @return 加密后的字符串
	 */
	public static String md5(String s) {
		return md5Hex(s);
	}

	/**
	 * 检验加密字符串是否匹配
	 * 
	 * @return 是否匹配
	 */
	public static boolean verify(String encrypted, String s) {
		return encrypted.equals(md5Hex(s));
	}

	/**
	 * 获取MD5加密后的hex码
	 */
	private static String md5Hex(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = null;
			if (str != null) {
				// getBytes uses the platform charset, so the digest of non-ASCII text depends on
				// that setting.
				md.update(str.getBytes());
				digest = md.digest();
				return toHex(digest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for a null input or when MD5 is unavailable; verify then compares against null
		// and returns false.
		return null;
	}

	/**
	 * 字节数组转化为HEX字节
	 */
	private static String toHex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(byteToHex(b[i]));
		}
		return sb.toString();
	}

	/**
	 * byte转换成hex
	 */
	private static String byteToHex(byte b) {
		// Maps the signed byte to 0–255, e.g. -1 becomes 255, which gives "F" and "F".
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return HEX_DIGITS[d1] + HEX_DIGITS[d2];
	}
	
	public static String getUniqueId() {
		return com.sina.weibo.sdk.e.i.a();	 	
	}
	
	 public static String fileMd5(File file) {
		  String md5String = null;
		  // Returns null for directories, for missing files and after any read error.
		  if (file.isFile()) {
		   byte[] buffer = new byte[1024];//缓冲区
		   MessageDigest digest = null;//指定MD5加密算法 
		   
		   FileInputStream in = null;
		   int len;
		   try {
		    digest = MessageDigest.getInstance("MD5");
		    in = new FileInputStream(file);
		    while ((len = in.read(buffer, 0, 1024)) != -1) {//读取文件流
		     digest.update(buffer, 0, len);//加密流信息
		    }
		    in.close();
		   } catch (Exception e) {
		    e.printStackTrace();
		    return md5String;
		   }
		   
		   // Signum 1 makes the digest a positive number, so a first byte of 0xFF does not turn it
		   // negative.
		   BigInteger bigInteger = new BigInteger(1, digest.digest());
		   md5String = bigInteger.toString(16);//获取加密结果,toString(16)是转换成16进制
		   
		   do {
		    // E.g. a digest whose first byte is 0x0A prints as 31 digits starting "a", so one zero
		    // is put in front.
		    if (md5String.length() < 32) {//BigInteger会省略前导零,补足32位
		     md5String = "0" + md5String;
		    } else break;
		   } while (true);
		  }
		  return md5String;
		 }
}
