/*
 * Holds the key strings under which settings are saved, plus one call-log type value. The keys
 * carry no values themselves: SettingInfo stores strings under them in its one preferences file,
 * so what a key holds depends on whoever writes it.
 */
package com.belnovan.util;

/**
 * Keys of the settings kept by {@link SettingInfo}. Each key is distinct, and none equals one of
 * the literal keys the code writes directly ("partner", "app_id", "rechargeAmount", ...).
 */
public class PreferenceBean {
    /**
     * Every value is "pref_" followed by the constant's name in lower case, underscores kept
     * (ORG_SELF is "pref_org_self"). Keeping that pattern for a new key keeps it apart from the
     * literal keys. Changing a value strands whatever was saved under the old string, because
     * SharedPreferences then returns the caller's default.
     */
    public static final String ACCESSNUM = "pref_accessnum";
    public static final String AUTHOR = "pref_author";
    public static final String AVATAR = "pref_avatar";
    public static final String CALLBACKNAME = "pref_callbackname";
    public static final String CALLBACKSELF = "pref_callbackself";
    public static final String CALLBACKSTART = "pref_callbackstart";
    public static final String CALLEDREFRESH = "pref_calledrefresh";
    public static final String CALLINALLTRANSFER = "pref_callinalltransfer";
    public static final String CALLINALLTRANSFERNUMBER = "pref_callinalltransfernumber";
    public static final String CALLINBUSYTRANSFER = "pref_callinbusytransfer";
    public static final String CALLINCUSTOM = "pref_callincustom";
    public static final String CALLINGPRSTRANSFER = "pref_callingprstransfer";
    public static final String CALLINNOPERSONTRANSFER = "pref_callinnopersontransfer";
    public static final String CALLINUNCONNECTTRANSFER = "pref_callinunconnecttransfer";
    /**
     * CALLNAME, NAME and DISPLAYNAME are three separate keys, so a value saved under one is never
     * seen by a read of another; the same holds for CALLPHONE, PHONE and PHONENUMBER.
     */
    public static final String CALLNAME = "pref_callname";
    public static final String CALLPHONE = "pref_callphone";
    public static final String CALLPOSITION = "pref_callposition";
    public static final String CALLPROYX = "pref_callproyx";
    public static final String CALLSTATUS = "pref_callstatus";
    public static final String CHECKLOGIN = "pref_checklogin";
    public static final String CLIENT = "pref_client";
    public static final String COMPANYNAME = "pref_companyname";
    public static final String COMPANYNUMBER = "pref_companynumber";
    public static final String COMPNAME = "pref_compname";
    public static final String COMPNO = "pref_compno";
    public static final String CONFLIST = "pref_conflist";
    public static final String CONFNO = "pref_confno";
    public static final String CONFROOMLIST = "pref_confroomlist";
    public static final String DISPLAYNAME = "pref_displayname";
    public static final String DISTURBOPEN = "pref_disturbopen";
    public static final String DISTURBSTARTTIME = "pref_disturbstarttime";
    public static final String DISTURBSTOPTIME = "pref_disturbstoptime";
    public static final String DISTURBWEEKENDOPEN = "pref_disturbweekendopen";
    public static final String G3G4CHECK = "pref_g3g4check";
    public static final String ISADMIN = "pref_isadmin";
    public static final String ISFIRSTLOGIN = "pref_isfirstlogin";
    public static final String NAME = "pref_name";
    public static final String OPEN_CONFERENCE = "pref_open_conference";
    /**
     * SettingInfo.getOrg and setOrg read and write this key, and getOrg answers "" when nothing is
     * saved.
     */
    public static final String ORG = "pref_org";
    public static final String ORG_SELF = "pref_org_self";
    public static final String PHONE = "pref_phone";
    public static final String PHONENUMBER = "pref_phonenumber";
    public static final String PHONEORFREECOMPANY = "pref_phoneorfreecompany";
    public static final String PHONEORFREECOMPANYNUMBER = "pref_phoneorfreecompanynumber";
    public static final String PLAYVIBRATE = "pref_playvibrate";
    public static final String PLAYVOICE = "pref_playvoice";
    public static final String POSITION = "pref_position";
    /**
     * SettingInfo.setSelf writes this key, but SettingInfo has no getter for it, so reading it
     * needs getParams with this key.
     */
    public static final String SELF = "pref_self";
    public static final String SIPACCOUNT = "pref_sipaccount";
    public static final String SVRPHONE = "pref_svrphone";
    public static final String SVRQQ = "pref_svrqq";
    /**
     * USERACCOUNT and USERPWD back SettingInfo's getAccount/setAccount and
     * getPassword/setPassword, and both read as "" until set.
     */
    public static final String USERACCOUNT = "pref_useraccount";
    public static final String USERIMACCOUNT = "pref_userimaccount";
    public static final String USERIMDOMAIN = "pref_userimdomain";
    public static final String USERIMIP = "pref_userimip";
    public static final String USERIMPORT = "pref_userimport";
    public static final String USERIMPWD = "pref_userimpwd";
    /**
     * USERLINPHONEACCOUNT and USERLINPHONEPWD back SettingInfo's Linphone account and password
     * accessors; the other USERLINPHONE keys have no named accessor there.
     */
    public static final String USERLINPHONEACCOUNT = "pref_userlinphoneaccount";
    public static final String USERLINPHONEDOMAIN = "pref_userlinphonedomain";
    public static final String USERLINPHONEEXTEN = "pref_userlinphoneexten";
    public static final String USERLINPHONEIP = "pref_userlinphoneip";
    public static final String USERLINPHONEPORT = "pref_userlinphoneport";
    public static final String USERLINPHONEPWD = "pref_userlinphonepwd";
    public static final String USERLINPHONEREGISTOK = "pref_userlinphoneregistok";
    public static final String USERPWD = "pref_userpwd";
    /**
     * Whatever SettingInfo stores under any of these keys is a string, since setParams only calls
     * putString, so a caller that keeps a number or a flag must convert it both ways.
     */
    public static final String WIFICHECK = "pref_wificheck";

    /** Call record state of an outgoing call, as CallLog.Calls.OUTGOING_TYPE. */
    public static final int CALL_STATE_CALL_OUT = 2;
}
