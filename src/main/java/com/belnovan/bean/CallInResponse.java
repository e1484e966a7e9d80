/*
 * Plain data holder with eight String fields, each with a getter and setter that store and return
 * the value unchanged. Nothing here checks or converts a value, and a field that was never set
 * stays null.
 */
package com.belnovan.bean;

/**
 * Reply of getdndtransfer.json: the call-in switches ("YES"/"NO") and transfer numbers, all top-level keys.
 */
public class CallInResponse {

	/**
	 * Kept as text, so a caller compares strings rather than numbers.
	 */
	private String statusCode;
	private String xfersetting;
	private String customSetting;
	private String xferTo;
	private String wlanTo;
	private String noAnswerTo;
	private String busyTo;
	private String noResponseTo;

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getXfersetting() {
		return xfersetting;
	}

	public void setXfersetting(String xfersetting) {
		this.xfersetting = xfersetting;
	}

	public String getCustomSetting() {
		return customSetting;
	}

	public void setCustomSetting(String customSetting) {
		this.customSetting = customSetting;
	}

	public String getXferTo() {
		return xferTo;
	}

	public void setXferTo(String xferTo) {
		this.xferTo = xferTo;
	}

	public String getWlanTo() {
		return wlanTo;
	}

	public void setWlanTo(String wlanTo) {
		this.wlanTo = wlanTo;
	}

	public String getNoAnswerTo() {
		return noAnswerTo;
	}

	public void setNoAnswerTo(String noAnswerTo) {
		this.noAnswerTo = noAnswerTo;
	}

	public String getBusyTo() {
		return busyTo;
	}

	public void setBusyTo(String busyTo) {
		this.busyTo = busyTo;
	}

	public String getNoResponseTo() {
		return noResponseTo;
	}

	public void setNoResponseTo(String noResponseTo) {
		this.noResponseTo = noResponseTo;
	}
}
