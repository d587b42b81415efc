package com.welteno.fleemojis.free.beam;

/**
 * One fleemoji code found in a text: its code and where it starts and ends.
 */
public class UnicodeBean {

	private int startPoint;
	private int endPoint;
	private String strUnicode;

	public int getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(int startPoint) {
		this.startPoint = startPoint;
	}

	public int getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(int endPoint) {
		this.endPoint = endPoint;
	}

	public String getStrUnicode() {
		return strUnicode;
	}

	public void setStrUnicode(String strUnicode) {
		this.strUnicode = strUnicode;
	}
}
