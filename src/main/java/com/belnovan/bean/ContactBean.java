/*
 * One class serves both phone-book and call-log entries, and each kind fills only its own fields.
 * The others keep their defaults, 0 or null. ContactBase removes spaces from numbers before
 * setting them, and the setters here store values as given.
 */
package com.belnovan.bean;

/**
 * One phone-book entry or one call-log entry, as read by ContactBase. Call-log entries fill stamp
 * (epoch millis as text), duration ("HH:mm:ss") and type (CallLog.Calls: 1 in, 2 out, 3 missed).
 */
public class ContactBean {
	/**
	 * ContactBase puts the call row's _ID here for call-log entries, so for those entries this is
	 * not a contact id.
	 */
	private int contactID;
	private String contactName;
	private String number;
	/**
	 * 0 means no photo; ContactBase then leaves contactPhoto null and sets it only when this is
	 * above 0.
	 */
	private long photoID;
	/**
	 * Holds the contact's content URI as text, not the image data, so the photo must be loaded
	 * from that URI.
	 */
	private String contactPhoto;
	private int contactType;
	private String sortLetters;
	private String context;
	private String stamp;
	private String duration;
	/**
	 * Read by ContactBase from CallLog.Calls.TYPE; it is set separately from contactType.
	 */
	private int type;

	public int getContactID() {
		return contactID;
	}

	public void setContactID(int contactID) {
		this.contactID = contactID;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public long getPhotoID() {
		return photoID;
	}

	public void setPhotoID(long photoID) {
		this.photoID = photoID;
	}

	public String getContactPhoto() {
		return contactPhoto;
	}

	public void setContactPhoto(String contactPhoto) {
		this.contactPhoto = contactPhoto;
	}

	public int getContactType() {
		return contactType;
	}

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getStamp() {
		return stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
