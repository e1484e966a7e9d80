/*
 * Holds payment account settings read once, at class initialization, through
 * SettingInfo.getParams, each with an empty string passed as the default.
 */
package com.belnovan.zhifubao;

import com.belnovan.util.SettingInfo;

public final class Keys {

	public static final String DEFAULT_PARTNER = SettingInfo.getParams("partner", "");

	public static final String DEFAULT_SELLER = SettingInfo.getParams("seller_email", "");

	public static final String PUBLIC = SettingInfo.getParams("ali_public_key", "");

	public static final String PRIVATE = SettingInfo.getParams("private_key", "");

}
