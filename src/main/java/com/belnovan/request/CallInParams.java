package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of getdndtransfer.json. It carries nothing: the account comes from the Authorization
 * header.
 */
public class CallInParams extends CommRequest {

}
