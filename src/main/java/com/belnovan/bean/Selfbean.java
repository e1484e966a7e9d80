/*
 * Serializable profile of one contact that carries identity, company, connection and lookup
 * fields. Every String field starts as "", every String getter passes the stored value through
 * BaseUntil.stringNoNull2 before returning it, and every setter stores its argument unchanged, so
 * a null passed to a setter only reaches stringNoNull2 when it is read. Besides the profile fields
 * it keeps a group of derived String fields, two int positions and an int array that nothing in
 * this class computes; callers fill them through setters.
 */
package com.belnovan.bean;

import com.belnovan.util.BaseUntil;

import java.io.Serializable;

public class Selfbean implements Serializable {
    /**
     * Because of these "" initial values, a freshly built instance hands stringNoNull2 a non-null
     * value on every read until a setter stores null.
     */
    private String memcount="";
    /**
     * Here objects is a single String, whereas EmployeeBean.getObjects, as used by
     * TreeNodeAdapter, yields a list of detail entries.
     */
    private String objects="";
    private String sipaccount="";
    private String position="";
    private String port="";
    private String phone="";
    private String compNo="";
    private String compName="";
    private String empNo="";
    private String avatar="";
    private String type="";
    private String ip="";
    private String name="";
    /**
     * This is an ordinary field, so Java serialization writes it along with the rest of the
     * profile.
     */
    private String pswd="";
    private String group="";
    /**
     * nameStart and nameEnd are plain ints that default to 0 and bypass stringNoNull2. Nothing
     * here checks that the start is at most the end or within the name's length.
     */
    private int nameStart;
    private int nameEnd;
    private String isleader="";
    private String sex="";
    private String email="";


    /**
     * None of these fields is derived inside this class. They keep whatever values callers set and
     * otherwise read back through stringNoNull2 from their "" defaults.
     */
    private String show="";
    private String firstLetter="";
    private String allFirstLetter="";
    private String allPinyin="";
    private String allFirLetNum="";
    private String allPinyinNum="";
    /**
     * Unlike nameStart and nameEnd, the phone markers are Strings and are filtered through
     * stringNoNull2 on read.
     */
    private String phoneStart="";
    private String phoneEnd="";
    private String deptCode="";

    public String getDeptCode() {
        return BaseUntil.stringNoNull2(deptCode);
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    /**
     * array is the only field with no initial value, so getArray returns null until setArray runs.
     * The array reference itself is stored and returned, so changes to its elements through either
     * side show up in the bean.
     */
    private int[] array;



    public int[] getArray() {
        return array;
    }

    public void setArray(int[] array) {
        this.array = array;
    }

    public int getNameStart() {
        return nameStart;
    }

    public void setNameStart(int nameStart) {
        this.nameStart = nameStart;
    }

    public int getNameEnd() {
        return nameEnd;
    }

    public void setNameEnd(int nameEnd) {
        this.nameEnd = nameEnd;
    }

    public String getPhoneStart() {
        return BaseUntil.stringNoNull2(phoneStart);
    }

    public void setPhoneStart(String phoneStart) {
        this.phoneStart = phoneStart;
    }

    public String getPhoneEnd() {
        return BaseUntil.stringNoNull2(phoneEnd);
    }

    public void setPhoneEnd(String phoneEnd) {
        this.phoneEnd = phoneEnd;
    }

    public String getAllFirLetNum() {
        return  BaseUntil.stringNoNull2(allFirLetNum);
    }

    public void setAllFirLetNum(String allFirLetNum) {
        this.allFirLetNum = allFirLetNum;
    }

    public String getAllPinyinNum() {
        return BaseUntil.stringNoNull2(allPinyinNum);
    }

    public void setAllPinyinNum(String allPinyinNum) {
        this.allPinyinNum = allPinyinNum;
    }

    public String getAllFirstLetter() {
        return BaseUntil.stringNoNull2(allFirstLetter);
    }

    public void setAllFirstLetter(String allFirstLetter) {
        this.allFirstLetter = allFirstLetter;
    }

    public String getAllPinyin() {
        return BaseUntil.stringNoNull2(allPinyin);
    }

    public void setAllPinyin(String allPinyin) {
        this.allPinyin = allPinyin;
    }

    public String getMemcount() {
        return BaseUntil.stringNoNull2(memcount);
    }

    public void setMemcount(String memcount) {
        this.memcount = memcount;
    }

    public String getObjects() {
        return BaseUntil.stringNoNull2(objects);
    }

    public void setObjects(String objects) {
        this.objects = objects;
    }

    public String getFirstLetter() {
        return BaseUntil.stringNoNull2(firstLetter);
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getShow() {
        return BaseUntil.stringNoNull2(show);
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getSipaccount() {
        return BaseUntil.stringNoNull2(sipaccount);
    }

    public void setSipaccount(String sipaccount) {
        this.sipaccount = sipaccount;
    }

    public String getPosition() {
        return BaseUntil.stringNoNull2(position);
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPort() {
        return BaseUntil.stringNoNull2(port);
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPhone() {
        return BaseUntil.stringNoNull2(phone);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompNo() {
        return BaseUntil.stringNoNull2(compNo);
    }

    public void setCompNo(String compNo) {
        this.compNo = compNo;
    }

    public String getCompName() {
        return BaseUntil.stringNoNull2(compName);
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getEmpNo() {
        return BaseUntil.stringNoNull2(empNo);
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public String getAvatar() {
        return BaseUntil.stringNoNull2(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return BaseUntil.stringNoNull2(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIp() {
        return BaseUntil.stringNoNull2(ip);
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return BaseUntil.stringNoNull2(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPswd() {
        return BaseUntil.stringNoNull2(pswd);
    }

    public void setPswd(String pswd) {
        this.pswd = pswd;
    }

    public String getGroup() {
        return BaseUntil.stringNoNull2(group);
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getIsleader() {
        return BaseUntil.stringNoNull2(isleader);
    }

    public void setIsleader(String isleader) {
        this.isleader = isleader;
    }

    public String getSex() {
        return BaseUntil.stringNoNull2(sex);
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return BaseUntil.stringNoNull2(email);
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
