package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of getConfMemberList.json. Sent as JSON; the keys are the getter names.
 */
public class ConfMemberListRequest extends CommRequest {

	private String conf_uuid;

	public ConfMemberListRequest(String conf_uuid) {
		this.conf_uuid = conf_uuid;
	}

	public String getConf_uuid() {
		return conf_uuid;
	}
}
