package org.belnovan.yedemo;

import org.midevel.MidevelService;

/**
 * The demo's SIP service, handed to MidevelDevice.initSdk and destroy.
 */
public class CallService extends MidevelService {
}
