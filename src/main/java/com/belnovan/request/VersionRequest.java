package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of checkversion.json. Sent as JSON; the keys are the getter names.
 */
public class VersionRequest extends CommRequest {

	private String currversion;
	private String apptype;

	public String getCurrversion() {
		return currversion;
	}

	public void setCurrversion(String currversion) {
		this.currversion = currversion;
	}

	public String getApptype() {
		return apptype;
	}

	public void setApptype(String apptype) {
		this.apptype = apptype;
	}
}
