package com.belnovan.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * An HTTP stack abstraction.
 * 简单的interface 处理请求，返回HttpResponse
 */
public interface HttpStack {
    /**
     * Performs an HTTP request with the given parameters.
     * 执行一个带有指定参数的网络请求
     *
     * @param request the request to perform
     * @param additionalHeaders additional headers to be sent together with {@link Request#getHeaders()}
     * @return the HTTP response
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError;

}
