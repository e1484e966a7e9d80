/*
 * Snapshot of one call, built by MidevelDevice.getCalls: the remote user name, the call state,
 * conference membership and duration. Only the user name and state can be changed later.
 */
package org.midevel;

import org.linphone.core.LinphoneCall;

public class AllCall {

    private String sip;        //sip账号
    private LinphoneCall.State state;    //通话状态
    private boolean isInConference;    //是否在会议中
    /**
     * Copied from the call's duration when the snapshot is built, so it does not advance
     * afterwards.
     */
    private int duration;

    public AllCall(String sip, LinphoneCall.State state, boolean isInConference,int duration) {
        this.sip = sip;
        this.state = state;
        this.isInConference = isInConference;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isInConference() {
        return isInConference;
    }

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public LinphoneCall.State getState() {
        return state;
    }

    public void setState(LinphoneCall.State state) {
        this.state = state;
    }
}
