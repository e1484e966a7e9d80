/*
 * Mirrors a row of the conference_record table (record_id, conference_name_id, date, time, ctime)
 * and adds the list of participants, which has no column of its own. The accessors store and
 * return values unchanged.
 */
package com.belnovan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One held conference (a row of conference_record) with its participants. Serializable, as it
 * travels inside ConferenceNameBean in an Intent.
 */
public class ConferenceRecordBean implements Serializable {
	/**
	 * Deserializing checks this fixed id, so a serialized bean can only be read back by a class
	 * with the same value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integer: a bean that was never given an id returns null here, and unboxing that null
	 * into an int throws NullPointerException.
	 */
	private Integer record_id;
	private Integer conference_name_id;
	private String date;
	private String time;
	private String ctime;
	/**
	 * For the bean to be serialized, both the list and every ConferencePersonnelBean in it must be
	 * serializable.
	 */
	private List<ConferencePersonnelBean> conferencePersonnelBeans;

	public Integer getRecord_id() {
		return record_id;
	}

	public void setRecord_id(Integer record_id) {
		this.record_id = record_id;
	}

	public Integer getConference_name_id() {
		return conference_name_id;
	}

	public void setConference_name_id(Integer conference_name_id) {
		this.conference_name_id = conference_name_id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public List<ConferencePersonnelBean> getConferencePersonnelBeans() {
		return conferencePersonnelBeans;
	}

	public void setConferencePersonnelBeans(List<ConferencePersonnelBean> conferencePersonnelBeans) {
		this.conferencePersonnelBeans = conferencePersonnelBeans;
	}
}
