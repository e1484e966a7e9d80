package com.belnovan.volley;

import com.android.volley.VolleyError;

/**
 * Encapsulates a parsed response for delivery.
 * 封装一个已分析的响应数据
 *
 * @param <T> Parsed type of this response
 * 
 * 指定类型 比如String byte [] 或者json格式数据
 * 
 * 两个回调接口的定义
 * 
 * 成功返回数据的触发的动作
 * 
 * void onResponse(T arg0);
 * 
 * 出错返回数据的触发的动作
 * 
 * void onErrorResponse(VolleyError arg0)
 */
public class Response<T> {
	/**
	 * Callback interface for delivering parsed responses.
	 */
	public interface Listener<T> {
		/** Called when a response is received.
		 * T 是服务端返回的数据经过处理得到指定数据
		 * */
		public void onResponse(T response);
	}

	/**
	 * Callback interface for delivering error responses.
	 */
	public interface ErrorListener {
		/**
		 * 返回错误信息
		 * */
		public void onErrorResponse(VolleyError error);
	}

	/** Returns a successful response containing the parsed result. 
	 * 返回成功解析数据
	 * 创建一个新的Response对象
	 * 返回解析后的数据类型和相应的缓存数据
	 * */
	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		// A success response carries no error, so isSuccess() is true even when result is null.
		return new Response<T>(result, cacheEntry);
	}

	/**
	 * Returns a failed response containing the given error.
	 */
	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(error);
	}

	/** Parsed response, or null in the case of error. */
	public final T result;

	/** Cache metadata for this response, or null in the case of error. */
	public final Cache.Entry  cacheEntry;

	/** Detailed error information, or null for a successful response. */
	public final VolleyError error;

	/** True if this response was a soft-expired one and a second one MAY be coming. */
	public boolean intermediate = false;

	/**
	 * Returns whether this response is considered successful.
	 */
	public boolean isSuccess() {
		// Success is decided only by error being null; result is not checked.
		return error == null;
	}

	/*构造一个成功的响应*/
	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	/*构速一个错误的响应对象*/
	private Response(VolleyError error) {
		// An error response nulls both result and cacheEntry. Callers must check isSuccess()
		// before reading them.
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}
}
