/*
 * Fakes the active network through the shadow ConnectivityManager and checks the codes that
 * NetUtil.getNetworkState returns: 0 with no active network, 1 for Wi-Fi and 2 for mobile.
 */
package com.belnovan.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    @Test
    public void noneWifiAndMobileAreZeroOneTwo() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network stands for the device having no connection at all.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(0, NetUtil.getNetworkState(context));

        // The arguments are the detailed state, the network type, subtype 0, available set to
        // true, and the connected state, so only the type differs between this case and the next.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, NetUtil.getNetworkState(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, NetUtil.getNetworkState(context));
    }
}
