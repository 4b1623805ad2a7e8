/*
 * Holds a time string, a second time string and a chosen flag. The only constructor takes all
 * three, so no instance exists without them, and the setters replace them afterwards.
 */
package com.lorrilio.castle.goldencastle.entity;

public class TimeInfo {
	
	private String time;
	private String urplusTime;
	private boolean isChoiced;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public TimeInfo(String time, String urplusTime,boolean isChoiced) {
		this.time = time;
		this.urplusTime = urplusTime;
		this.isChoiced = isChoiced;
	}

	public String getUrplusTime() {
		return urplusTime;
	}

	public void setUrplusTime(String urplusTime) {
		this.urplusTime = urplusTime;
	}

	public boolean isChoiced() {
		return isChoiced;
	}

	public void setChoiced(boolean choiced) {
		isChoiced = choiced;
	}
}
