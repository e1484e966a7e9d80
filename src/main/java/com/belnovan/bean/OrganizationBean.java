package com.belnovan.bean;

/**
 * One node of the org JSON. objects is kept as its JSON text, so the walkers in SystemUtils can
 * parse it again as groups or as detail objects. The getters return the raw values, null included.
 */
public class OrganizationBean {
	private String type;
	private String name;
	private String avatar;
	private String position;
	private String objects;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getObjects() {
		return objects;
	}

	public void setObjects(String objects) {
		this.objects = objects;
	}
}
