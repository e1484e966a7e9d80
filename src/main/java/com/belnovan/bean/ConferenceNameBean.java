/*
 * Serializable record that links a name and its id to a time string, a phone string and a list of
 * ConferenceRecordBean entries. The accessors store and return references directly, so the list is
 * shared with whoever set it.
 */
package com.belnovan.bean;

import java.io.Serializable;
import java.util.List;

public class ConferenceNameBean implements Serializable {

    /**
     * The id is a boxed Integer that stays null until set, so unboxing it to an int before then
     * throws a NullPointerException.
     */
    private Integer name_id;
    private String name;

    private String newtime;
    /**
     * Java serialization of this bean also writes this list and every element in it.
     */
    private List<ConferenceRecordBean> conferenceRecordBeans;
    private String selfPhone;

    public List<ConferenceRecordBean> getConferenceRecordBeans() {
        return conferenceRecordBeans;
    }

    public void setConferenceRecordBeans(List<ConferenceRecordBean> conferenceRecordBeans) {
        this.conferenceRecordBeans = conferenceRecordBeans;
    }

    public Integer getName_id() {
        return name_id;
    }

    public void setName_id(Integer name_id) {
        this.name_id = name_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNewtime() {
        return newtime;
    }

    public void setNewtime(String newtime) {
        this.newtime = newtime;
    }

    public String getSelfPhone() {
        return selfPhone;
    }

    public void setSelfPhone(String selfPhone) {
        this.selfPhone = selfPhone;
    }
}
