/*
 * Gathers the sign-up form for a new company as strings that the JSON serializer reads through the
 * getters. The form holds the admin name, company name, discount code, password, phone and
 * verification code. No setter validates or trims, so a field left unset stays null.
 */
package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of registerCompany.json. Sent as JSON; the keys are the getter names.
 */
public class RegisterCompanyRequest extends CommRequest {

	private String adminName;
	private String companyName;
	private String discountCode;
	private String pwd;
	private String phone;
	private String verCode;

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDiscountCode() {
		return discountCode;
	}

	public void setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Named like verCode in LoginRequest and ForgetPassWord, so all three bodies send the code
	 * under the same key.
	 */
	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}
}
