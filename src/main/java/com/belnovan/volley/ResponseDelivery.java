package com.belnovan.volley;

import com.android.volley.Request;
import com.android.volley.VolleyError;

//用于传输解析请求数据
public interface ResponseDelivery {
	
	/**
	 * 传输请求数据
	 * @param request
	 * @param response
	 */
	 void postResponse(Request<?> request, Response<?> response);

     /**
      * 传输带有执行线程的请求数据
      */
     void postResponse(Request<?> request, Response<?> response, Runnable runnable);
     
     /**
      * 传输错误对象数据
      */
     void postError(Request<?> request, VolleyError error); 
}
