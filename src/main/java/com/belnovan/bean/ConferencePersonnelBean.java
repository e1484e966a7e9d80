/*
 * Serializable entry for one conference participant. It combines a Selfbean profile, which starts
 * as an empty instance, the number to call, the id of the conference record it belongs to, and a
 * boolean flag that starts false.
 */
package com.belnovan.bean;

import java.io.Serializable;

public class ConferencePersonnelBean implements Serializable {

    private Selfbean mSelfbean = new Selfbean();
    private String callnumber;
    /**
     * The boxed Integer stays null until set, so unboxing it before then throws a
     * NullPointerException.
     */
    private Integer conference_record_id;
    private boolean flong = false;


    public String getCallnumber() {
        return callnumber;
    }

    public void setCallnumber(String callnumber) {
        this.callnumber = callnumber;
    }

    public boolean isFlong() {

        return flong;
    }

    public void setFlong(boolean flong) {
        this.flong = flong;
    }

    public Integer getConference_record_id() {
        return conference_record_id;
    }

    public void setConference_record_id(Integer conference_record_id) {
        this.conference_record_id = conference_record_id;
    }

    public Selfbean getmSelfbean() {
        return mSelfbean;
    }

    public void setmSelfbean(Selfbean mSelfbean) {
        this.mSelfbean = mSelfbean;
    }

}
