/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which is not available
 * to this build. It contacts no server; a share is handed to the QQ app when it is installed and
 * otherwise reported through IUiListener.onError as "QQ is not installed".
 */
package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
