/*
 * Volley request that sends form params by POST and delivers the reply as a JSONObject.
 * parseNetworkResponse runs on a worker thread; it stores any session cookie from the headers and
 * then parses the body. deliverResponse then passes the result to the listener on the main thread.
 * A body that is not valid JSON becomes a ParseError, which goes to the error listener instead.
 */
package com.dralarex.educationcph.core.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dralarex.educationcph.dao.ConfigDao;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单POST请求: params go out as a form body, the reply is parsed as a JSONObject. The session
 * cookie set by the server (Set-Cookie) is stored through ConfigDao, and the cookie given by
 * setCookie is sent back in the Cookie header.
 */
public class CustomRequest extends Request<JSONObject> {

    private static final String SET_COOKIE = "Set-Cookie";
    private static final String COOKIE = "Cookie";

    private Response.Listener<JSONObject> mListener;
    private Map<String, String> mParams;
    /**
     * null means no Cookie header is sent; set it before the request is queued.
     */
    private String mCookie;

    public CustomRequest(String url, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mParams = params;
    }

    public void setCookie(String cookie) {
        this.mCookie = cookie;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes these into the body; null or empty params send no body.
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map on each call; only the Cookie header is added here.
        Map<String, String> headers = new HashMap<>();
        if (mCookie != null) {
            headers.put(COOKIE, mCookie);
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Runs before parsing so the cookie is kept even when the body fails to parse.
        saveCookie(response);
        try {
            String json = new String(response.data, "UTF-8");
            // POST replies are not cached (no cache entry).
            return Response.success(new JSONObject(json), null);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }

    /**
     * 保存服务端下发的cookie: "JSESSIONID=abc; Path=/" is stored as "JSESSIONID=abc" (several
     * Set-Cookie headers are joined with "; ").
     */
    private void saveCookie(NetworkResponse response) {
        StringBuilder cookie = new StringBuilder();
        // Names are compared ignoring case, because HTTP header names are case-insensitive.
        for (Header header : response.allHeaders) {
            if (SET_COOKIE.equalsIgnoreCase(header.getName())) {
                String value = header.getValue();
                int end = value.indexOf(';');
                if (cookie.length() > 0) {
                    cookie.append("; ");
                }
                // Only the part before the first ';' of each header is kept, trimmed.
                cookie.append((end >= 0 ? value.substring(0, end) : value).trim());
            }
        }
        // A reply without Set-Cookie leaves the stored cookie unchanged.
        if (cookie.length() > 0) {
            ConfigDao.getInstance().setCookie(cookie.toString());
        }
    }
}
