/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), which is not available
 * to this build. It contacts no server; a share is handed to the QQ app when it is installed and
 * otherwise reported through IUiListener.onError as "QQ is not installed".
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
