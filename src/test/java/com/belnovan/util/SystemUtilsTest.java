/*
 * Checks that the employee lookups in SystemUtils read the organisation tree stored through
 * SettingInfo. Before each test the same tree is stored twice: once as the org of a login reply
 * and once on its own. The tree holds one person with a phone number, a SIP account and an avatar.
 * The tests expect lookup by either number to give the name, an unknown number to come back
 * unchanged, and the flattened list to hold the person once.
 */
package com.belnovan.util;

import static org.junit.Assert.assertEquals;

import com.belnovan.bean.Selfbean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    /**
     * The nesting is org, then a level 1 group, then a level 2 group, then the person, whose own
     * objects are one phone entry and one sip entry, so the avatar can be reached from either
     * number.
     */
    private static final String ORG = "{\"objects\":[{\"type\":\"group\",\"name\":\"总部\",\"level\":\"1\","
            + "\"objects\":[{\"type\":\"group\",\"name\":\"研发部\",\"level\":\"2\",\"objects\":["
            + "{\"type\":\"people\",\"name\":\"张三\",\"avatar\":\"http://127.0.0.1/a.png\",\"objects\":["
            + "{\"type\":\"phone\",\"phone\":\"13912345678\"},"
            + "{\"type\":\"sip\",\"account\":\"zs\",\"sipaccount\":\"8001\"}]}]}]}]}";

    @Before
    public void saveLoginReply() {
        SettingInfo.setParams(PreferenceBean.ORG_SELF, "{\"org\":" + ORG + ",\"self\":{}}");
        SettingInfo.setOrg(ORG);
    }

    @Test
    public void namesAndAvatarsAreFoundByNumber() {
        assertEquals("张三", SystemUtils.getEmpNameByNumber("13912345678"));
        assertEquals("张三", SystemUtils.getEmpNameByNumber("8001"));
        // A number that matches no one is expected to come back as itself rather than as null or
        // an empty name.
        assertEquals("10086", SystemUtils.getEmpNameByNumber("10086"));
        assertEquals("http://127.0.0.1/a.png", SystemUtils.getSipAvatarMap("sip", "avatar").get("8001"));
        assertEquals("http://127.0.0.1/a.png", SystemUtils.getPhoneAvatarMap("phone", "avatar").get("13912345678"));
    }

    @Test
    public void allOrgListsPeopleWithGroupSipAndKeypadForms() {
        List<Selfbean> all = SystemUtils.getAllOrg();
        assertEquals(1, all.size());
        Selfbean zhang = all.get(0);
        assertEquals("研发部", zhang.getGroup());
        assertEquals("8001", zhang.getSipaccount());
        // "zs" are the pinyin initials of the name, and "97" are the same initials on a phone
        // keypad, where z is on key 9 and s on key 7.
        assertEquals("zs", zhang.getAllFirstLetter());
        assertEquals("97", zhang.getAllFirLetNum());
        // Calling getAllOrg a second time must still give one entry, so repeated calls are
        // expected not to add duplicates.
        assertEquals(1, SystemUtils.getAllOrg().size());
    }
}
