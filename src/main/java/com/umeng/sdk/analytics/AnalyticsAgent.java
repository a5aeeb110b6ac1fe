/*
 * Collects events as JSON strings in an in-memory list and queues one upload task per event on a
 * single daemon worker. Each task posts a snapshot of the whole list. On a 2xx answer it removes
 * exactly that many entries from the front, so events added during the post stay for the next
 * task. mPending is the shared state and is touched only under its own lock. Nothing is sent until
 * setUploadUrl has given an address.
 */
package com.umeng.sdk.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event reporter of the ad SDK. Each event is kept until an upload to the upload address takes it.
 * Uploads run one at a time on a worker thread; one that fails (there is no server here) only logs
 * and leaves the events for the next.
 */
public class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";
    private static AnalyticsAgent sInstance;
    /**
     * Static, so one address serves the agent. The worker reads it on each upload, so a later set
     * applies to uploads that have not started yet.
     */
    private static String sUploadUrl;

    /**
     * 10000 ms, used both for connecting and for reading the answer.
     */
    private static final int TIMEOUT = 10000;

    private final List<String> mPending = new ArrayList<>();
    private final ExecutorService mUploader = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, TAG);
            // Daemon, so a queued or running upload does not keep the VM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });
    private String mChannel;

    private AnalyticsAgent() {}

    public static AnalyticsAgent getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsAgent();
        }
        return sInstance;
    }

    public static void setUploadUrl(String url) {
        sUploadUrl = url;
    }

    public void init(Context context, String channel) {
        // The context is not kept. Events reported before init put a null channel, and org.json
        // drops a key whose value is null, so those events have no channel key.
        mChannel = channel;
    }

    public void reportEvent(String eventId, String value) {
        JSONObject event = new JSONObject();
        try {
            event.put("id", eventId);
            event.put("value", value);
            event.put("channel", mChannel);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        synchronized (mPending) {
            mPending.add(event.toString());
        }
        // One task per event. A task that finds the list already emptied by an earlier upload
        // returns at once.
        mUploader.execute(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    /** The events not uploaded yet, oldest first. */
    public List<String> getPendingEvents() {
        synchronized (mPending) {
            // Returns a copy, so upload can join it without holding the lock during the network
            // call.
            return new ArrayList<>(mPending);
        }
    }

    /** Posts the kept events as one JSON array; on success they are dropped. */
    private void upload() {
        List<String> batch = getPendingEvents();
        if (batch.isEmpty() || sUploadUrl == null) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(sUploadUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            // For example, events {"id":"a"} and {"id":"b"} are sent as [{"id":"a"},{"id":"b"}] in
            // UTF-8.
            out.write(("[" + TextUtils.join(",", batch) + "]").getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Integer division: codes 200 to 299 give 2. A 302 gives 3 and a 500 gives 5, and both
            // count as failures.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            synchronized (mPending) {
                // Only the first batch.size() entries are removed: new events are only appended,
                // and uploads run one at a time, so those entries are the ones sent. For example,
                // if 3 were sent while a 4th arrived, just the 4th is left.
                mPending.subList(0, batch.size()).clear();
            }
        } catch (IOException e) {
            // Only IOException is caught, which includes a malformed address. The events stay, and
            // the next reported event's task retries them all.
            Log.w(TAG, "upload to " + sUploadUrl + " failed, " + batch.size() + " events kept: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
