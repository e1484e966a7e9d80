/*
 * Runs NetAction requests through Volley against a local uas server started by UasServer. The
 * tests cover login replies, error delivery when the server is unreachable, conference member
 * invite, mute and kick, and a round trip of the call-in settings. Each request is fired, and then
 * await idles the main looper until one of the two listeners counts a reply. replyListener stores
 * the parsed status and CommReply, while rawListener stores the raw text and the thread it ran on.
 */
package com.belnovan.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnovan.bean.CallInResponse;
import com.belnovan.bean.ConfMembersState;
import com.belnovan.request.CallInParams;
import com.belnovan.request.CallInRequest;
import com.belnovan.request.InviteOrKickConfMemberRequest;
import com.belnovan.stub.server.UasServer;
import com.belnovan.util.SettingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

/** NetAction over Volley against the uas stand-in (seed: stubs/uas-server/.../uas-seed.json). */
@RunWith(RobolectricTestRunner.class)
public class NetActionTest {

    /**
     * Conference room used by the member tests; the server's seed data must contain it.
     */
    private static final String ROOM = "c0f5a7d0-9001-4c1e-8a01-000000009001";

    /** What the listeners got, and how many replies came; set on the main looper. */
    private int replies;
    private String statusCode;
    private CommReply reply;
    private String raw;
    /**
     * Set by rawListener; the down-server test reads it to check that delivery happened on the
     * main thread.
     */
    private boolean onMainLooper;

    private final NetBase.OnResponseListener replyListener = new NetBase.OnResponseListener() {
        @Override
        public void onResponse(String statusCode, CommReply reply) {
            NetActionTest.this.statusCode = statusCode;
            NetActionTest.this.reply = reply;
            replies++;
        }
    };

    private final NetBase.OnMyResponseListener rawListener = new NetBase.OnMyResponseListener() {
        @Override
        public void onResponse(String response) {
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
            raw = response;
            replies++;
        }
    };

    @Before
    public void setUp() throws Exception {
        UasServer.ensureRunning();
        // NetParam must point at the address that UasServer published in its system property, or
        // the requests would go elsewhere.
        assertEquals(System.getProperty(UasServer.PROPERTY), NetParam.INSTANCE.getSERVER());
        // Every test starts with user1001's account and password stored in SettingInfo.
        signIn("user1001", "secret1001");
    }

    private static void signIn(String account, String password) {
        SettingInfo.setAccount(account);
        SettingInfo.setPassword(password);
    }

    /** Waits for the HTTP call, running the main looper so that Volley's delivery gets through. */
    private void await(int before) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 seconds, each followed by idling the main looper;
        // the loop ends as soon as the count moves past before.
        for (int i = 0; i < 1000 && replies == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one new reply must have arrived, so none, or a second delivery, fails here.
        assertEquals("replies", before + 1, replies);
    }

    private JSONObject call(NetAction action) throws InterruptedException {
        // The count is taken before execm, so a reply that lands during the wait is still seen.
        int before = replies;
        action.execm();
        await(before);
        // call only suits actions built with rawListener, since it parses the raw text.
        return JSON.parseObject(raw);
    }

    private List<ConfMembersState> members() throws InterruptedException {
        JSONObject list = call(new NetAction().getConfMemberList(ROOM, rawListener));
        // The member array arrives as a JSON string inside "body" and is parsed a second time.
        assertEquals(CommReply.SUCCESS, list.getString("statuscode"));
        return JSON.parseArray(list.getString("body"), ConfMembersState.class);
    }

    /**
     * Returns null when no member has that call number.
     */
    private static ConfMembersState find(List<ConfMembersState> members, String number) {
        for (ConfMembersState member : members) {
            if (number.equals(member.getCallNumber())) {
                return member;
            }
        }
        return null;
    }

    @Test
    public void loginWithTheRightPasswordGivesOrgAndSelf() throws Exception {
        new NetAction().setLoginParam("user1001", "secret1001", replyListener).exec();
        await(0);
        assertEquals(CommReply.SUCCESS, statusCode);
        JSONObject body = JSON.parseObject(reply.getBody());
        assertEquals("张伟", body.getJSONObject("self").getString("name"));
        assertEquals("10001", body.getJSONObject("self").getString("compNo"));
        // Index 2 of self's objects has to be the IM account in the seed data.
        assertEquals("im1001", body.getJSONObject("self").getJSONArray("objects").getJSONObject(2).getString("account"));
        assertFalse(body.getJSONObject("org").getJSONArray("objects").isEmpty());
        assertNotNull(JSON.parseObject(reply.getOemInfo()));
        assertFalse(JSON.parseArray(reply.getRechargeAmount()).isEmpty());
    }

