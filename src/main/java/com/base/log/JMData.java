/*
 * init stores the configuration. onEvent builds each event's JSON body on the caller's thread and
 * queues the POST on one worker thread, so events go out in call order without blocking the
 * caller. The first post also asks conf.timeUrl for the time. The difference from the local clock
 * is kept and added to every event's local time.
 */
package com.base.log;

import android.content.Context;

import com.base.log.config.JMConfiguration;
import com.base.network.HeaderManager;
import com.base.network.HttpUtil;
import com.base.util.LogUtil;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Event log: each event is POSTed as JSON, one after another, to the configured post URL, stamped
 * with the server's time.
 */
public class JMData {
    /**
     * Volatile so that a configuration set by init on one thread is seen by onEvent on another.
     */
    private static volatile JMConfiguration config;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Read and written only inside tasks on the single worker thread, so it needs no lock; it
     * stays null until a time request succeeds.
     */
    private static Long timeOffset;

    public static void init(Context context, JMConfiguration configuration) {
        config = configuration;
    }

    /**
     * An event logged before init is dropped.
     */
    public static void onEvent(final String event, Map props) {
        // Read once, so that one event uses a single configuration throughout, even if init runs
        // again meanwhile.
        final JMConfiguration conf = config;
        if (conf == null) {
            LogUtil.e("JMData not init, event dropped:" + event);
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            body.put("puid", conf.puid);
            body.put("cpid", conf.cpid);
            body.put("game_id", conf.gameId);
            body.put("properties", props == null ? new JSONObject() : new JSONObject(props));
        } catch (Exception e) {
            LogUtil.e("JMData event error:" + e);
            return;
        }
        // getHeaders gives a copy, so putting mask-key below leaves the shared headers untouched.
        // It is taken now, so headers set after this call do not reach this event.
        final Map<String, String> headers = HeaderManager.getInstance().getHeaders();
        // The time is taken at the call, not at the send, so time spent waiting in the queue does
        // not move the stamp.
        final long localTime = System.currentTimeMillis();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, a server reply of 105000 read at local time 100000 gives an
                    // offset of 5000, so an event logged at local time 200000 is sent with time
                    // 205000.
                    body.put("time", localTime + offset(conf));
                    // A null postMaskKey is left off the request, because HttpUtil skips null
                    // header values.
                    headers.put("mask-key", conf.postMaskKey);
                    HttpUtil.request(conf.postUrl, "POST", body.toString(), headers);
                } catch (Exception e) {
                    // A failed post is only logged; the event is not queued again.
                    LogUtil.e("JMData post error:" + e);
                }
            }
        });
    }

    public static void onResume() {
        onEvent("app_resume", null);
    }

    public static void onPause() {
        onEvent("app_pause", null);
    }

    /**
     * The server's clock less this one's, asked once; 0 while the server can't be asked.
     */
    private static long offset(JMConfiguration conf) {
        if (timeOffset == null) {
            try {
                timeOffset = Long.parseLong(HttpUtil.request(conf.timeUrl, "GET", null, HeaderManager.getInstance().getHeaders()).trim()) - System.currentTimeMillis();
            } catch (Exception e) {
                // Nothing is stored on failure, so the next event asks the server again.
                return 0;
            }
        }
        return timeOffset;
    }
}
