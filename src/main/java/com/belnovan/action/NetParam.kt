/*
 * Builds the endpoint URLs for the accounts, contacts and conference HTTP APIs, along with the
 * authorization value sent on requests. Each URL is the server base, then a version segment, then
 * a path. The base comes from the "uas.server" system property when it is set, and otherwise from
 * https plus the API host. The authorization getter reads the stored account and password, appends
 * today's date, Base64-encodes the result and passes it through replaceBlank.
 */
package com.belnovan.action

import android.util.Base64
import com.belnovan.uas.BelnovanApplication
import com.belnovan.util.SettingInfo
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object NetParam {
    val PROTOCOL: String = "https://"
    val WEBSITE_URL: String = "uc.unified-comm.example"
    private val API_URL = "ucapp.unified-comm.example"
    /**
     * Evaluated once, when the object is first initialized, so the system property must be set
     * before anything touches NetParam; changing it later does not change any URL below.
     */
    val SERVER: String = System.getProperty("uas.server") ?: (PROTOCOL + API_URL + "/uas")
    /**
     * Version segment for the account and contact endpoints; the conference endpoints further down
     * use CONF_SOFT_VERSION instead.
     */
    private val SOFT_VERSION = "/20141201"

    val URL_LOGIN_CHECK = SERVER + SOFT_VERSION + "/accounts/calls/checkLogin.json"
    val URL_LOGIN = SERVER + SOFT_VERSION + "/accounts/calls/login.json"
    val URL_GET_ORG = SERVER + SOFT_VERSION + "/accounts/calls/getOrg.json"
    val GET_RESETPWD_VOICEVERIFY_CODE = SERVER + SOFT_VERSION + "/accounts/calls/getVerCodeForResetPswd.json"
    val FORGET_PASSWORD = SERVER + SOFT_VERSION + "/accounts/calls/resetMobilePswd.json"
    val CHANGE_PASSWORD = SERVER + SOFT_VERSION + "/accounts/calls/updateMobilePswd.json"
    val URL_CALL_BACK = SERVER + SOFT_VERSION + "/accounts/calls/callback.json"
    val GET_SIPACCOUNT_ONLINESTATE = SERVER + SOFT_VERSION + "/accounts/calls/checkextenonline.json"
    val UPDATE_NET_STATE = SERVER + SOFT_VERSION + "/accounts/calls/reportnetwork.json"
    val GET_PERSON_INFORMATION = SERVER + SOFT_VERSION + "/accounts/calls/getemployeeinfo.json"
    val GET_COMPANY_INFORMATION = SERVER + SOFT_VERSION + "/accounts/calls/getcompanyinfo.json"
    val GET_BALANCE = SERVER + SOFT_VERSION + "/accounts/calls/getbalance.json"
    val GET_CALLIN_MESSAGE = SERVER + SOFT_VERSION + "/accounts/calls/getdndtransfer.json"
    val SET_CALLIN_MESSAGE = SERVER + SOFT_VERSION + "/accounts/calls/setdndtransfer.json"
    val URL_FEEDBACK = SERVER + SOFT_VERSION + "/accounts/calls/feedback.json"
    val URL_UPLOAD_IMAGE = SERVER + SOFT_VERSION + "/accounts/calls/uploadAvatar.json"
    val URL_CHECK_VERSION = SERVER + SOFT_VERSION + "/accounts/calls/checkversion.json"
    val URL_REGISTER_GET_VER_CODE = SERVER + SOFT_VERSION + "/accounts/calls/registerGetVerCode.json"
    val URL_REGISTER_COMPANY = SERVER + SOFT_VERSION + "/accounts/calls/registerCompany.json"
    private val reqId: Int? = 1
    val HTTP_CONN_CLOSE = "Close"
    val ACCEPT = "application/json"
    val CONTENT_TYPE = "application/json;charset=UTF-8"
    val GET_ACCOUNT = SERVER + SOFT_VERSION + "/accounts/calls/getSelfInfo.json"
    val GET_CONTACTS = SERVER + SOFT_VERSION + "/infs/getcontacts.json"
    val GET_STATUS = SERVER + SOFT_VERSION + "/accounts/calls/getconfstate.json"
    val UNIFIEDORDER = SERVER + SOFT_VERSION + "/accounts/calls/unifiedorder.json"

    /**
     * Conference endpoints share SERVER but use this separate version segment.
     */
    val CONF_SOFT_VERSION = "/20170315"
    val CONF_ROOM_LIST: String = SERVER + CONF_SOFT_VERSION + "/infs/getConfList.json"
    val CONF_MEMBER_LIST: String = SERVER + CONF_SOFT_VERSION + "/infs/getConfMemberList.json"
    val INVITE_CONF_MEMBER: String = SERVER + CONF_SOFT_VERSION + "/infs/inviteConfMember.json"
    val KICK_CONF_MEMBER: String = SERVER + CONF_SOFT_VERSION + "/infs/kickConfMember.json"
    val MUTE_ACTION_CONF_MEMBER: String = SERVER + CONF_SOFT_VERSION + "/infs/muteActionConfMember.json"
    val CHECK_CONF_PSWD: String = SERVER + CONF_SOFT_VERSION + "/infs/checkConfPswd.json"

    // Base64 of "account:password:yyyyMMdd" with all whitespace stripped
    val authorization: String
        get() {
            // Runs on every read of authorization, before the account and password are fetched.
            SettingInfo.init(BelnovanApplication.getContext())
            // Uses the device's current date, so the encoded value changes at local midnight.
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            var author = SettingInfo.getAccount() + ":" + SettingInfo.getPassword() + ":" + sdf.format(Date())
            val charset = Charset.forName("UTF-8")
            var author64 = ""
            try {
                // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline, which
                // is why the result is passed through replaceBlank.
                author64 = Base64.encodeToString(author.toByteArray(charset), Base64.DEFAULT)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            author64 = replaceBlank(author64)
            return author64
        }

    fun replaceBlank(str : String?): String {
        // A null input yields an empty string rather than null.
        var dest = ""
        if (str != null) {
            // The \s* alternative matches every whitespace run, and also matches empty positions,
            // which become empty anyway; for example "YWJj\nZA==\n" becomes "YWJjZA==".
            val p = Pattern.compile("\\s*|\t|\r|\n")
            val m = p.matcher(str)
            dest = m.replaceAll("")
        }
        return dest
    }

}
