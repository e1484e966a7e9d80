/*
 * Loads a small company directory into the ContactsHelper singleton and checks its keyword and
 * keypad searches. Each test starts over: the old helper is destroyed, the conference list setting
 * is stored empty and the org tree is written. Loading then runs on the calling thread, and the
 * main looper is idled so the loaded contacts are in place before any search. The directory has
 * one group with two people; one has a SIP account and a phone, the other only a phone.
 */
package com.belnovan.yet.t9search.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnovan.bean.MatchPhoneType;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.yet.t9search.model.Contacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsHelperTest {

    private ContactsHelper helper;

    @Before
    public void loadCompanyContacts() {
        SettingInfo.setParams(PreferenceBean.CONFLIST, "");
        SettingInfo.setParams(PreferenceBean.ORG_SELF, "{\"org\":{\"objects\":[{\"type\":\"group\","
                + "\"name\":\"研发\",\"level\":\"1\",\"objects\":[{\"type\":\"people\",\"name\":\"张三\","
                + "\"objects\":[{\"type\":\"sip\",\"account\":\"zs\",\"sipaccount\":\"8001\"},"
                + "{\"type\":\"phone\",\"phone\":\"13912345678\"}]},{\"type\":\"people\",\"name\":\"李四\","
                + "\"objects\":[{\"type\":\"phone\",\"phone\":\"13800001111\"}]}]}]},\"self\":{}}");
        // The singleton is destroyed before it is fetched, so each test loads the directory anew
        // instead of reusing the previous test's helper.
        ContactsHelper.getInstance().destroy();
        helper = ContactsHelper.getInstance();
        // Robolectric's paused AsyncTask executor is swapped for one that runs each task at once
        // on the calling thread, so any background loading started by startLoadContacts has
        // finished before the idle runs its main-thread steps.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        helper.startLoadContacts();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A linear scan; calling equals on the wanted name means a contact with a null name does not
     * throw.
     */
    private static boolean hasName(List<Contacts> contacts, String name) {
        for (Contacts c : contacts) {
            if (name.equals(c.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void qwertyFindsByInitialsPinyinPrefixAndPartOfNumber() {
        // The second argument is false here and true in the split test; with true, the result gets
        // a title row before each group.
        helper.parseQwertyInputSearchContacts("zs", false);
        assertTrue(hasName(helper.getSearchContacts(), "张三"));
        // Both initials match, so the match keywords of the first hit are expected to span the
        // whole name.
        assertEquals("张三", helper.getSearchContacts().get(0).getMatchKeywords().toString());

        // A mixed-case pinyin prefix, the full syllable Zhang followed by the initial of San, is
        // still expected to match.
        helper.parseQwertyInputSearchContacts("ZhangS", false);
        assertTrue(hasName(helper.getSearchContacts(), "张三"));

        // "zhw" must not match, because w is not the initial of the second syllable.
        helper.parseQwertyInputSearchContacts("zhw", false);
        assertFalse(hasName(helper.getSearchContacts(), "张三"));

        // "2345" appears inside 13912345678 and in no other number, so exactly one result is
        // expected, flagged as a phone-number hit.
        helper.parseQwertyInputSearchContacts("2345", false);
        List<Contacts> found = helper.getSearchContacts();
        assertEquals(1, found.size());
        assertEquals("13912345678", found.get(0).getTelephoneNumber());
        assertEquals(Contacts.SearchByType.SearchByPhoneNumber, found.get(0).getSearchByType());
    }

    @Test
    public void splitSearchPutsATitleRowBeforeEachGroup() {
        helper.parseQwertyInputSearchContacts("zs", true);
        List<Contacts> found = helper.getSearchContacts();
        // Four rows are expected: the company-contacts title, the SIP account entry, the
        // phone-contacts title and the phone number entry.
        assertEquals(4, found.size());
        assertTrue(found.get(0).isTitleVisible());
        assertEquals("企业联系人", found.get(0).getTitleText());
        assertEquals("8001", found.get(1).getPhoneNumber());
        assertFalse(found.get(1).isTitleVisible());
        assertEquals("手机联系人", found.get(2).getTitleText());
        assertEquals("13912345678", found.get(3).getPhoneNumber());
    }

    @Test
    public void t9FindsByInitialDigitsAndMarksTheSipAccountHit() {
        // On the keypad z is on 9 and s on 7, so "97" hits this person's initials; the other
        // person's initials l and s give 57 and do not match. The person is expected once per
        // number, each row recording whether its SIP account or its phone was the hit.
        helper.parseT9InputSearchContacts("97");
        List<Contacts> found = helper.getSearchContacts();
        assertEquals(2, found.size());
        for (Contacts c : found) {
            assertEquals("张三", c.getName());
            if ("8001".equals(c.getPhoneNumber())) {
                assertEquals(MatchPhoneType.SIPACCOUNT_MATCH, c.getMatchPhoneType());
                assertEquals("8001", c.getSipaccount());
            } else {
                assertEquals(MatchPhoneType.PHONE_MATCH, c.getMatchPhoneType());
                assertEquals("13912345678", c.getTelephoneNumber());
            }
        }
    }
}
