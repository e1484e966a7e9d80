/*
 * Wraps one HTTP exchange. A caller fills the body, URL, method, reply class and one listener
 * through the protected setters, then calls exec or execm. Both build the same Volley request in
 * send, with the body serialized once and the headers read from NetParam at that moment, and add
 * it to one queue shared by every instance. exec parses the text into replyClass and turns every
 * failure into a CommReply built by failed; execm hands the raw text to myReplyListener.
 */
package com.belnovan.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request to the server on Volley: a POST (NetAction sets Request.Method.POST) of the
 * request as JSON, with the Connection, Accept and Authorization headers of NetParam, 2000 ms
 * timeouts and no retry. Only HTTP 200 counts as a reply. Volley delivers the result on the main
 * looper, whichever thread called exec() or execm().
 */
public class NetBase {

    /**
     * Gets the reply parsed into the reply class, or CommReply.ERROR and a CommReply carrying the
     * error text.
     */
    public interface OnResponseListener {
        void onResponse(String statusCode, CommReply reply);
    }

    /** Gets the raw reply text, or "" when the request failed. */
    public interface OnMyResponseListener {
        void onResponse(String response);
    }

    private static final int TIMEOUT_MS = 2000;
    /**
     * Created on first use by queue() and shared by all instances; it keeps no cache.
     */
    private static RequestQueue queue;

    private ComRequest request;
    private String url;
    private Class<?> replyClass;
    private OnResponseListener replyListener;
    private OnMyResponseListener myReplyListener;
    private int method;

    protected void setRequest(ComRequest request) {
        this.request = request;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    protected void setReplyClass(Class<?> replyClass) {
        this.replyClass = replyClass;
    }

    protected void setReplyListener(OnResponseListener replyListener) {
        this.replyListener = replyListener;
    }

    protected void setMyReplyListener(OnMyResponseListener myReplyListener) {
        this.myReplyListener = myReplyListener;
    }

    protected void setMethod(int method) {
        this.method = method;
    }

    /**
     * Needs replyClass and replyListener set. replyClass must be CommReply or a subclass, since
     * the parsed object is cast to CommReply and a ClassCastException is not caught here.
     */
    public void exec() {
        send(new Response.Listener<String>() {
            @Override
            public void onResponse(String text) {
                CommReply reply = null;
                try {
                    reply = (CommReply) JSON.parseObject(text, replyClass);
                } catch (JSONException e) {
                    failed(e.toString());
                    return;
                }
                // A null parse result goes through failed like an error, so the listener never
                // receives a null reply.
                if (reply == null) {
                    failed("empty reply");
                } else {
                    replyListener.onResponse(reply.getStatusCode(), reply);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                failed(errorText(error));
            }
        });
    }

    /**
     * Needs myReplyListener set; here an empty string stands for any failure.
     */
    public void execm() {
        send(new Response.Listener<String>() {
            @Override
            public void onResponse(String text) {
                myReplyListener.onResponse(text);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                myReplyListener.onResponse("");
            }
        });
    }

    /**
     * The same text goes into body, msg and reason, so a caller reading any of them sees it.
     */
    private void failed(String text) {
        CommReply reply = new CommReply();
        reply.setStatusCode(CommReply.ERROR);
        reply.setBody(text);
        reply.setMsg(text);
        reply.setReason(text);
        replyListener.onResponse(CommReply.ERROR, reply);
    }

    /**
     * When a response arrived but was rejected, such as a non-200 status turned away by
     * parseNetworkResponse, the text is that status, for example "HTTP 404". Otherwise it is the
     * cause, such as a timeout or connection exception, or the error itself.
     */
    private static String errorText(VolleyError error) {
        if (error.networkResponse != null) {
            return "HTTP " + error.networkResponse.statusCode;
        }
        return String.valueOf(error.getCause() != null ? error.getCause() : error);
    }

    /**
     * synchronized so two threads sending at once cannot create and start two queues.
     */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    private void send(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // With no request the body is empty; the bytes are fixed here, so changes to the request
        // after this call do not reach this send.
        final byte[] body = (request == null ? "" : JSON.toJSONString(request)).getBytes(Charset.forName("UTF-8"));
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("Connection", NetParam.INSTANCE.getHTTP_CONN_CLOSE());
        headers.put("Accept", NetParam.INSTANCE.getACCEPT());
        headers.put("Authorization", NetParam.INSTANCE.getAuthorization());
        Request<String> volleyRequest = new StringRequest(method, url, listener, errorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Any status but 200, other 2xx codes included, becomes a ServerError that keeps
                // the response, which is where errorText finds the code.
                if (response.statusCode != 200) {
                    return Response.error(new ServerError(response));
                }
                // Decodes with the charset named in the Content-Type header, or UTF-8 when it
                // names none.
                String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return NetParam.INSTANCE.getCONTENT_TYPE();
            }

            @Override
            public byte[] getBody() {
                return body;
            }
        };
        volleyRequest.setShouldCache(false);
        // 2000 ms timeout and zero retries, so each call makes one attempt; the backoff multiplier
        // has no effect without retries.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        queue().add(volleyRequest);
    }
}
