package com.belnovan.bean;

import java.io.Serializable;

/**
 * One person in a conference picker: the person, whether the row is clicked or selected, muted,
 * shown with a title, and the member's call status. Serializable, as it travels inside TransferTemp
 * in an Intent.
 */
public class ContactSelectBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private Selfbean selfbean = new Selfbean();
	private boolean click;
	private boolean select;
	private boolean mute;
	private boolean titleVisible;
	private int status;

	public Selfbean getSelfbean() {
		return selfbean;
	}

	public void setSelfbean(Selfbean selfbean) {
		this.selfbean = selfbean;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public boolean isTitleVisible() {
		return titleVisible;
	}

	public void setTitleVisible(boolean titleVisible) {
		this.titleVisible = titleVisible;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
