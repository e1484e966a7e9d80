/*
 * Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app.PayTask), which is not available to
 * this build. Billing stand-in: it contacts nothing and charges nothing. It reads the order it is
 * given and answers in the SDK's result form, resultStatus={..};memo={..};result={..}: "4000" for
 * an order that is unsigned or lacks its partner or amount, otherwise "6001" (not paid). It never
 * answers "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The SDK shows its pay screen over the activity; nothing is shown here. */
    public PayTask(Activity activity) {
    }

    /** Called off the main thread, like the SDK's own. */
    public String pay(String orderInfo) {
        String status;
        String memo;
        if (isEmpty(field(orderInfo, "partner")) || isEmpty(field(orderInfo, "total_fee"))
                || isEmpty(field(orderInfo, "sign"))) {
            status = "4000";
            memo = "订单信息不完整";
        } else {
            status = "6001";
            memo = "支付未完成";
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    private static String field(String order, String name) {
        if (order == null) {
            return null;
        }
        for (String part : order.split("&")) {
            if (part.startsWith(name + "=")) {
                return part.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
