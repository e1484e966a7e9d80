/*
 * Holds the settings that setdndtransfer.json sends, as seven plain strings that the JSON
 * serializer reads through the getters. Nothing here checks, trims or defaults a value, so any
 * field whose setter is never called stays null, and the setters may be called in any order before
 * the body is sent.
 */
package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of setdndtransfer.json: the two switches ("YES"/"NO") and the transfer numbers. Sent as
 * JSON; the keys are the getter names.
 */
public class CallInRequest extends CommRequest {

	private String xfersetting;
	private String customSetting;
	private String xferTo;
	private String noAnswerTo;
	private String noResponseTo;
	private String wlanTo;
	private String busyTo;

	/**
	 * The getter name becomes the JSON key the server receives, so renaming it, even just fixing
	 * the casing of xfersetting, changes the request.
	 */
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

	public String getNoAnswerTo() {
		return noAnswerTo;
	}

	public void setNoAnswerTo(String noAnswerTo) {
		this.noAnswerTo = noAnswerTo;
	}

	public String getNoResponseTo() {
		return noResponseTo;
	}

	public void setNoResponseTo(String noResponseTo) {
		this.noResponseTo = noResponseTo;
	}

	public String getWlanTo() {
		return wlanTo;
	}

	public void setWlanTo(String wlanTo) {
		this.wlanTo = wlanTo;
	}

	public String getBusyTo() {
		return busyTo;
	}

	public void setBusyTo(String busyTo) {
		this.busyTo = busyTo;
	}
}
