/*
 * Stand-in for the liblinphone SIP engine (not served by any package registry): the error an
 * in-memory LinphoneCore reports.
 */
package org.linphone.core;

public class LinphoneCoreException extends Exception {

	public LinphoneCoreException(String detailMessage) {
		super(detailMessage);
	}

	public LinphoneCoreException(Throwable throwable) {
		super(throwable);
	}
}
