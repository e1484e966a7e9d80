package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of unifiedorder.json: the amount in fen and the client platform. Sent as JSON; the keys
 * are the getter names.
 */
public class WeiXinPayRequest extends CommRequest {

	private String totalFee;
	private String client;

	public WeiXinPayRequest(String totalFee, String client) {
		this.totalFee = totalFee;
		this.client = client;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public String getClient() {
		return client;
	}
}
