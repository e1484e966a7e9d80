package com.belnovan.bean;

import java.util.List;

/**
 * One row of the org tree: a group or a person, with its children. It carries the detail fields
 * of EmployeeDetailBase too, so a person's phone and SIP details survive the JSON round trip
 * through this class.
 */
public class TreeOrgBean extends EmployeeDetailBase {
	private String name;
	private String avatar;
	private String position;
	private int level;
	private List<TreeOrgBean> objects;
	private boolean expanded;
	private boolean parent;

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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public List<TreeOrgBean> getObjects() {
		return objects;
	}

	public void setObjects(List<TreeOrgBean> objects) {
		this.objects = objects;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isParent() {
		return parent;
	}

	public void setParent(boolean parent) {
		this.parent = parent;
	}
}
