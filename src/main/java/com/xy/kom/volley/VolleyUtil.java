/*
 * Sends JSON requests through a single static Volley queue that init must create before any call.
 * put and post hand answers to listeners, while syncGet waits on a RequestFuture instead. Every
 * URL first passes through cloud. Every request is a JsonRequest that sends the caller's header
 * map as given.
 */
package com.xy.kom.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * JSON requests on one queue for the whole app. Answers of put and post come on the main thread;
 * syncGet blocks its caller, so it must not be called on the main thread.
 */
public class VolleyUtil {
    /**
     * Null until init runs; any request made before that throws NullPointerException.
     */
    private static RequestQueue sQueue;

    /**
     * Each call makes a new queue and drops the reference to the old one.
     */
    public static void init(Context context) {
        sQueue = Volley.newRequestQueue(context);
    }

    public static void put(String url, Map<String, Object> body, Map<String, String> headers,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        sQueue.add(new JsonRequest(Request.Method.PUT, cloud(url), new JSONObject(body), headers, listener, errorListener));
    }

    public static void post(String url, Map<String, Object> body, Map<String, String> headers,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        sQueue.add(new JsonRequest(Request.Method.POST, cloud(url), new JSONObject(body), headers, listener, errorListener));
    }

    /**
     * Throws on a network error, an error answer or when no answer comes within timeoutMs.
     */
    public static JSONObject syncGet(String url, Map<String, String> headers, int timeoutMs) throws Exception {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // The future is both listener and error listener, so an error answer surfaces from get as
        // an ExecutionException; a GET sends no body.
        sQueue.add(new JsonRequest(Request.Method.GET, cloud(url), null, headers, future, future));
        return future.get(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /**
     * With the system property kom.cloud set (a base URL such as http://127.0.0.1:8080), requests to the arena's
     * cloud store https://avoscloud.com go there instead (README: the store's local replacement).
     */
    private static String cloud(String url) {
        String base = System.getProperty("kom.cloud");
        // Without the property the URL is used unchanged; with it every occurrence of the store
        // prefix is replaced by the base, so the path after the prefix is kept.
        return base == null ? url : url.replace("https://avoscloud.com", base);
    }

    private static class JsonRequest extends JsonObjectRequest {
        /**
         * Kept by reference, so the caller's own map is the one read when Volley asks for headers.
         */
        private Map<String, String> mHeaders;

        JsonRequest(int method, String url, JSONObject body, Map<String, String> headers,
                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(method, url, body, listener, errorListener);
            mHeaders = headers;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return mHeaders;
        }
    }
}
