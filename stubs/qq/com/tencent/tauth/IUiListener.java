/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which is not available
 * to this build. It contacts no server; a share is handed to the QQ app when it is installed and
 * otherwise reported through IUiListener.onError as "QQ is not installed".
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
