/*
 * Checks how DataBaseUtil records outgoing calls, against a fresh database in each test. Each
 * record is written through insertCallRecords and read back through the call-record and
 * common-contact queries. DataBaseUtil keeps its database in a static field. Setup therefore
 * clears that field by reflection before initialising again, and stores an account in SettingInfo
 * before any insert.
 */
package com.belnovan.dao;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.belnovan.bean.CallRecordsBean;
import com.belnovan.bean.Selfbean;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DataBaseUtilTest {

    @Before
    public void openFreshDatabase() throws Exception {
        // mDatabase is static and would still point at the previous test's database.
        Field field = DataBaseUtil.class.getDeclaredField("mDatabase");
        field.setAccessible(true);
        field.set(null, null);
        DataBaseUtil.initDataBase(RuntimeEnvironment.getApplication());
        // Every insert in these tests runs with this account stored in SettingInfo.
        SettingInfo.setAccount("13800000001");
    }

    /** As CallOutActivity records an outgoing call. */
    private static CallRecordsBean outgoingCall(String name, String sipaccount) {
        // Fills only what an outgoing call sets: the contact's name and SIP account, the current
        // time and the call-out state.
        CallRecordsBean bean = new CallRecordsBean();
        Selfbean selfbean = new Selfbean();
        selfbean.setName(name);
        selfbean.setSipaccount(sipaccount);
        bean.setmSelfbean(selfbean);
        bean.setCallTime(SystemUtil.getCurrentTime());
        bean.setIsAnswer(PreferenceBean.CALL_STATE_CALL_OUT);
        return bean;
    }

    @Test
    public void secondCallToTheSameSipAccountRaisesTheCommonContactCount() {
        // Three calls to two SIP accounts. The account called twice must appear once among common
        // contacts, with count 2, and come ahead of the account called once.
        DataBaseUtil.insertCallRecords(outgoingCall("张三", "8001"), "yes");
        DataBaseUtil.insertCallRecords(outgoingCall("张三", "8001"), "yes");
        DataBaseUtil.insertCallRecords(outgoingCall("李四", "8002"), "yes");

        Cursor common = DataBaseUtil.queryCommonContact();
        assertEquals(2, common.getCount());
        common.moveToFirst();
        assertEquals("8001", common.getString(common.getColumnIndex("sipaccount")));
        assertEquals(2, common.getInt(common.getColumnIndex("count")));
        common.close();

        Cursor records = DataBaseUtil.queryCallRecords();
        assertEquals(3, records.getCount());
        records.moveToFirst();
        // The bean carries no employee number, and the stored record's empNo reads "_".
        assertEquals("_", records.getString(records.getColumnIndex("empNo")));
        records.close();
    }

    @Test
    public void meetingRoomCallsAreNotRecorded() {
        // A call to a contact named 会议室 must leave the call-record table empty.
        DataBaseUtil.insertCallRecords(outgoingCall("会议室", "9000"), "yes");
        Cursor records = DataBaseUtil.queryCallRecords();
        assertEquals(0, records.getCount());
        records.close();
    }
}
