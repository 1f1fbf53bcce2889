package com.android.a.a;

import com.android.a.p;
import com.android.a.v;

import java.io.UnsupportedEncodingException;

/**
 * Base for requests whose body is a JSON string sent as UTF-8; subclasses supply response parsing
 * through a().
 */
public abstract class JsonRequest<T> extends com.android.a.n<T> {
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", new Object[]{"utf-8"});
    private final Object lock = new Object();
    private p.b_2<T> listener;

    private final String requestBody;

    public JsonRequest(int method, String url, String requestBody, p.b_2<T> listener, p.a_2 errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;
    }

    protected abstract p<T> a(com.android.a.k networkResponse);

    /**
     * The listener is read under the lock and then called outside it, so delivery never holds the
     * lock; a null listener drops the response.
     */
    protected void b(T response) {
        p.b_2<T> currentListener;
        synchronized (this.lock) {
            currentListener = this.listener;
        }
        if (currentListener != null) {
            currentListener.a(response);
        }
    }

    @Deprecated
    public String j() {
        return n();
    }

    @Deprecated
    public byte[] k() {
        return o();
    }

    public String n() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * Returns null when there is no body; an encoding failure is logged and also yields null.
     */
    public byte[] o() {
        byte[] result = null;
        try {
            if (this.requestBody == null) {
                return null;
            }
            return this.requestBody.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            v.d("Unsupported Encoding while trying to get the bytes of %s using %s", new Object[]{this.requestBody, "utf-8"});
            return result;
        }
    }
}
