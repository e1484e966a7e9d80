/*
 * Two int constants that mark a match on a phone number (0) or on a SIP account (1).
 */
package com.belnovan.bean;

public class MatchPhoneType {
	public static final int PHONE_MATCH = 0;
	public static final int SIPACCOUNT_MATCH = 1;
}
