package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of inviteConfMember.json and kickConfMember.json: members is a ','-list (invite), or a
 * memnum or "all" (kick); caller is the inviter's SIP account. Sent as JSON; the keys are the
 * getter names.
 */
public class InviteOrKickConfMemberRequest extends CommRequest {

	private String conf_uuid;
	private String members;
	private String caller;

	public InviteOrKickConfMemberRequest(String conf_uuid, String members) {
		this.conf_uuid = conf_uuid;
		this.members = members;
	}

	public InviteOrKickConfMemberRequest(String conf_uuid, String members, String caller) {
		this.conf_uuid = conf_uuid;
		this.members = members;
		this.caller = caller;
	}

	public String getConf_uuid() {
		return conf_uuid;
	}

	public String getMembers() {
		return members;
	}

	public String getCaller() {
		return caller;
	}
}
