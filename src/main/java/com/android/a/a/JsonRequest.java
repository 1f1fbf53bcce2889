/*
 * Volley request base that sends a string body as UTF-8 JSON and passes parsed results to a
 * listener. When sending, Volley reads getBodyContentType and getBody. A subclass's
 * parseNetworkResponse turns the reply into a Response, and deliverResponse passes its value to
 * the listener read under lock. The deprecated getPost methods forward to the current ones.
 */
package com.android.a.a;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.io.UnsupportedEncodingException;

/**
 * Base for requests whose body is a JSON string sent as UTF-8; subclasses supply response parsing
 * through parseNetworkResponse().
 */
public abstract class JsonRequest<T> extends Request<T> {
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", new Object[]{"utf-8"});
    /**
     * Guards every read of listener; in this class only the constructor assigns it.
     */
    private final Object lock = new Object();
    private Response.Listener<T> listener;

    private final String requestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse networkResponse);

    /**
     * Copies the listener under the lock and calls it outside, so the callback never runs with the
     * lock held; a null listener drops the response.
     */
    protected void deliverResponse(T response) {
        Response.Listener<T> currentListener;
        synchronized (this.lock) {
            currentListener = this.listener;
        }
        if (currentListener != null) {
            currentListener.onResponse(response);
        }
    }

    @Deprecated
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Deprecated
    public byte[] getPostBody() {
        return getBody();
    }

    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * A null body yields null, so no body is sent; an encoding failure is logged and also yields
     * null.
     */
    public byte[] getBody() {
        try {
            if (this.requestBody == null) {
                return null;
            }
            return this.requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", new Object[]{this.requestBody, "utf-8"});
            return null;
        }
    }
}
