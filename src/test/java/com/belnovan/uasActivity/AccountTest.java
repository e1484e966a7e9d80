/*
 * Drives the login, registration, password and "My" tab screens through Robolectric, against the
 * server named by the uas.server property and the local IM server. It checks what the screens show
 * and what they store in SettingInfo. Replies come on other threads, so helpers idle the main
 * looper until a condition holds. They move between screens by building each activity from the
 * intent the previous one started. Each test begins with MainTestSupport.freshStart and ends by
 * destroying the CallService that myTab created and disconnecting IM. Tests that change a server
 * password restore the seed one in a finally block, so later tests can still log in.
 */
package com.belnovan.uasActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belnovan.action.NetAction;
import com.belnovan.action.NetBase;
import com.belnovan.bean.ContactBaseTest;
import com.belnovan.activity.ChatActivity;
import com.belnovan.activity.LoadingActivity;
import com.belnovan.activity.LoginActivity;
import com.belnovan.activity.LoginResetPwdActivity;
import com.belnovan.activity.LoginResetPwdAuthActivity;
import com.belnovan.activity.MainActivity;
import com.belnovan.activity.MainTestSupport;
import com.belnovan.request.ChangePwdRequest;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.uas.Smack;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.view.wheelView.WheelView;
import com.belnovan.zhifubao.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs of the login screen and of the "My" tab, against the uas stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Set by myTab and destroyed in tearDown. A test that destroys it itself sets it back to null,
     * so it is not destroyed twice.
     */
    private ServiceController<CallService> service;

    @Before
    public void setUp() throws Exception {
        MainTestSupport.freshStart();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        MainTestSupport.disconnectIm();
    }

    /** Logs in on the login screen and opens the "My" tab of the main screen. */
    private MainActivity myTab(String account, String password) throws InterruptedException {
        // startService does not create services under Robolectric; the app asks for this one.
        service = Robolectric.buildService(CallService.class).create();
        // Fills in the credentials and taps login. The main screen is then built from the intent
        // the login screen started, so it receives whatever that intent carries.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_name, account);
        type(login, R.id.et_login_pwd, password);
        click(login, R.id.loginTv);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitStarted(login)).setup().get();
        // The stand-in has a newer version: the start-up check offers it; the user says later.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_later) != null);
        // Declining the update closes the dialog before the tab is switched.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_later).performClick();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("my");
        // Lets the tab switch take effect before the caller looks at the "My" tab's views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Whether the login screen gets to the main screen with these credentials. */
    private static boolean logsIn(String account, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_name, account);
        type(login, R.id.et_login_pwd, password);
        // Clears any earlier toast, so only one raised by this login attempt counts as a refusal.
        ShadowToast.reset();
        click(login, R.id.loginTv);
        await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        // Success shows as a started activity, refusal only as a toast. Peeking leaves the intent
        // queued.
        return shadowOf(login).peekNextStartedActivity() != null;
    }

    /** Runs the main looper until done holds (HTTP replies come on another thread). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep, each followed by a looper idle, so a condition gets
        // roughly five seconds of wall time. The final assertion makes a timeout fail the test
        // instead of returning silently.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String awaitToast() throws InterruptedException {
        // Clears toasts first, so only a toast shown after this call begins is returned, not one
        // left over from an earlier step.
        ShadowToast.reset();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Waits with a peek, then takes the intent off the queue, so the next wait on the same
        // screen looks at a later start.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the screen's next started intent and checks that it targets the expected class. It
        // then builds that activity from the same intent, so the extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks a view; ButterKnife ignores a click before the main looper has run after the last one. */
    private static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Gives the account its seed password back through the change-password endpoint. */
    private static void restorePassword(String account, String current, String seed) throws InterruptedException {
        // The account and its current password are stored first, and the seed is sent as the new
        // password.
        SettingInfo.setAccount(account);
        SettingInfo.setPassword(current);
        // One-element array so the listener can hand its reply to the waiting loop; a null entry
        // means no reply yet.
        String[] reply = {null};
        ChangePwdRequest request = new ChangePwdRequest();
        request.setPwd(seed);
        new NetAction().changePassWord(request, new NetBase.OnMyResponseListener() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }
        }).execm();
        await(() -> reply[0] != null);
        assertTrue(reply[0].contains("000000"));
    }

    /**
     * Goes from the login screen's forgotten-password link through the code screen to the
     * new-password screen. It ends on the main screen, with the new password stored.
     */
    @Test
    public void forgottenPasswordIsResetWithTheVoiceCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgetpwd_tv);
        LoginResetPwdAuthActivity auth = next(login, LoginResetPwdAuthActivity.class);
        type(auth, R.id.reg_phone, "13800001002");
        click(auth, R.id.get_auth_cold);
        String said = awaitToast();
        // The code is the last six characters of the toast: a toast ending in 123456 gives 123456.
        String code = said.substring(said.length() - 6);
        // The countdown runs on the label, one second at a time.
        assertEquals("59 s", text(auth, R.id.get_auth_cold));
        // One second of looper time moves the countdown by exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58 s", text(auth, R.id.get_auth_cold));

        type(auth, R.id.uas_auth_cold, "wrong");
        click(auth, R.id.reg_submit);
        assertEquals("验证码错误", awaitToast());
        // A wrong code is refused by toast and opens no screen.
        assertNull(shadowOf(auth).getNextStartedActivity());
        type(auth, R.id.uas_auth_cold, code);
        click(auth, R.id.reg_submit);
        await(() -> shadowOf(auth).peekNextStartedActivity() != null);
        LoginResetPwdActivity reset = next(auth, LoginResetPwdActivity.class);

        // 6 to 20 characters, not digits only, typed twice alike.
        type(reset, R.id.reg_pwd, "12345678");
        type(reset, R.id.reg_codes, "12345678");
        click(reset, R.id.accomplish);
        // This toast is read right after the click with no wait, so the check runs during the
        // click. 12345678 has eight characters but only digits, so it is refused before the two
        // entries are compared.
        assertEquals(reset.getString(R.string.login_digits_only), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.reg_pwd, "newpass1002");
        type(reset, R.id.reg_codes, "newpass1003");
        click(reset, R.id.accomplish);
        // Two entries of valid form that differ are refused next.
        assertEquals(reset.getString(R.string.two_input_inconsistency), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.reg_codes, "newpass1002");
        click(reset, R.id.accomplish);
        // The new password is restored in finally even if an assertion fails, since the server
        // keeps it across tests.
        try {
            assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
            assertEquals("newpass1002", SettingInfo.getPassword());
        } finally {
            restorePassword("13800001002", "newpass1002", "secret1002");
        }
    }

    /**
     * Registers a new phone number as a company, through the same code screen as the password
     * reset. A details screen follows with company name, user name, password and the reg_codes
     * field, which here takes WELCOME; after it the user is logged in.
     */
    @Test
    public void newCompanyIsRegisteredAndItsAdminLoggedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.reg_tv);
        LoginResetPwdAuthActivity auth = next(login, LoginResetPwdAuthActivity.class);
        type(auth, R.id.reg_phone, "13900002001");
        click(auth, R.id.get_auth_cold);
        String said = awaitToast();
        type(auth, R.id.uas_auth_cold, said.substring(said.length() - 6));
        click(auth, R.id.reg_submit);
        await(() -> shadowOf(auth).peekNextStartedActivity() != null);
        LoginResetPwdActivity details = next(auth, LoginResetPwdActivity.class);

        type(details, R.id.reg_cname, "新星贸易");
        type(details, R.id.reg_rname, "刘洋");
        type(details, R.id.reg_pwd, "start2001");
        type(details, R.id.reg_codes, "WELCOME");
        click(details, R.id.accomplish);
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertEquals("13900002001", SettingInfo.getAccount());
        assertEquals("刘洋", SettingInfo.getParams(PreferenceBean.NAME, ""));
        assertEquals("新星贸易", SettingInfo.getParams(PreferenceBean.COMPNAME, ""));
        // The registering user is stored with ISADMIN "1", alongside account, name and company
        // name.
        assertEquals("1", SettingInfo.getParams(PreferenceBean.ISADMIN, ""));
    }

    /**
     * Changes the password from the personal-info screen, then checks both the old and the new
     * password against a fresh login.
     */
    @Test
    public void passwordIsChangedFromPersonalInfoAndNeededForTheNextLogin() throws Exception {
        MainActivity main = myTab("user1002", "secret1002");
        click(main, R.id.ll_more_userInfo);
        PersonActivity person = next(main, PersonActivity.class);
        click(person, R.id.pass_ll);
        AlterPass alter = next(person, AlterPass.class);
        type(alter, R.id.et_changepwd_oldpwd, "secret1002");
        type(alter, R.id.et_changepwd_newpwd, "changed1002");
        type(alter, R.id.et_changepwd_confirmNewpwd, "changed1003");
        click(alter, R.id.bt_changepwd_ok);
        assertEquals(alter.getString(R.string.passwords_inconsistent), ShadowToast.getTextOfLatestToast());
        // A mismatch clears only the confirm field, so the test types just that one again.
        assertEquals("", text(alter, R.id.et_changepwd_confirmNewpwd));

        type(alter, R.id.et_changepwd_confirmNewpwd, "changed1002");
        click(alter, R.id.bt_changepwd_ok);
        try {
            // The screen closes once the change is accepted.
            await(alter::isFinishing);
            assertEquals("changed1002", SettingInfo.getPassword());
            // Each attempt uses its own login screen. The old password must now be refused and the
            // new one accepted.
            assertFalse(logsIn("user1002", "secret1002"));
            assertTrue(logsIn("user1002", "changed1002"));
        } finally {
            restorePassword("user1002", "changed1002", "secret1002");
        }
    }

    @Test
    public void logoutClearsThePasswordStopsTheServiceAndClosesTheScreens() throws Exception {
        // 王强 (im1003) reads his messages on a client of his own.
        BlockingQueue<String> wangGot = new LinkedBlockingQueue<>();
        // A separate IM client logged in as im1003; the bodies of the messages it receives go into
        // wangGot.
        XMPPTCPConnection wang = MainTestSupport.imClient("im1003", "pass1003", wangGot);
        try {
            logOutAndInAsAnother(wangGot);
        } finally {
            // Disconnected in finally, so the extra client never stays logged in for later tests.
            wang.disconnect();
        }
    }

    private void logOutAndInAsAnother(BlockingQueue<String> wangGot) throws Exception {
        MainActivity main = myTab("user1001", "secret1001");
        // The app's IM login for user1001 is im1001. Waiting for it makes the chat below go out
        // over that connection.
        await(() -> imUser().startsWith("im1001@"));
        sendToWang("王强，周报呢？");
        assertEquals("王强，周报呢？", wangGot.poll(5, TimeUnit.SECONDS));
        click(main, R.id.ll_more_userInfo);
        PersonActivity person = next(main, PersonActivity.class);
        // Logout asks for confirmation in a dialog; its positive button carries out the logout.
        click(person, R.id.tuichu);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SettingInfo.getPassword());
        // The shadow application records only the stop request, and it must name CallService.
        assertEquals(CallService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The system destroys the stopped service; Robolectric leaves that to the test.
        service.destroy();
        service = null;
        // After logout, both the main screen and the personal-info screen must be closing.
        assertTrue(main.isFinishing());
        assertTrue(person.isFinishing());

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Three seconds of looper time let the loading screen move on. After logout it starts the
        // login screen rather than the main one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), awaitStarted(loading).getComponent().getClassName());

        // The next user gets an IM login of its own in the same process.
        main = myTab("user1002", "secret1002");
        // A second login in the same process must replace the IM user with im1002.
        await(() -> imUser().startsWith("im1002@"));
        // Its messages tab starts empty, and its first message to 王强 arrives.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("info");
        shadowOf(Looper.getMainLooper()).idle();
        // No chats from the previous user may carry over into the new user's messages tab.
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_info_chats)).getCount());
        sendToWang("周报在邮箱里");
        assertEquals("周报在邮箱里", wangGot.poll(5, TimeUnit.SECONDS));
    }

    /** Opens the chat with 王强, as the messages tab does, and sends text. */
    private static void sendToWang(String text) {
        // Builds the chat screen with the IM address and display name the messages tab passes,
        // then sends the text.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("jid", "im1003@localhost").putExtra("nickName", "王强")).setup().get();
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
    }

    private static String imUser() {
        XMPPConnection im = Smack.getInstance().getConnection();
        // Empty while there is no connection or no logged-in user, so the startsWith waits keep
        // polling instead of throwing.
        return im == null || im.getUser() == null ? "" : im.getUser();
    }

    @Test
    public void personalInfoIsShownAndTheAvatarReplacedFromTheGallery() throws Exception {
        MainActivity main = myTab("user1001", "secret1001");
        click(main, R.id.ll_more_userInfo);
        PersonActivity person = next(main, PersonActivity.class);
        // Waits until the profile has arrived: the name is filled in and the sex field is no
        // longer empty.
        await(() -> "张伟".equals(text(person, R.id.name)) && !"".equals(text(person, R.id.sex)));
        assertEquals("男", text(person, R.id.sex));
        assertEquals("8001", text(person, R.id.extension_phone));
        assertEquals("13800001001", text(person, R.id.phone));
        String before = SettingInfo.getParams(PreferenceBean.AVATAR, "");

        File picture = File.createTempFile("gallery", ".png");
        // A 60 by 40 all-red PNG, written to a temp file, is handed back as the gallery choice.
        Bitmap chosen = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        chosen.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            chosen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(person, R.id.up_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_image).performClick();
        // The gallery option starts a pick for result; replying with the file's Uri sets off the
        // upload.
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> !before.equals(SettingInfo.getParams(PreferenceBean.AVATAR, "")));
        String after = SettingInfo.getParams(PreferenceBean.AVATAR, "");
        // The stored avatar becomes a URL under the server's /avatar/ path.
        assertTrue(after, after.startsWith(System.getProperty("uas.server") + "/avatar/"));
        ImageView head = person.findViewById(R.id.head);
        // The picture shown is the red one, fetched back from the stand-in's new URL.
        await(() -> head.getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(5, 5)) > 200
                && Color.green(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(5, 5)) < 50);

        // The camera writes its photo into <external storage>/yet/picCache, made on first use.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers an activity that answers ACTION_IMAGE_CAPTURE in the default category, so the
        // camera option finds a handler.
        shadowOf(person.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(person.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // MediaScan is put at the media store authority; its row list stays empty throughout the
        // test.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        click(person, R.id.up_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_camera).performClick();
        Intent shoot = shadowOf(person).getNextStartedActivityForResult().intent;
        chosen.eraseColor(Color.BLUE);
        // The photo, blue this time, is written where the capture intent's EXTRA_OUTPUT Uri
        // points. The result is then delivered with no data.
        try (FileOutputStream out = new FileOutputStream(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            chosen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(person).receiveResult(shoot, Activity.RESULT_OK, null);
        await(() -> !after.equals(SettingInfo.getParams(PreferenceBean.AVATAR, "")));

        // A picture that the media store has no row for is not uploaded.
        click(person, R.id.up_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_image).performClick();
        Intent none = shadowOf(person).getNextStartedActivityForResult().intent;
        shadowOf(person).receiveResult(none, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // This log line under tag ssss is the only sign that the upload was skipped.
        assertTrue(ShadowLog.getLogsForTag("ssss").stream().anyMatch(log -> log.msg.equals("path == null")));
    }

    /** The media provider's scan, which turns the camera's file Uri into one the camera app gets (targetSdk < 30). */
    public static class MediaScan extends ContactBaseTest.TableProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The file path passed as arg comes back as a file Uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    /**
     * The company page reuses PersonActivity's views. Company name, address, audit state, phone
     * and switchboard state fill the name, sex, extension_phone, phone and pass fields.
     */
    @Test
    public void companyInfoIsShownFromTheStandIn() throws Exception {
        MainActivity main = myTab("user1001", "secret1001");
        click(main, R.id.ll_more_company);
        PersonActivity company = next(main, PersonActivity.class);
        await(() -> "示例科技有限公司".equals(text(company, R.id.name)));
        assertEquals("上海市浦东新区示例路1号", text(company, R.id.sex));
        assertEquals("审核已通过", text(company, R.id.extension_phone));
        assertEquals("02100000000", text(company, R.id.phone));
        assertEquals("已开通", text(company, R.id.pass));
        // An approved audit and an opened switchboard are highlighted.
        assertEquals(Color.parseColor("#18B4ED"), ((TextView) company.findViewById(R.id.extension_phone)).getCurrentTextColor());
        assertEquals(Color.parseColor("#18B4ED"), ((TextView) company.findViewById(R.id.pass)).getCurrentTextColor());
    }

    @Test
    public void balanceIsShownAndRechargeLeftUnpaid() throws Exception {
        MainActivity main = myTab("user1001", "secret1001");
        // Waits until the My tab shows the balance as 128.50.
        await(() -> "128.50".equals(text(main, R.id.tv_more_balance)));
        click(main, R.id.ll_more_recharge);
        RechargeActivity recharge = next(main, RechargeActivity.class);
        // The wheel offers the login reply's rechargeAmount list, the middle one first.
        assertEquals("100", text(recharge, R.id.recharge_number));
        click(recharge, R.id.recharge_money);
        Dialog wheel = ShadowDialog.getLatestDialog();
        // The wheel holds three amounts; OK keeps the one selected.
        assertEquals(3, ((WheelView) wheel.findViewById(R.id.money_number)).getViewAdapter().getItemsCount());
        wheel.findViewById(R.id.ok).performClick();

        // WeChat is not installed here: nothing is sent and nothing is said.
        ShadowToast.reset();
        // With WeChat pay chosen and no WeChat app present, confirming shows no toast and starts
        // nothing.
        click(recharge, R.id.weixinzhifu);
        click(recharge, R.id.recharge_ok);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recharge).getNextStartedActivity());

        // resultStatusReplace is a static string. Emptying it first lets the wait see only the
        // status from this payment attempt.
        Result.resultStatusReplace = "";
        click(recharge, R.id.zhifubao);
        click(recharge, R.id.recharge_ok);
        await(() -> !Result.resultStatusReplace.isEmpty());
        // The status must not contain 9000, and the recharge screen stays open.
        assertFalse(Result.resultStatusReplace.contains("9000"));
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void feedbackIsSentAndTheStandInsAnswerShown() throws Exception {
        MainActivity main = myTab("user1001", "secret1001");
        click(main, R.id.ll_more_feedback);
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        // Content of spaces only is refused as empty.
        type(feedback, R.id.editTextContent, "   ");
        click(feedback, R.id.buttonSend);
        assertEquals("反馈内容不能为空", awaitToast());
        type(feedback, R.id.editTextContent, "会议室列表希望能按名称排序");
        click(feedback, R.id.buttonSend);
        assertEquals("感谢您的反馈", awaitToast());
    }

    @Test
    public void aboutShowsTheServiceAndOffersTheNewerVersion() throws Exception {
        // Versions compare part by part: 1.10 (the stand-in's) is newer than 1.9, at start as in About.
        PackageInfo installed = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        // Reinstalling the app's package info with versionName 1.9 changes the version the app
        // reads for itself.
        installed.versionName = "1.9";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        MainActivity main = myTab("user1001", "secret1001");
        click(main, R.id.ll_more_about);
        AboutYunActivity about = next(main, AboutYunActivity.class);
        assertEquals(about.getString(R.string.version_number) + "1.9", text(about, R.id.tv_aboutyet_version));
        assertEquals(about.getString(R.string.service_qq) + "10000", text(about, R.id.about_qq));
        assertEquals(about.getString(R.string.service_call) + "4000000000", text(about, R.id.about_phone));
        assertEquals("示例科技 版权所有", text(about, R.id.about_opyright_ch));

        // FileProvider keeps the storage roots of an earlier test; each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Kept so the wait below can tell when the update dialog has replaced it.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(about, R.id.tv_aboutyet_checkUpdate);
        await(() -> ShadowDialog.getLatestDialog() != shown);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_now).performClick();
        Intent installer = awaitStarted(about);
        // Updating now starts an activity for the APK MIME type.
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // Once this version is the newest, the same check says so.
        installed.versionName = "1.10";
        // With 1.10 installed the check finds nothing newer and says so in a toast.
        shadowOf(about.getPackageManager()).installPackage(installed);
        click(about, R.id.tv_aboutyet_checkUpdate);
        assertEquals(about.getString(R.string.currently_the_latest_version), awaitToast());
    }

    @Test
    public void recommendBySmsWeChatAndQq() throws Exception {
        MainActivity main = myTab("user1001", "secret1001");
        click(main, R.id.ll_more_recommend);
        ShadowDialog.getLatestDialog().findViewById(R.id.recommend_wx).performClick();
        // The option with id recommend_wx starts an SMS draft with no recipient. Its body carries
        // the download link on the uas server.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("企业通话、会议与通讯录下载APP：" + System.getProperty("uas.server") + "/download.jsp",
                sms.getStringExtra("sms_body"));

        click(main, R.id.ll_more_recommend);
        ShadowDialog.getLatestDialog().findViewById(R.id.recommend_qqkj).performClick();
        // The WeChat SDK finds no WeChat app and sends nothing.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq failed")));
        // This option starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.ll_more_recommend);
        ShadowDialog.getLatestDialog().findViewById(R.id.recommend_qq).performClick();
        // The third option ends in an error callback logged under tag TAG. It is awaited because
        // the log line can appear only after the looper has run.
        await(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.startsWith("qqqqonError: code:-6")));
    }

    @Test
    public void settingsAreKeptHereAndForwardingOnTheStandIn() throws Exception {
        MainActivity main = myTab("user1001", "secret1001");
        click(main, R.id.ll_more_setting);
        PersonActivity settings = next(main, PersonActivity.class);
        click(settings, R.id.name_ll);
        SetingChildActivity news = next(settings, SetingChildActivity.class);
        ((ToggleButton) news.findViewById(R.id.tb_set_callin_dnd1)).performClick();
        // One tap on the first toggle of the notification screen stores both voice and vibration
        // as true.
        assertEquals("true", SettingInfo.getParams(PreferenceBean.PLAYVOICE, ""));
        assertEquals("true", SettingInfo.getParams(PreferenceBean.PLAYVIBRATE, ""));

        // The login reply allows callback ("dial_back_flag" true), which shows the call-out row.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sex_ll).getVisibility());
        // This row is visible only because callback is allowed, so tapping it opens the call-out
        // screen.
        click(settings, R.id.sex_ll);
        SetingChildActivity callout = next(settings, SetingChildActivity.class);
        ToggleButton mobile = callout.findViewById(R.id.tb_set_callin_dnd1);
        ToggleButton wifi = callout.findViewById(R.id.tb_set_callin_dnd2);
        mobile.performClick();
        wifi.performClick();
        // After one tap each, the stored value of each toggle mirrors its checked state.
        assertEquals(String.valueOf(mobile.isChecked()), SettingInfo.getParams(PreferenceBean.G3G4CHECK, ""));
        assertEquals(String.valueOf(wifi.isChecked()), SettingInfo.getParams(PreferenceBean.WIFICHECK, ""));
        // After one tap the wifi toggle is the opposite of the wifi_result resource, so its
        // starting state came from that resource.
        assertEquals(!settings.getResources().getBoolean(R.bool.wifi_result), wifi.isChecked());

        click(settings, R.id.extension_phone_ll);
        Intent callin = shadowOf(settings).getNextStartedActivity();
        // Built through a controller so it can be paused, stopped and destroyed later. The wait
        // below holds until the forwarding settings have loaded into CALLINCUSTOM.
        ActivityController<SetingChildActivity> forwarding = Robolectric.buildActivity(SetingChildActivity.class, callin).setup();
        await(() -> !"".equals(SettingInfo.getParams(PreferenceBean.CALLINCUSTOM, "")));
        ((ToggleButton) forwarding.get().findViewById(R.id.tb_set_callin_dnd2)).setChecked(true);
        type(forwarding.get(), R.id.et_callin_noPersonTransfer, "13900000001");
        type(forwarding.get(), R.id.et_callin_busyTransfer, "13900000002");
        type(forwarding.get(), R.id.et_callin_unconnectTransfer, "13900000003");
        type(forwarding.get(), R.id.et_callin_gprsTransfer, "13900000004");
        click(forwarding.get(), R.id.ll_back);
        // After the back tap and the end of the screen's lifecycle, the numbers are saved; the
        // wait below looks for the last of the four.
        forwarding.pause().stop().destroy();
        await(() -> "13900000004".equals(SettingInfo.getParams(PreferenceBean.CALLINGPRSTRANSFER, "")));
        // Clearing CALLINCUSTOM makes the next wait see a fresh load instead of the old value.
        SettingInfo.setParams(PreferenceBean.CALLINCUSTOM, "");
        SetingChildActivity again = Robolectric.buildActivity(SetingChildActivity.class, callin).setup().get();
        await(() -> !"".equals(SettingInfo.getParams(PreferenceBean.CALLINCUSTOM, "")));
        // The reopened screen must show the saved toggle and numbers.
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_set_callin_dnd2)).isChecked());
        assertEquals("13900000002", text(again, R.id.et_callin_busyTransfer));
        assertEquals("13900000004", text(again, R.id.et_callin_gprsTransfer));

        click(settings, R.id.phone_ll);
        LocalAraeCordActivity areaCode = next(settings, LocalAraeCordActivity.class);
        type(areaCode, R.id.ediphonenum, "021");
        click(areaCode, R.id.charge);
        // Saving the area code stores it and closes the screen.
        assertEquals("021", SettingInfo.getParams(PreferenceBean.CALLPROYX, ""));
        assertTrue(areaCode.isFinishing());

        click(settings, R.id.pass_ll);
        NoDisturbSettingActivuty quiet = next(settings, NoDisturbSettingActivuty.class);
        click(quiet, R.id.tb_no_disturb);
        // Turning no-disturb on shows the row of start and stop times.
        assertEquals(View.VISIBLE, quiet.findViewById(R.id.ll_setting_time).getVisibility());
        click(quiet, R.id.tb_no_disturb_weekend);
        click(quiet, R.id.disturb_tv_start_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(22, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(quiet, R.id.disturb_tv_stop_time);
        // The stop time is set on the same picker reference. Times are shown as two-digit hours
        // and minutes, so 7 and 5 read 07:05.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("true", SettingInfo.getParams(PreferenceBean.DISTURBOPEN, ""));
        assertEquals("true", SettingInfo.getParams(PreferenceBean.DISTURBWEEKENDOPEN, ""));
        assertEquals("22:30", SettingInfo.getParams(PreferenceBean.DISTURBSTARTTIME, ""));
        assertEquals("07:05", text(quiet, R.id.disturb_tv_stop_time));
    }
}
