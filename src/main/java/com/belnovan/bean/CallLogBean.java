package com.belnovan.bean;

/**
 * An entry of the call-log list of CallLogAdapter. No member of it is used.
 */
public class CallLogBean {
}
