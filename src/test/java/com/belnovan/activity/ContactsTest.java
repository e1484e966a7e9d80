/*
 * Drives the contacts tab of the main activity under Robolectric after a login. Before each test,
 * setUp clears state from earlier runs, fills a phone book served by a test content provider, and
 * creates the call service. Each test then opens the tab and works its organisation lists, phone
 * book, search dialog and detail pages. Assertions read adapter contents, the intents of the next
 * started activities, toasts, and the number the call service keeps for an outgoing call. Loading
 * that runs in the background is awaited by polling with until, and the main looper is drained by
 * hand after view changes.
 */
package com.belnovan.activity;

import static com.belnovan.activity.MainTestSupport.freshStart;
import static com.belnovan.activity.MainTestSupport.logIn;
import static com.belnovan.activity.MainTestSupport.start;
import static com.belnovan.activity.MainTestSupport.until;
import static com.belnovan.view.RefreshableViewTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belnovan.bean.ContactBaseTest;
import com.belnovan.bean.ContactBean;
import com.belnovan.bean.EmployeeBean;
import com.belnovan.bean.TreeOrgBean;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtils;
import com.belnovan.view.SideBar;
import com.belnovan.yet.t9search.helper.ContactsHelper;
import com.belnovan.yet.t9search.model.Contacts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The contacts jobs of a logged-in user1002 (李娜) against the uas stand-in, with a phone book of the
 * test's own (ContactBaseTest.TableProvider).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Created in setUp and destroyed in tearDown; the call checks read the number it keeps in
     * CallService.detailSelfbean after an outgoing call.
     */
    private ServiceController<CallService> service;
    /**
     * Its rows list is the phone book the app reads; a test can append to it and then trigger a
     * reload.
     */
    private ContactBaseTest.TableProvider phoneBook;
    /**
     * Set by each test through start; the helper methods read views from it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Stored settings, the contacts helper singleton and stored organisation data are all
        // cleared first, so contacts loaded in one test cannot show up in the next.
        freshStart();
        ContactsHelper.getInstance().destroy();
        SystemUtils.clearAllOrg();
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries to this
        // provider instead of a real phone book.
        phoneBook = Robolectric.setupContentProvider(ContactBaseTest.TableProvider.class, ContactsContract.AUTHORITY);
        phoneBook.rows.add(ContactBaseTest.phone("110报警", "110", 1));
        // The number is stored with spaces, but the list and search show 13933334444, so loading
        // strips them.
        phoneBook.rows.add(ContactBaseTest.phone("王小明", "139 3333 4444", 2));
        // Adds twelve rows, Zoe 10 through Zoe 21, numbered 13911112210 to 13911112221; the later
        // search for "Zoe 2" matches only the last two.
        for (int i = 10; i < 22; i++) {
            phoneBook.rows.add(ContactBaseTest.phone("Zoe " + i, "139111122" + i, i));
        }
        phoneBook.rows.add(ContactBaseTest.phone("安娜", "13955556666", 3));
        // create() runs only onCreate; the service is neither started nor bound here.
        service = Robolectric.buildService(CallService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        // Closes the IM connection the login opened so that it does not outlive the test.
        MainTestSupport.disconnectIm();
    }

    private void openContactsTab() {
        // Robolectric's TabHost keeps the indicators outside the tab bar: the tab is chosen as its click would.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("contact");
        // Idling runs the work posted by the tab switch before any of its views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Maps each adapter item to its display name; tree rows are TreeOrgBean and people rows are
     * EmployeeBean, and any other item type would throw ClassCastException.
     */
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
        // Logs in first; the stored tree is then edited before the activity starts, so the tab
        // renders the edited copy.
        Intent intent = logIn("user1002", "secret1002");
        // The tree kept from an earlier login lacks 市场部, which the server has.
        JSONObject orgSelf = JSON.parseObject(SettingInfo.getParams(PreferenceBean.ORG_SELF, ""));
        // Drops the last group of the stored tree's objects array and writes the result back, so
        // the tab opens with one group fewer than the server has.
        JSONArray groups = orgSelf.getJSONObject("org").getJSONArray("objects");
        groups.remove(groups.size() - 1);
        SettingInfo.setParams(PreferenceBean.ORG_SELF, orgSelf.toJSONString());
        main = start(intent);
        openContactsTab();
        ListView tree = main.findViewById(R.id.lv_organization_structure);
        ListView people = main.findViewById(R.id.lv_orgnization_detail);
        assertEquals("[示例科技有限公司, 研发部, 总经办]", rows(tree).toString());
        assertEquals("[张伟, 李娜, 王强]", rows(people).toString());

        // Clicking row 1 expands that group, inserting its child group right below it and
        // narrowing the people list to that group's members; a second click collapses it again.
        shadowOf(tree).performItemClick(1);
        assertEquals("[示例科技有限公司, 研发部, 软件组, 总经办]", rows(tree).toString());
        assertEquals("[李娜, 王强]", rows(people).toString());
        shadowOf(tree).performItemClick(1);
        assertEquals("[示例科技有限公司, 研发部, 总经办]", rows(tree).toString());

        // Collapsing leaves the people list as it was, so position 0 is still the first member of
        // the clicked group; the orgInfo extra starts with the name, followed by "=".
        shadowOf(people).performItemClick(0);
        Intent person = shadowOf(main).getNextStartedActivity();
        assertEquals(OrgContactActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("李娜", person.getStringExtra("orgInfo").split("=")[0]);

        // The stored tree has no one with this number yet, so the lookup falls back to returning
        // the number itself.
        assertEquals("13800001004", SystemUtils.getEmpNameByNumber("13800001004"));
        // Refresh reloads the tree from the server; once the people list reaches five entries, the
        // tree shows only the company row and the people list includes the members of the dropped
        // group.
        main.findViewById(R.id.tv_refreshOrganization).performClick();
        until(() -> rows(people).size() == 5);
        assertEquals("[示例科技有限公司]", rows(tree).toString());
        assertEquals("[张伟, 李娜, 王强, 赵敏, 陈静]", rows(people).toString());
        // The lookups that read the stored tree know the new people too.
        assertEquals("赵敏", SystemUtils.getEmpNameByNumber("13800001004"));
    }

    /** The phone book sorted A-Z with "#" last; the side bar jumps to a letter; a pull reloads it. */
    @Test
    public void phoneBookIsSortedJumpsByLetterAndReloadsOnPull() throws Exception {
        main = start(logIn("user1002", "secret1002"));
        openContactsTab();
        // Switches the tab from the organisation view to the phone book list.
        main.findViewById(R.id.tv_contact).performClick();
        ListView list = main.findViewById(R.id.lv_contacts);
        until(() -> list.getAdapter().getCount() > 1);
        // Names sort by initial letter, A before W before Z, and the entry that starts with a
        // digit goes last under "#".
        assertEquals("安娜", contactAt(list, 0));
        assertEquals("王小明", contactAt(list, 1));
        assertEquals("13933334444", ((ContactBean) list.getItemAtPosition(1)).getNumber());
        assertEquals("Zoe 10", contactAt(list, 2));
        assertEquals("110报警", contactAt(list, list.getCount() - 1));

        SideBar sideBar = main.findViewById(R.id.sb_contact);
        long t = SystemClock.uptimeMillis();
        // "W" is the 23rd of the bar's 27 entries.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 22.5f / 27, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, sideBar.getHeight() * 22.5f / 27, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is the first entry under W, since the single A entry takes row 0.
        assertEquals(1, list.getFirstVisiblePosition());

        // The new name sorts under B, so after the reload it lands at row 1, between the A and W
        // entries.
        phoneBook.rows.add(ContactBaseTest.phone("白雪", "13977778888", 30));
        // Returns the list to its first row, undoing the side-bar jump, before the pull.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The pull distance is 200 dp, converted to pixels with the screen density.
        pull(main.findViewById(R.id.rv_contact), 200 * main.getResources().getDisplayMetrics().density);
        until(() -> "白雪".equals(contactAt(list, 1)));
        assertEquals("白雪", contactAt(list, 1));
    }

    /**
     * Every phone book row is a ContactBean, so the cast holds for any position in that list.
     */
    private static String contactAt(ListView list, int position) {
        return ((ContactBean) list.getItemAtPosition(position)).getContactName();
    }

    /** Pinyin and letters find company and phone-book people, grouped; a row opens its detail or calls. */
    @Test
    public void searchGroupsCompanyAndPhoneRowsThatOpenAndCall() throws Exception {
        main = start(logIn("user1002", "secret1002"));
        // Search results come from the contacts helper, so this waits until its background load
        // has filled the base contacts.
        until(() -> !ContactsHelper.getInstance().getBaseContacts().isEmpty());
        openContactsTab();
        // The keyboard is asked for from a Timer thread 200 ms after the dialog opens: nothing may throw there.
        List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler also sees errors on threads that have no handler of their own, such
        // as the Timer thread; the previous handler is put back after the wait.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        main.findViewById(R.id.rl_contact_search).performClick();
        // 400 ms is twice the 200 ms delay before the keyboard request, so that request has run
        // before the check.
        Thread.sleep(400);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals("[]", thrown.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_search_contact_dialog);
        ListView results = dialog.findViewById(R.id.lv_contact_search);

        input.setText("wang");
        // Matches are grouped under a company title and a phone title; a company person can appear
        // twice, with the extension under the company title and the mobile number under the phone
        // title.
        assertEquals("[企业联系人, 王强 8003, 手机联系人, 王强 13800001003, 王小明 13933334444]", results(results).toString());
        input.setText("Zoe 2");
        // Only phone book entries whose names begin with "Zoe 2" match, and with no company match
        // there is no company title row.
        assertEquals("[手机联系人, Zoe 20 13911112220, Zoe 21 13911112221]", results(results).toString());

        // "ln" matches the initials of a name's pinyin; row 1 is the first match below the company
        // title.
        input.setText("ln");
        assertEquals("[企业联系人, 李娜 8002, 手机联系人, 李娜 13800001002]", results(results).toString());
        // The left icon of a company row opens the organisation detail page.
        row(results, 1, R.id.left_iv_historyItem_detail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrgContactActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("李娜", detail.getStringExtra("orgInfo").split("=")[0]);

        // With no company match, row 1 is the first phone book entry, and its left icon opens the
        // phone contact page with the number in callPhone.
        input.setText("wxm");
        row(results, 1, R.id.left_iv_historyItem_detail).performClick();
        detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CaContactActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("13933334444", detail.getStringExtra("callPhone"));

        // The right icon on the same row places the call, starting CallOutActivity and recording
        // the number in the call service.
        row(results, 1, R.id.right_callin).performClick();
        assertEquals(CallOutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13933334444", CallService.detailSelfbean.getPhone());
    }

    /**
     * Title rows contribute their heading, and other rows contribute name and number joined by a
     * space.
     */
    private static List<String> results(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Contacts contact = (Contacts) list.getAdapter().getItem(i);
            rows.add(contact.isTitleVisible() ? contact.getTitleText() : contact.getName() + " " + contact.getTelephoneNumber());
        }
        return rows;
    }

    /**
     * Builds a fresh row view with no view to recycle, so clicks reach the listeners the adapter
     * sets on that new view.
     */
    private static View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** Online state from the server; the SIP call only when online; phone call, SMS and chat. */
    @Test
    public void orgPersonShowsOnlineStateCallsTextsAndChats() throws Exception {
        main = start(logIn("user1002", "secret1002"));
        openContactsTab();
        ListView people = main.findViewById(R.id.lv_orgnization_detail);
        // Position 3 is someone the server reports as offline; the state is fetched after the page
        // opens, so the test waits for the bracket in the title.
        shadowOf(people).performItemClick(3);
        OrgContactActivity offline = Robolectric.buildActivity(OrgContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView title = offline.findViewById(R.id.uas_header_text);
        until(() -> title.getText().toString().contains("("));
        assertEquals("赵敏(离线)", title.getText().toString());
        // With the person offline, the extension call only shows a toast and starts no activity.
        offline.findViewById(R.id.rl_person_details_call_sip).performClick();
        assertEquals("该用户企业分机不在线", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Position 2 is online, so the extension call goes through and dials 8003.
        shadowOf(people).performItemClick(2);
        OrgContactActivity person = Robolectric.buildActivity(OrgContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = person.findViewById(R.id.uas_header_text);
        until(() -> name.getText().toString().contains("("));
        assertEquals("王强(在线)", name.getText().toString());
        person.findViewById(R.id.rl_person_details_call_sip).performClick();
        assertEquals(CallOutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("8003", CallService.detailSelfbean.getPhone());
        // The bound click handlers take one click per turn of the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The phone button dials the mobile number instead of the extension.
        person.findViewById(R.id.rl_details_call_phone).performClick();
        assertEquals(CallOutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800001003", CallService.detailSelfbean.getPhone());

        // Drains the looper again so the next click is taken.
        shadowOf(Looper.getMainLooper()).idle();
        person.findViewById(R.id.ib_person_details_sms).performClick();
        // SMS starts an intent from the detail page whose data is a smsto URI with the mobile
        // number.
        assertEquals("smsto:13800001003", shadowOf(person).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        // The chat button opens ChatActivity with the person's IM address and name as extras.
        person.findViewById(R.id.ib_person_details_sipcall).performClick();
        Intent chat = shadowOf(person).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im1003@localhost", chat.getStringExtra("jid"));
        assertEquals("王强", chat.getStringExtra("nickName"));
    }

    /** A number found nowhere opens the phone contact page: call, SMS, add to the phone book. */
    @Test
    public void phoneContactCallsTextsAndIsAddedToThePhoneBook() throws Exception {
        main = start(logIn("user1002", "secret1002"));
        until(() -> !ContactsHelper.getInstance().getBaseContacts().isEmpty());
        openContactsTab();
        main.findViewById(R.id.rl_contact_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_search_contact_dialog)).setText("13812345678");
        ListView results = dialog.findViewById(R.id.lv_contact_search);
        // A number with no match shows as one phone row whose name is the number itself.
        assertEquals("[手机联系人, 13812345678 13812345678]", results(results).toString());
        row(results, 1, R.id.left_iv_historyItem_detail).performClick();
        // The detail page is built from the intent the click started, and setup() runs its full
        // create, start and resume lifecycle.
        CaContactActivity contact = Robolectric.buildActivity(CaContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("13812345678", ((TextView) contact.findViewById(R.id.tv_details_phone_number)).getText().toString());

        contact.findViewById(R.id.rl_details_call_phone).performClick();
        assertEquals(CallOutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13812345678", CallService.detailSelfbean.getPhone());
        contact.findViewById(R.id.ib_person_details_sms).performClick();
        assertEquals("smsto:13812345678", shadowOf(contact).getNextStartedActivity().getDataString());
        View add = contact.findViewById(R.id.uas_header_add);
        // The add button shows because the number is not in the phone book; clicking it starts an
        // ACTION_INSERT intent with the number as the phone extra.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Intent insert = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("13812345678", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // A number the phone book has already offers no adding.
        Intent known = new Intent(main, CaContactActivity.class).putExtra("name", "王小明").putExtra("callPhone", "13933334444");
        // The intent is built by hand with the spaceless form of a phone book number, and that
        // number is recognised as already present.
        contact = Robolectric.buildActivity(CaContactActivity.class, known).setup().get();
        assertEquals(View.GONE, contact.findViewById(R.id.uas_header_add).getVisibility());
    }
}
