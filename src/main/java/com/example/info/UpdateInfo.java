/*
 * Carries an edition number, its explanation text and a URL, all as raw strings; nothing here
 * compares editions or parses the URL.
 */
package com.example.info;

public class UpdateInfo {
	private String EditionNum;
	private String EditionExp;
	private String UrlStr;

	public String getEditionNum() {
		return EditionNum;
	}

	public void setEditionNum(String editionNum) {
		EditionNum = editionNum;
	}

	public String getEditionExp() {
		return EditionExp;
	}

	public void setEditionExp(String editionExp) {
		EditionExp = editionExp;
	}

	public String getUrlStr() {
		return UrlStr;
	}

	public void setUrlStr(String urlStr) {
		UrlStr = urlStr;
	}

}
