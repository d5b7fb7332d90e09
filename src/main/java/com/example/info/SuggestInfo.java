/*
 * Holds one question and its answer, each with its own date. The dates stay as strings, and
 * nothing checks their order or that an answer date exists only when an answer does.
 */
package com.example.info;

public class SuggestInfo {
	private String Quescontent;
	private String QuesDate;
	private String Answcontent;
	private String AnswDate;

	public String getQuescontent() {
		return Quescontent;
	}

	public void setQuescontent(String quescontent) {
		Quescontent = quescontent;
	}

	public String getQuesDate() {
		return QuesDate;
	}

	public void setQuesDate(String quesDate) {
		QuesDate = quesDate;
	}

	public String getAnswcontent() {
		return Answcontent;
	}

	public void setAnswcontent(String answcontent) {
		Answcontent = answcontent;
	}

	public String getAnswDate() {
		return AnswDate;
	}

	public void setAnswDate(String answDate) {
		AnswDate = answDate;
	}

}
