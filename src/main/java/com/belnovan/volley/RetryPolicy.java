package com.belnovan.volley;

import com.android.volley.VolleyError;

/**
 * 是重试策略的接口
 * 用来处理一个Request请求在出现问题时，应该怎么做
 * 
 * 1. 获得现在请求的所用时间
 * 2. 获得当前的重试次数
 * 3. 处理错误
 */
public interface RetryPolicy {

    /**
     * Returns the current timeout (used for logging).
     * 获取当前请求已用时长，方便用于记录日志
     */
    public int getCurrentTimeout();
    
    /**
     * Returns the current retry count (used for logging).
     * 获取当前重试次数
     */
    public int getCurrentRetryCount();

    /**
     *
     * 当前请求在发生VolleyError时，怎么做
     * 判断是否结束请求
     * @param error The error from the current retry attempt. Upon completion of this method, the policy is expected to have mutated this error if appropriate or thrown an exception if the request is required to stop immediately.
     * 
     * @throws VolleyError In the event that the retry could not be performed (for example if we ran out of attempts), the passed in error is thrown.*/
    public void retry(VolleyError error) throws VolleyError;
}
