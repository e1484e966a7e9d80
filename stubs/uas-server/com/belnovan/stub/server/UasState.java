/*
 * Stand-in for the uas backend (the app's HTTP server), not part of the app: its data and rules,
 * in memory, seeded from uas-seed.json beside this file. UasServer puts it on HTTP.
 * Replies are shaped as the app's callers parse them: "statuscode" "000000" is success; a failure
 * carries its text in body, msg and reason.
 */
package com.belnovan.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UasState {

    static final String SUCCESS = "000000";
    static final String FAILURE = "000001";
    static final String NOT_AUTHORIZED = "000002";

    private static final String V1 = "/20141201/accounts/calls/";
    private static final String CONF = "/20170315/infs/";

    /** A conference member; "listed" records that a member list has already shown it calling. */
    private static final class Member {
        final String memnum;
        final String empName;
        final String callNumber;
        String state = "0";
        String muted = "false";
        String joinTime = "";
        boolean listed;

        Member(String memnum, String empName, String callNumber) {
            this.memnum = memnum;
            this.empName = empName;
            this.callNumber = callNumber;
        }

        boolean active() {
            return "0".equals(state) || "1".equals(state);
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject(true);
            json.put("memnum", memnum);
            json.put("empName", empName);
            json.put("callNumber", callNumber);
            json.put("state", state);
            json.put("muted", muted);
            json.put("joinTime", joinTime);
            return json;
        }
    }

    /** A stored image and the version its URL carries. */
    private static final class Avatar {
        byte[] data;
        String format;
        int version;
    }

    private final String baseUrl;
    private final JSONObject login;
    private final JSONObject version;
    private final Avatar defaultAvatar = new Avatar();
    private final Set<String> sipOnline = new HashSet<String>();
    private final List<JSONObject> accounts = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> companies = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> verCodes = new HashMap<String, String>();
    private final Map<String, JSONObject> callInSettings = new HashMap<String, JSONObject>();
    private final Map<String, Avatar> avatars = new HashMap<String, Avatar>();
    private final Map<String, List<Member>> roomMembers = new HashMap<String, List<Member>>();
    private final List<JSONObject> callbacks = new ArrayList<JSONObject>();
    private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private final SecureRandom random = new SecureRandom();
    private int nextMemnum = 1;

    UasState(String baseUrl, InputStream seedStream) throws IOException {
        this.baseUrl = baseUrl;
        JSONObject seed = JSON.parseObject(new String(seedStream.readAllBytes(), StandardCharsets.UTF_8));
        login = seed.getJSONObject("login");
        version = seed.getJSONObject("version");
        defaultAvatar.data = Base64.getDecoder().decode(seed.getJSONObject("defaultAvatar").getString("data"));
        defaultAvatar.format = seed.getJSONObject("defaultAvatar").getString("format");
        sipOnline.addAll(seed.getJSONArray("sipOnline").toJavaList(String.class));
        for (int i = 0; i < seed.getJSONArray("accounts").size(); i++) {
            accounts.add(seed.getJSONArray("accounts").getJSONObject(i));
        }
        for (int i = 0; i < seed.getJSONArray("companies").size(); i++) {
            JSONObject company = seed.getJSONArray("companies").getJSONObject(i);
            companies.put(company.getString("compNo"), company);
            for (JSONObject person : people(company)) {
                person.put("avatar", avatarUrl(person.getString("empNo")));
            }
            for (int j = 0; j < company.getJSONArray("rooms").size(); j++) {
                JSONObject room = company.getJSONArray("rooms").getJSONObject(j);
                room.put("creator_num", "");
                roomMembers.put(room.getString("conf_uuid"), new ArrayList<Member>());
            }
        }
    }

    /** Answers a POST to path (below /uas); null when no such endpoint exists. */
    synchronized JSONObject call(String path, JSONObject request, String authorization) {
        switch (path) {
            case V1 + "login.json":
                return login(authorization);
            case V1 + "checkLogin.json":
                return checkLogin(request);
            case V1 + "getVerCodeForResetPswd.json":
                return sendVerCode(request.getString("phone"), true);
            case V1 + "registerGetVerCode.json":
                return sendVerCode(request.getString("phone"), false);
            case V1 + "resetMobilePswd.json":
                return resetPassword(request);
            case V1 + "registerCompany.json":
                return registerCompany(request);
            case V1 + "checkversion.json":
                return checkVersion();
            default:
                break;
        }
        JSONObject account = caller(authorization);
        if (account == null) {
            JSONObject reply = fail("认证失败，请重新登录");
            reply.put("statuscode", NOT_AUTHORIZED);
            return reply;
        }
        JSONObject company = companies.get(account.getString("compNo"));
        switch (path) {
            case V1 + "getOrg.json":
                return ok(company.getJSONObject("org"));
            case V1 + "updateMobilePswd.json":
                return changePassword(account, request.getString("pwd"));
            case V1 + "callback.json":
                return callback(account, request);
            case V1 + "checkextenonline.json":
                return checkOnline(request.getString("account"));
            case V1 + "getbalance.json":
                return balance(company, request.getString("companyNo"));
            case V1 + "getemployeeinfo.json":
                return employeeInfo(account, company);
            case V1 + "getcompanyinfo.json":
                return companyInfo(company);
            case V1 + "uploadAvatar.json":
                return uploadAvatar(account, company, request);
            case V1 + "getdndtransfer.json":
                return callInSettings(account);
            case V1 + "setdndtransfer.json":
                return setCallInSettings(account, request);
            case V1 + "feedback.json":
                return feedback(account, request);
            case V1 + "unifiedorder.json":
                return unifiedOrder(account, request.getString("totalFee"));
            case CONF + "getConfList.json":
                return roomList(company);
            case CONF + "getConfMemberList.json":
                return memberList(company, request.getString("conf_uuid"));
            case CONF + "inviteConfMember.json":
                return invite(company, request);
            case CONF + "kickConfMember.json":
                return kick(company, request.getString("conf_uuid"), request.getString("members"));
            case CONF + "muteActionConfMember.json":
                return mute(company, request);
            case CONF + "checkConfPswd.json":
                return checkRoomPin(company, request.getString("conf_uuid"), request.getString("pswd"));
            default:
                return null;
        }
    }

    /** The stored image of an employee, the default one before any upload. */
    synchronized byte[] avatar(String empNo) {
        return avatars.containsKey(empNo) ? avatars.get(empNo).data : defaultAvatar.data;
    }

    synchronized String avatarFormat(String empNo) {
        return avatars.containsKey(empNo) ? avatars.get(empNo).format : defaultAvatar.format;
    }

    /** The update package served at appurl, or null for any other file name. */
    byte[] download(String file) {
        return version.getString("file").equals(file) ? version.getString("content").getBytes(StandardCharsets.UTF_8) : null;
    }

    // ---- replies

    static JSONObject ok(Object body) {
        JSONObject reply = new JSONObject(true);
        reply.put("statuscode", SUCCESS);
        reply.put("body", body);
        reply.put("msg", body instanceof String ? body : "成功");
        return reply;
    }

    static JSONObject fail(String text) {
        JSONObject reply = new JSONObject(true);
        reply.put("statuscode", FAILURE);
        reply.put("body", text);
        reply.put("msg", text);
        reply.put("reason", text);
        return reply;
    }

    // ---- accounts

    /** The account named by an Authorization header: Base64 of "account:password:yyyyMMdd". */
    private JSONObject caller(String authorization) {
        if (authorization == null) {
            return null;
        }
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(authorization.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int first = text.indexOf(':');
        int last = text.lastIndexOf(':');
        if (first < 0 || last <= first || !dayIsNear(text.substring(last + 1))) {
            return null;
        }
        JSONObject account = findAccount(text.substring(0, first));
        return account != null && account.getString("password").equals(text.substring(first + 1, last)) ? account : null;
    }

    /** The device's date may differ from ours by a time zone: today plus or minus one day. */
    private static boolean dayIsNear(String day) {
        try {
            LocalDate date = LocalDate.parse(day, DateTimeFormatter.BASIC_ISO_DATE);
            return Math.abs(ChronoUnit.DAYS.between(date, LocalDate.now())) <= 1;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /** By account name or by phone. */
    private JSONObject findAccount(String name) {
        for (JSONObject account : accounts) {
            if (account.getString("account").equals(name) || account.getString("phone").equals(name)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject login(String authorization) {
        JSONObject account = caller(authorization);
        if (account == null) {
            return fail("账号或密码错误");
        }
        JSONObject company = companies.get(account.getString("compNo"));
        JSONObject self = new JSONObject(true);
        self.putAll(person(company, account.getString("empNo")));
        self.put("compNo", company.getString("compNo"));
        self.put("compName", company.getString("compName"));
        self.put("isAdmin", account.getString("isAdmin"));
        self.put("displayName", company.getString("displayName"));
        self.put("phoneNumber", company.getString("phoneNumber"));
        JSONObject body = new JSONObject(true);
        body.put("org", company.getJSONObject("org"));
        body.put("self", self);
        JSONObject reply = ok(body);
        reply.put("displayName", company.getString("displayName"));
        reply.put("phoneNumber", company.getString("phoneNumber"));
        reply.put("rechargeAmount", login.getJSONArray("rechargeAmount"));
        reply.put("oemInfo", login.getJSONObject("oemInfo"));
        reply.put("open_conference", login.getString("open_conference"));
        reply.put("svrphone", login.getString("svrphone"));
        reply.put("svrqq", login.getString("svrqq"));
        reply.put("conflist", company.getJSONObject("conflist"));
        return reply;
    }

    /** No phone can hear the voice code here, so the reply says it. */
    private JSONObject sendVerCode(String phone, boolean mustBeRegistered) {
        if (phone == null || phone.isEmpty()) {
            return fail("请输入手机号");
        }
        boolean registered = findAccount(phone) != null;
        if (registered != mustBeRegistered) {
            return fail(registered ? "该手机号已注册" : "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        verCodes.put(phone, code);
        return ok("语音验证码已发送，验证码：" + code);
    }

    private boolean verCodeMatches(JSONObject request) {
        String code = verCodes.get(request.getString("phone"));
        return code != null && code.equals(request.getString("verCode"));
    }

    private JSONObject checkLogin(JSONObject request) {
        return verCodeMatches(request) ? ok("验证成功") : fail("验证码错误");
    }

    private JSONObject resetPassword(JSONObject request) {
        if (!verCodeMatches(request)) {
            return fail("验证码错误");
        }
        String pwd = request.getString("pwd");
        if (pwd == null || pwd.length() < 3 || pwd.length() > 20) {
            return fail("密码长度应为3到20位");
        }
        verCodes.remove(request.getString("phone"));
        findAccount(request.getString("phone")).put("password", pwd);
        return ok("密码修改成功");
    }

    private JSONObject changePassword(JSONObject account, String pwd) {
        if (pwd == null || pwd.length() < 3 || pwd.length() > 20) {
            return fail("密码长度应为3到20位");
        }
        account.put("password", pwd);
        return ok("密码修改成功");
    }

    /** A new company with its admin as the only person; the admin logs in with the phone. */
    private JSONObject registerCompany(JSONObject request) {
        String phone = request.getString("phone");
        String pwd = request.getString("pwd");
        if (!verCodeMatches(request)) {
            return fail("验证码错误");
        }
        if (findAccount(phone) != null) {
            return fail("该手机号已注册");
        }
        if (pwd == null || pwd.length() < 3 || pwd.length() > 20) {
            return fail("密码长度应为3到20位");
        }
        verCodes.remove(phone);
        int compNo = 0;
        int empNo = 0;
        int extension = 0;
        for (JSONObject company : companies.values()) {
            compNo = Math.max(compNo, Integer.parseInt(company.getString("compNo")));
            for (JSONObject person : people(company)) {
                empNo = Math.max(empNo, Integer.parseInt(person.getString("empNo")));
                JSONObject sip = detail(person, "sip");
                if (sip != null) {
                    extension = Math.max(extension, Integer.parseInt(sip.getString("sipaccount")));
                }
            }
        }
        String newEmpNo = String.valueOf(empNo + 1);
        String newExtension = String.valueOf(extension + 1);
        JSONObject sip = new JSONObject(true);
        sip.put("type", "sip");
        sip.put("account", newExtension);
        sip.put("sipaccount", newExtension);
        sip.put("pswd", String.format("%08d", random.nextInt(100000000)));
        sip.put("ip", "127.0.0.1");
        sip.put("port", "5070");
        sip.put("domain", "127.0.0.1");
        JSONObject phoneDetail = new JSONObject(true);
        phoneDetail.put("type", "phone");
        phoneDetail.put("phone", phone);
        JSONObject admin = new JSONObject(true);
        admin.put("type", "people");
        admin.put("empNo", newEmpNo);
        admin.put("name", request.getString("adminName"));
        admin.put("position", "管理员");
        admin.put("sex", "");
        admin.put("phone", phone);
        admin.put("avatar", avatarUrl(newEmpNo));
        admin.put("objects", new JSONArray(List.<Object>of(phoneDetail, sip)));
        JSONObject org = new JSONObject(true);
        org.put("type", "group");
        org.put("name", request.getString("companyName"));
        org.put("level", "0");
        org.put("objects", new JSONArray(List.<Object>of(admin)));
        JSONObject company = new JSONObject(true);
        company.put("compNo", String.valueOf(compNo + 1));
        company.put("compName", request.getString("companyName"));
        company.put("address", "");
        company.put("auditState", "审核中");
        company.put("pstnNumber", "");
        company.put("isSwitchboard", "未开通");
        company.put("balance", "0.00");
        company.put("discountCode", request.getString("discountCode"));
        company.put("displayName", request.getString("companyName"));
        company.put("phoneNumber", "");
        company.put("conflist", new JSONObject());
        company.put("rooms", new JSONArray());
        company.put("org", org);
        companies.put(company.getString("compNo"), company);
        JSONObject account = new JSONObject(true);
        account.put("account", phone);
        account.put("phone", phone);
        account.put("password", pwd);
        account.put("compNo", company.getString("compNo"));
        account.put("empNo", newEmpNo);
        account.put("isAdmin", "1");
        accounts.add(account);
        return ok("注册成功");
    }

    // ---- calls, profile, settings

    private JSONObject callback(JSONObject account, JSONObject request) {
        String callee = request.getString("callee");
        if (callee == null || callee.isEmpty()) {
            return fail("请输入被叫号码");
        }
        JSONObject record = new JSONObject(true);
        record.put("account", account.getString("account"));
        record.put("caller", request.getString("caller"));
        record.put("callee", callee);
        record.put("time", now());
        callbacks.add(record);
        return ok("正在回拨");
    }

    private JSONObject checkOnline(String sipAccount) {
        JSONObject reply = ok("查询成功");
        reply.put("online", sipOnline.contains(sipAccount) ? "1" : "0");
        return reply;
    }

    private JSONObject balance(JSONObject company, String companyNo) {
        if (companyNo != null && !companyNo.isEmpty() && !companyNo.equals(company.getString("compNo"))) {
            return fail("无权查询该企业余额");
        }
        JSONObject reply = ok("查询成功");
        reply.put("balance", company.getString("balance"));
        return reply;
    }

    private JSONObject employeeInfo(JSONObject account, JSONObject company) {
        JSONObject person = person(company, account.getString("empNo"));
        JSONObject sip = detail(person, "sip");
        JSONObject reply = ok("查询成功");
        reply.put("name", person.getString("name"));
        reply.put("sex", person.getString("sex"));
        reply.put("extension", sip == null ? "" : sip.getString("sipaccount"));
        reply.put("mobile", account.getString("phone"));
        reply.put("headimg", person.getString("avatar"));
        return reply;
    }

    private JSONObject companyInfo(JSONObject company) {
        JSONObject reply = ok("查询成功");
        reply.put("companyName", company.getString("compName"));
        reply.put("address", company.getString("address"));
        reply.put("auditState", company.getString("auditState"));
        reply.put("pstnNumber", company.getString("pstnNumber"));
        reply.put("isSwitchboard", company.getString("isSwitchboard"));
        return reply;
    }

    private JSONObject uploadAvatar(JSONObject account, JSONObject company, JSONObject request) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(String.valueOf(request.getString("fileData")));
        } catch (IllegalArgumentException e) {
            return fail("图片数据无效");
        }
        if (data.length == 0) {
            return fail("图片数据为空");
        }
        String empNo = account.getString("empNo");
        Avatar avatar = avatars.containsKey(empNo) ? avatars.get(empNo) : new Avatar();
        avatar.data = data;
        avatar.format = request.getString("fileFormat") == null ? "jpeg" : request.getString("fileFormat");
        avatar.version++;
        avatars.put(empNo, avatar);
        String url = avatarUrl(empNo);
        person(company, empNo).put("avatar", url);
        JSONObject reply = ok("上传成功");
        reply.put("headimg", url);
        return reply;
    }

    private String avatarUrl(String empNo) {
        return baseUrl + "/avatar/" + empNo + "/" + (avatars.containsKey(empNo) ? avatars.get(empNo).version : 0);
    }

    private static final String[] CALL_IN_KEYS = {"xfersetting", "customSetting", "xferTo", "wlanTo", "noAnswerTo", "busyTo", "noResponseTo"};

    private JSONObject callInSettings(JSONObject account) {
        JSONObject reply = ok("查询成功");
        JSONObject stored = callInSettings.get(account.getString("account"));
        for (String key : CALL_IN_KEYS) {
            String value = stored == null ? null : stored.getString(key);
            reply.put(key, value != null ? value : (key.toLowerCase().endsWith("setting") ? "NO" : ""));
        }
        return reply;
    }

    private JSONObject setCallInSettings(JSONObject account, JSONObject request) {
        JSONObject stored = new JSONObject(true);
        for (String key : CALL_IN_KEYS) {
            stored.put(key, request.getString(key) == null ? "" : request.getString(key));
        }
        callInSettings.put(account.getString("account"), stored);
        return ok("设置成功");
    }

    private JSONObject feedback(JSONObject account, JSONObject request) {
        String content = request.getString("feedbackContent");
        if (content == null || content.trim().isEmpty()) {
            return fail("反馈内容不能为空");
        }
        JSONObject record = new JSONObject(true);
        record.putAll(request);
        record.put("account", account.getString("account"));
        record.put("time", now());
        feedbacks.add(record);
        return ok("感谢您的反馈");
    }

    private JSONObject checkVersion() {
        JSONObject reply = ok("查询成功");
        reply.put("newversion", version.getString("newversion"));
        reply.put("appurl", baseUrl + "/download/" + version.getString("file"));
        return reply;
    }

    /** Creates an order that stays unpaid: nothing here takes money or credits the balance. */
    private JSONObject unifiedOrder(JSONObject account, String totalFee) {
        int fee;
        try {
            fee = Integer.parseInt(String.valueOf(totalFee));
        } catch (NumberFormatException e) {
            return fail("金额无效");
        }
        if (fee <= 0) {
            return fail("金额无效");
        }
        JSONObject oem = login.getJSONObject("oemInfo");
        JSONObject order = new JSONObject(true);
        order.put("account", account.getString("account"));
        order.put("totalFee", fee);
        order.put("prepayid", "wx" + hex(14));
        order.put("state", "unpaid");
        orders.add(order);
        JSONObject reply = ok("订单已创建，待支付");
        reply.put("appid", oem.getString("app_id"));
        reply.put("partnerid", oem.getString("partner"));
        reply.put("prepayid", order.getString("prepayid"));
        reply.put("noncestr", hex(16));
        reply.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        reply.put("package", "Sign=WXPay");
        reply.put("sign", md5("appid=" + reply.getString("appid") + "&noncestr=" + reply.getString("noncestr")
                + "&package=Sign=WXPay&partnerid=" + reply.getString("partnerid") + "&prepayid="
                + reply.getString("prepayid") + "&timestamp=" + reply.getString("timestamp")));
        return reply;
    }

    // ---- conference rooms

    private JSONObject room(JSONObject company, String confUuid) {
        for (int i = 0; i < company.getJSONArray("rooms").size(); i++) {
            JSONObject room = company.getJSONArray("rooms").getJSONObject(i);
            if (room.getString("conf_uuid").equals(confUuid)) {
                return room;
            }
        }
        return null;
    }

    private int activeMembers(String confUuid) {
        int count = 0;
        for (Member member : roomMembers.get(confUuid)) {
            if (member.active()) {
                count++;
            }
        }
        return count;
    }

    private JSONObject roomList(JSONObject company) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < company.getJSONArray("rooms").size(); i++) {
            JSONObject room = new JSONObject(true);
            room.putAll(company.getJSONArray("rooms").getJSONObject(i));
            room.put("curr_members", String.valueOf(activeMembers(room.getString("conf_uuid"))));
            list.add(room);
        }
        return ok(list);
    }

    /**
     * A member shown once as calling ("0") has answered by the next list ("1"), unless it is an
     * extension that is not online, which is not connected ("2").
     */
    private JSONObject memberList(JSONObject company, String confUuid) {
        if (room(company, confUuid) == null) {
            return fail("会议室不存在");
        }
        JSONArray list = new JSONArray();
        for (Member member : roomMembers.get(confUuid)) {
            if ("0".equals(member.state) && member.listed && !reachable(company, member.callNumber)) {
                member.state = "2";
            } else if ("0".equals(member.state) && member.listed) {
                member.state = "1";
                member.joinTime = now();
            }
            member.listed = true;
            list.add(member.toJson());
        }
        return ok(list);
    }

    private JSONObject invite(JSONObject company, JSONObject request) {
        String confUuid = request.getString("conf_uuid");
        JSONObject room = room(company, confUuid);
        if (room == null) {
            return fail("会议室不存在");
        }
        List<String> numbers = new ArrayList<String>();
        for (String number : String.valueOf(request.getString("members")).split(",")) {
            if (!number.trim().isEmpty() && !"null".equals(number.trim()) && !numbers.contains(number.trim())) {
                numbers.add(number.trim());
            }
        }
        if (numbers.isEmpty()) {
            return fail("请选择与会人员");
        }
        List<Member> members = roomMembers.get(confUuid);
        int wasActive = activeMembers(confUuid);
        String caller = request.getString("caller");
        if (wasActive == 0 && caller != null && !caller.isEmpty() && !numbers.contains(caller)) {
            // who starts the conference dials into the room and is listed with the members
            numbers.add(caller);
        }
        int joining = 0;
        for (String number : numbers) {
            Member member = member(members, number);
            if (member == null || !member.active()) {
                joining++;
            }
        }
        if (wasActive + joining > Integer.parseInt(room.getString("max_members"))) {
            return fail("超过会议室最大人数");
        }
        for (String number : numbers) {
            Member member = member(members, number);
            if (member == null) {
                JSONObject person = personByNumber(company, number);
                members.add(new Member(String.valueOf(nextMemnum++), person == null ? number : person.getString("name"), number));
            } else if (!member.active()) {
                member.state = "0";
                member.muted = "false";
                member.listed = false;
            }
        }
        if (wasActive == 0 && caller != null && !caller.isEmpty()) {
            room.put("creator_num", caller);
        }
        return ok("邀请成功");
    }

    private static Member member(List<Member> members, String callNumber) {
        for (Member member : members) {
            if (member.callNumber.equals(callNumber)) {
                return member;
            }
        }
        return null;
    }

    private static Member memberByMemnum(List<Member> members, String memnum) {
        for (Member member : members) {
            if (member.memnum.equals(memnum)) {
                return member;
            }
        }
        return null;
    }

    private JSONObject kick(JSONObject company, String confUuid, String memnum) {
        JSONObject room = room(company, confUuid);
        if (room == null) {
            return fail("会议室不存在");
        }
        List<Member> members = roomMembers.get(confUuid);
        if ("all".equals(memnum)) {
            members.clear();
            room.put("creator_num", "");
            return ok("会议已结束");
        }
        Member member = memnum == null ? null : memberByMemnum(members, memnum);
        if (member == null) {
            return fail("该成员不在会议中");
        }
        // a removed member is listed as having left ("3"), so it can be invited again
        member.state = "3";
        if (activeMembers(confUuid) == 0) {
            // nobody is left in the call: the room is free again
            room.put("creator_num", "");
        }
        return ok("已移出会议");
    }

    private JSONObject mute(JSONObject company, JSONObject request) {
        String confUuid = request.getString("conf_uuid");
        if (room(company, confUuid) == null) {
            return fail("会议室不存在");
        }
        String memnum = request.getString("members");
        Member member = memnum == null ? null : memberByMemnum(roomMembers.get(confUuid), memnum);
        if (member == null) {
            return fail("该成员不在会议中");
        }
        String action = request.getString("action");
        if ("mute".equals(action)) {
            member.muted = "true";
            return ok("已静音");
        }
        if ("unmute".equals(action)) {
            member.muted = "false";
            return ok("已取消静音");
        }
        return fail("未知操作");
    }

    private JSONObject checkRoomPin(JSONObject company, String confUuid, String pswd) {
        JSONObject room = room(company, confUuid);
        if (room == null) {
            return fail("会议室不存在");
        }
        return room.getString("pin").equals(pswd) ? ok("密码正确") : fail("会议密码错误");
    }

    // ---- the org tree

    private static List<JSONObject> people(JSONObject company) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        collectPeople(company.getJSONObject("org"), out);
        return out;
    }

    private static void collectPeople(JSONObject node, List<JSONObject> out) {
        if ("people".equals(node.getString("type"))) {
            out.add(node);
        } else if (node.getJSONArray("objects") != null) {
            for (int i = 0; i < node.getJSONArray("objects").size(); i++) {
                collectPeople(node.getJSONArray("objects").getJSONObject(i), out);
            }
        }
    }

    private static JSONObject person(JSONObject company, String empNo) {
        for (JSONObject person : people(company)) {
            if (person.getString("empNo").equals(empNo)) {
                return person;
            }
        }
        return null;
    }

    /** The person whose SIP extension or phone is number. */
    private static JSONObject personByNumber(JSONObject company, String number) {
        for (JSONObject person : people(company)) {
            JSONObject sip = detail(person, "sip");
            if (number.equals(person.getString("phone")) || (sip != null && number.equals(sip.getString("sipaccount")))) {
                return person;
            }
        }
        return null;
    }

    /** Phones and outside numbers answer; an extension answers only when it is online. */
    private boolean reachable(JSONObject company, String number) {
        JSONObject person = personByNumber(company, number);
        JSONObject sip = person == null ? null : detail(person, "sip");
        return sip == null || !number.equals(sip.getString("sipaccount")) || sipOnline.contains(number);
    }

    private static JSONObject detail(JSONObject person, String type) {
        for (int i = 0; i < person.getJSONArray("objects").size(); i++) {
            if (type.equals(person.getJSONArray("objects").getJSONObject(i).getString("type"))) {
                return person.getJSONArray("objects").getJSONObject(i);
            }
        }
        return null;
    }

    // ---- small helpers

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
