package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of callback.json: the own account to ring back and the number to connect it to. Sent as
 * JSON; the keys are the getter names.
 */
public class CallBkRequest extends CommRequest {

	private String caller;
	private String callee;

	public String getCaller() {
		return caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public String getCallee() {
		return callee;
	}

	public void setCallee(String callee) {
		this.callee = callee;
	}
}
