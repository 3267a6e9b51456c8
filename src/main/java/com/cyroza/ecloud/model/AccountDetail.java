package com.cyroza.ecloud.model;

/**
 * Download configuration from the account-info reply: six flag bytes, three URL and file-name
 * pairs (text1/text2 the session list, text3/text4 the notice list, text5/text6 the record list)
 * and three numbers.
 */
public class AccountDetail {

	public byte code1;
	public byte code2;
	public byte code3;
	public byte code4;
	public byte code5;
	public byte code6;

	public String text1;
	public String text2;
	public String text3;
	public String text4;
	public String text5;
	public String text6;

	public int num1;
	public int num2;
	public int num3;
}
