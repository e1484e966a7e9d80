/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms), which is not available to this build.
 * It makes no network calls and binds to no service: without HMS Core to talk to, a client never
 * connects and reports why through its callbacks.
 */
package com.huawei.hms.api;

/** A service a HuaweiApiClient can be built for, such as HuaweiPush.PUSH_API. */
public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
