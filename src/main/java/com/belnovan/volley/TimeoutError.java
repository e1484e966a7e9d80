package com.belnovan.volley;

import com.android.volley.VolleyError;

/**
 * Indicates that the server took too long to send a response.
 * 请求网络超时类
 */
public class TimeoutError extends VolleyError {}
