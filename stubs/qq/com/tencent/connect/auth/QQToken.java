/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which is not available
 * to this build. It contacts no server; a share is handed to the QQ app when it is installed and
 * otherwise reported through IUiListener.onError as "QQ is not installed".
 */
package com.tencent.connect.auth;

/** The app id a share is made for. */
public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
