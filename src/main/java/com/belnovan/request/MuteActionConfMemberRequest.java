package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of muteActionConfMember.json: action is "mute" or "unmute". Sent as JSON; the keys are the
 * getter names.
 */
public class MuteActionConfMemberRequest extends CommRequest {

	private String conf_uuid;
	private String members;
	private String action;

	public MuteActionConfMemberRequest(String conf_uuid, String members, String action) {
		this.conf_uuid = conf_uuid;
		this.members = members;
		this.action = action;
	}

	public String getConf_uuid() {
		return conf_uuid;
	}

	public String getMembers() {
		return members;
	}

	public String getAction() {
		return action;
	}
}
