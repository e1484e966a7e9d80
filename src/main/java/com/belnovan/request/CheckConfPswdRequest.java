package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of checkConfPswd.json. Sent as JSON; the keys are the getter names.
 */
public class CheckConfPswdRequest extends CommRequest {

	private String conf_uuid;
	private String pswd;

	public CheckConfPswdRequest(String conf_uuid, String pswd) {
		this.conf_uuid = conf_uuid;
		this.pswd = pswd;
	}

	public String getConf_uuid() {
		return conf_uuid;
	}

	public String getPswd() {
		return pswd;
	}
}
