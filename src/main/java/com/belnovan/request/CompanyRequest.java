package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of getcompanyinfo.json (and of getcontacts.json, sent empty). Sent as JSON; the keys are
 * the getter names.
 */
public class CompanyRequest extends CommRequest {

	private String companyNo;

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}
}
