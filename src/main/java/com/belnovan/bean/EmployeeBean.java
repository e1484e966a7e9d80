/*
 * Plain holder for one person of the org data, with getters and setters that store values
 * unchanged. The person's contact details are held in objects, each carrying its own type, so a
 * caller looks through that list for the kind it needs.
 */
package com.belnovan.bean;

import java.util.List;

/**
 * A person of the org tree (or the "self" JSON). A null objects list means the person has no
 * details yet, i.e. is not activated.
 */
public class EmployeeBean {
	private String name;
	private String position;
	private String avatar;
	private String type;
	private String compName;
	private String compNo;
	/**
	 * An int, so it is 0 when never set.
	 */
	private int level;
	/**
	 * Nothing here creates the list, so callers must check for null before going through it.
	 */
	private List<EmployeeDetailBase> objects;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getCompNo() {
		return compNo;
	}

	public void setCompNo(String compNo) {
		this.compNo = compNo;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public List<EmployeeDetailBase> getObjects() {
		return objects;
	}

	public void setObjects(List<EmployeeDetailBase> objects) {
		this.objects = objects;
	}
}
