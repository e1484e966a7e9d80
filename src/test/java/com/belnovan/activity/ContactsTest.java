package com.belnovan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnovan.bean.ContactBaseTest;
import com.belnovan.bean.EmployeeBean;
import com.belnovan.bean.TreeOrgBean;
import com.belnovan.service.CallService;
import com.belnovan.stub.server.UasServer;
import com.belnovan.uas.R;
import com.belnovan.uas.Smack;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtils;
import com.belnovan.yet.t9search.helper.ContactsHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The contacts jobs of a logged-in user1001 against the uas stand-in, with a phone book of the
 * test's own (ContactBaseTest.TableProvider).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private ServiceController<CallService> service;
    private ContactBaseTest.TableProvider phoneBook;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        UasServer.ensureRunning();
        Field prefs = SettingInfo.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        ContactsHelper.getInstance().destroy();
        SystemUtils.clearAllOrg();
        phoneBook = Robolectric.setupContentProvider(ContactBaseTest.TableProvider.class, ContactsContract.AUTHORITY);
        phoneBook.rows.add(ContactBaseTest.phone("Zoe", "13911112222", 1));
        phoneBook.rows.add(ContactBaseTest.phone("王小明", "13933334444", 2));
        phoneBook.rows.add(ContactBaseTest.phone("安娜", "13955556666", 3));
        phoneBook.rows.add(ContactBaseTest.phone("110报警", "110", 4));
        service = Robolectric.buildService(CallService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        XMPPConnection im = Smack.getInstance().getConnection();
        if (im != null) {
            ((AbstractXMPPConnection) im).disconnect();
        }
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs in as user1001 on the login screen; the intent of the main screen it starts. */
    static Intent logIn() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.et_name.setText("user1001");
        login.et_password.setText("secret1001");
        login.findViewById(R.id.loginTv).performClick();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    static MainActivity start(Intent main) {
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    private void openContactsTab() {
        // Robolectric's TabHost keeps the indicators outside the tab bar: the tab is chosen as its click would.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("contact");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.add(item instanceof TreeOrgBean ? ((TreeOrgBean) item).getName() : ((EmployeeBean) item).getName());
        }
        return names;
    }

    /** The tree of the login reply; a group opens and closes; a person opens; refresh brings the server's tree back. */
    @Test
    public void orgTreeExpandsOpensAPersonAndRefreshes() throws Exception {
        Intent intent = logIn();
        // The tree kept from an earlier login lacks 市场部, which the server has.
        JSONObject orgSelf = JSON.parseObject(SettingInfo.getParams(PreferenceBean.ORG_SELF, ""));
        JSONArray groups = orgSelf.getJSONObject("org").getJSONArray("objects");
        groups.remove(groups.size() - 1);
        SettingInfo.setParams(PreferenceBean.ORG_SELF, orgSelf.toJSONString());
        main = start(intent);
        openContactsTab();
        ListView tree = main.findViewById(R.id.lv_organization_structure);
        ListView people = main.findViewById(R.id.lv_orgnization_detail);
        assertEquals("[示例科技有限公司, 研发部, 总经办]", rows(tree).toString());
        assertEquals("[张伟, 李娜, 王强]", rows(people).toString());

        shadowOf(tree).performItemClick(1);
        assertEquals("[示例科技有限公司, 研发部, 软件组, 总经办]", rows(tree).toString());
        assertEquals("[李娜, 王强]", rows(people).toString());
        shadowOf(tree).performItemClick(1);
        assertEquals("[示例科技有限公司, 研发部, 总经办]", rows(tree).toString());

        shadowOf(people).performItemClick(0);
        Intent person = shadowOf(main).getNextStartedActivity();
        assertEquals(OrgContactActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("李娜", person.getStringExtra("orgInfo").split("=")[0]);

        assertEquals("13800001004", SystemUtils.getEmpNameByNumber("13800001004"));
        main.findViewById(R.id.tv_refreshOrganization).performClick();
        until(() -> rows(people).size() == 5);
        assertEquals("[示例科技有限公司]", rows(tree).toString());
        assertEquals("[张伟, 李娜, 王强, 赵敏, 陈静]", rows(people).toString());
        // The lookups that read the stored tree know the new people too.
        assertEquals("赵敏", SystemUtils.getEmpNameByNumber("13800001004"));
    }
}
