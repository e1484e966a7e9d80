/*
 * Receives callbacks from the Huawei push service and only logs them: the registration token, the
 * pass-through message payload decoded as UTF-8, and the push on/off state. Event callbacks do
 * nothing.
 */
package com.belnovan.uas;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiPushReceiver extends PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String content = "Token为:" + token;
        Log.i(TAG, content);
    }
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            Log.i(TAG, "收到PUSH透传消息,消息内容为:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false after logging, whatever the payload; a decoding failure is printed and
        // also ends here.
        return false;
    }
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {

    }
    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.i(TAG, "onPushState::" + pushState);
    }
}
