/*
 * Holds one recharge option: a recharge amount, a give amount and a description. All three are
 * Strings, so amounts must be parsed before any arithmetic.
 */
package com.belnovan.bean;

public class RechargeAmountBean {

	private String give_amount;
	private String recharge_amount;
	private String descr;

	public String getGive_amount() {
		return give_amount;
	}

	public void setGive_amount(String give_amount) {
		this.give_amount = give_amount;
	}

	public String getRecharge_amount() {
		return recharge_amount;
	}

	public void setRecharge_amount(String recharge_amount) {
		this.recharge_amount = recharge_amount;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
}
