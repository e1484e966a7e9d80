package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of getbalance.json, also reused for getemployeeinfo.json. Sent as JSON; the keys are the
 * getter names.
 */
public class BalanceRequest extends CommRequest {

	private String companyNo;

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}
}
