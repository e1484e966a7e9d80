/*
 * Checks that the preference keys written directly are the ones the account and password getters
 * read back. It also checks that NetParam's authorization value is the Base64 of
 * "account:password:yyyyMMdd" for today's date, with no line breaks.
 */
package com.belnovan.util;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.belnovan.action.NetParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingInfoTest {

    @Test
    public void loginKeysAreWhatTheAccessorsRead() {
        SettingInfo.setParams(PreferenceBean.USERACCOUNT, "13800000001");
        SettingInfo.setParams(PreferenceBean.USERPWD, "secret");
        assertEquals("13800000001", SettingInfo.getAccount());
        assertEquals("secret", SettingInfo.getPassword());
    }

    @Test
    public void authorizationIsBase64OfAccountPasswordAndDay() {
        SettingInfo.setAccount("13800000001");
        // The long password makes the encoded text longer than 76 characters, where Android's
        // default Base64 flags would insert a line break, so the test covers the NO_WRAP
        // behaviour.
        SettingInfo.setPassword("a long password that wraps in base64 output");
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        // The expected string is built with the same format and separators that the getter's
        // result must match byte for byte.
        String expected = Base64.encodeToString(
                ("13800000001:a long password that wraps in base64 output:" + day).getBytes(),
                Base64.NO_WRAP);
        assertEquals(expected, NetParam.INSTANCE.getAuthorization());
    }
}
