/*
 * Holds a state, an uptime and a member-count string. Reads of uptime and memnum go through
 * BaseUntil.stringNoNull, while state is returned exactly as stored, null included.
 */
package com.belnovan.bean;

import com.belnovan.util.BaseUntil;

public class StatusBean {

    private String state;
    private String uptime;
    private String memnum;


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUptime() {
        return BaseUntil.stringNoNull(uptime);
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getMemnum() {
        return BaseUntil.stringNoNull(memnum);
    }

    public void setMemnum(String memnum) {
        this.memnum = memnum;
    }
}
