package com.belnovan.action;

/**
 * Body of reportnetwork.json (NetAction.updateNetState). Nothing builds it yet, so it carries no
 * fields.
 */
public class NetWorkState extends CommRequest {

}