    @Test
    public void loginWithAWrongPasswordGivesTheFailureText() throws Exception {
        // The wrong password is stored in SettingInfo as well, so both places agree.
        signIn("user1001", "wrong-password");
        new NetAction().setLoginParam("user1001", "wrong-password", replyListener).exec();
        await(0);
        // A rejected login is neither SUCCESS nor ERROR; ERROR is what a transport failure gives,
        // as the next test shows.
        assertNotEquals(CommReply.SUCCESS, statusCode);
        assertNotEquals(CommReply.ERROR, statusCode);
        assertEquals("账号或密码错误", reply.getBody());
    }

    @Test
    public void aServerThatIsDownGivesErrorAndEmptyText() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a port that nothing listens on, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String down = "http://127.0.0.1:" + port + "/uas";
        NetAction login = new NetAction().setLoginParam("user1001", "secret1001", replyListener);
        // Only the server part of the URL is swapped, and the login path is kept.
        login.setUrl(NetParam.INSTANCE.getURL_LOGIN().replace(NetParam.INSTANCE.getSERVER(), down));
        login.exec();
        await(0);
        assertEquals(CommReply.ERROR, statusCode);
        assertFalse(reply.getBody().isEmpty());
        // On a transport error, body and msg carry the same non-empty text.
        assertEquals(reply.getBody(), reply.getMsg());

        final NetAction rooms = new NetAction().getConfRoomList(rawListener);
        rooms.setUrl(NetParam.INSTANCE.getCONF_ROOM_LIST().replace(NetParam.INSTANCE.getSERVER(), down));
        // The request starts on a worker thread; joining it first means that await only has to
        // pump the main looper.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                rooms.execm();
            }
        });
        worker.start();
        worker.join();
        await(1);
        // On failure rawListener gets an empty string, and the delivery still happens on the main
        // thread even though execm ran elsewhere.
        assertEquals("", raw);
        assertTrue(onMainLooper);
    }

    @Test
    public void inviteMuteAndKickChangeTheMemberList() throws Exception {
        JSONObject invited = call(new NetAction().getInviteConfMember(
                new InviteOrKickConfMemberRequest(ROOM, "8003", "8001"), rawListener));
        assertEquals(CommReply.SUCCESS, invited.getString("statuscode"));
        ConfMembersState member = find(members(), "8003");
        assertEquals("王强", member.getEmpName());
        // Muted is compared as the strings "false" and "true", not as a boolean.
        assertEquals("false", member.getMuted());

        // Although false is passed here, the next member list reads the member as muted.
        JSONObject muted = call(new NetAction().getMuteConfMember(ROOM, member.getMemnum(), false, rawListener));
        assertEquals(CommReply.SUCCESS, muted.getString("statuscode"));
        assertEquals("true", find(members(), "8003").getMuted());

        JSONObject kicked = call(new NetAction().getKickConfMember(ROOM, member.getMemnum(), rawListener));
        assertEquals(CommReply.SUCCESS, kicked.getString("statuscode"));
        // A kicked member stays in the list with state "3".
        assertEquals("3", find(members(), "8003").getState());
    }

    @Test
    public void callInSettingsReadBackAsSet() throws Exception {
        CallInRequest settings = new CallInRequest();
        settings.setXfersetting("YES");
        settings.setCustomSetting("NO");
        settings.setXferTo("13900000000");
        settings.setNoAnswerTo("8002");
        // These two targets are left empty, and only the set fields are read back below.
        settings.setNoResponseTo("");
        settings.setWlanTo("");
        settings.setBusyTo("8005");
        new NetAction().setCallInInfo(settings, replyListener).exec();
        await(0);
        assertEquals(CommReply.SUCCESS, statusCode);

        // The raw reply is turned back into JSON text and parsed into CallInResponse.
        CallInResponse read = JSON.parseObject(
                call(new NetAction().getCallInInfo(new CallInParams(), rawListener)).toJSONString(), CallInResponse.class);
        assertEquals(CommReply.SUCCESS, read.getStatusCode());
        assertEquals("YES", read.getXfersetting());
        assertEquals("NO", read.getCustomSetting());
        assertEquals("13900000000", read.getXferTo());
        assertEquals("8002", read.getNoAnswerTo());
        assertEquals("8005", read.getBusyTo());
    }
}
