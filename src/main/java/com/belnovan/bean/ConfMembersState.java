/*
 * Plain holder for one conference member's state. Every field, the muted flag and the join time
 * included, is a String stored and returned unchanged with no checks, and fields stay null until
 * set.
 */
package com.belnovan.bean;

public class ConfMembersState {
	private String memnum;
	private String empName;
	private String callNumber;
	private String state;
	/**
	 * Because muted and state are text, callers compare string values instead of booleans or enum
	 * constants.
	 */
	private String muted;
	private String joinTime;

	public String getMemnum() {
		return memnum;
	}

	public void setMemnum(String memnum) {
		this.memnum = memnum;
	}

	public String getEmpName() {
		return empName;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public String getCallNumber() {
		return callNumber;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMuted() {
		return muted;
	}

	public void setMuted(String muted) {
		this.muted = muted;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}
}
