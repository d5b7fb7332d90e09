/*
 * Two helpers copy a string character by character and insert a space after certain characters.
 * Both throw on null input through toCharArray.
 */
package com.example.tools;

public class StringTool {
	
	
	/**
	 * 在中文标点后追加一个空格
	 * @param input-String. 原字符串
	 * @return 处理后的字符串
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < c.length; i++) {
			// Only these ten full-width punctuation marks get a following space, so "好，的" becomes
			// "好， 的".
			if(c[i]=='、'||c[i]=='，'||c[i]=='。'||c[i]=='！'||c[i]=='：'||c[i]=='；'||c[i]=='“'||c[i]=='”'||c[i]=='（'||c[i]=='）'){
				sb.append(c[i]+" ");
			}else{
			sb.append(c[i]);
			}
		}
		return sb.toString();
	}
	public static String ToS(String input) {
		char[] c = input.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < c.length; i++) {
			// Each apostrophe gets a following space, so "it's" becomes "it' s".
			if(c[i]=='\''){
				sb.append(c[i]+" ");
			}else{
			sb.append(c[i]);
			}
		}
		return sb.toString();
	}
}
