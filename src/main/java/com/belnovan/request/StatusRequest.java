package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of getconfstate.json. Sent as JSON; the keys are the getter names.
 */
public class StatusRequest extends CommRequest {

	private String confno;

	public String getConfno() {
		return confno;
	}

	public void setConfno(String confno) {
		this.confno = confno;
	}
}
