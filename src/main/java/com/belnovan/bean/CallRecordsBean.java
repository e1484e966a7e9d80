/*
 * Holds one call-record entry: an int answered flag, a call time and the contact's Selfbean, which
 * starts as an empty Selfbean instead of null.
 */
package com.belnovan.bean;

import com.belnovan.util.BaseUntil;

public class CallRecordsBean {

    private int isAnswer;
    private String callTime;
    private Selfbean mSelfbean=new Selfbean();


    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getCallTime() {
        // The stored time goes through BaseUntil.stringNoNull on every read, while the setter
        // keeps the raw value.
        return BaseUntil.stringNoNull(callTime);
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public Selfbean getmSelfbean() {
        return mSelfbean;
    }

    public void setmSelfbean(Selfbean mSelfbean) {
        this.mSelfbean = mSelfbean;
    }
}
