/*
 * Data holder for one conference room record. It uses underscore-style field names and keeps every
 * value, counts included, as a String with no parsing or validation. Unset fields read back as
 * null.
 */
package com.belnovan.bean;

public class ConfRoomList {

	private String conf_num;
	private String conf_name;
	private String pstn_number;
	/**
	 * max_members and curr_members must be parsed before they are compared, because as strings
	 * "10" sorts before "9".
	 */
	private String max_members;
	private String conf_uuid;
	private String curr_members;
	private String creator_num;
	/**
	 * The pin is stored and returned exactly as set, like every other field here.
	 */
	private String pin;
	
	
	public String getCreator_num() {
		return creator_num;
	}
	public void setCreator_num(String creator_num) {
		this.creator_num = creator_num;
	}
	public String getPin() {
		return pin;
	}
	public void setPin(String pin) {
		this.pin = pin;
	}
	
	
	public String getConf_num() {
		return conf_num;
	}
	public void setConf_num(String conf_num) {
		this.conf_num = conf_num;
	}
	public String getConf_name() {
		return conf_name;
	}
	public void setConf_name(String conf_name) {
		this.conf_name = conf_name;
	}
	public String getPstn_number() {
		return pstn_number;
	}
	public void setPstn_number(String pstn_number) {
		this.pstn_number = pstn_number;
	}
	public String getMax_members() {
		return max_members;
	}
	public void setMax_members(String max_members) {
		this.max_members = max_members;
	}
	public String getConf_uuid() {
		return conf_uuid;
	}
	public void setConf_uuid(String conf_uuid) {
		this.conf_uuid = conf_uuid;
	}
	public String getCurr_members() {
		return curr_members;
	}
	public void setCurr_members(String curr_members) {
		this.curr_members = curr_members;
	}
	
}
