package com.branelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.server.SdkServer;

import org.json.JSONObject;

/**
 * One server stand-in for the whole test run; the log hosts are routed to it.
 */
public class TestServer {
    /**
     * One server serves every test class in the run. Events pile up across tests, so lookups must
     * pick the right one.
     */
    private static SdkServer server;

    public static synchronized SdkServer get() throws Exception {
        if (server == null) {
            server = SdkServer.start();
            server.routeHere("client-log.example", "analytics-reporter.example");
        }
        return server;
    }

    /**
     * The newest logged event of that name whose text holds mark, waiting for it up to 10 s.
     */
    public static JSONObject awaitEvent(String name, String mark) throws Exception {
        // 200 tries × 50 ms = 10 s before the test fails.
        for (int i = 0; i < 200; i++) {
            // The search runs newest first, so a name logged in several tests returns its latest
            // event.
            for (int j = get().events.size() - 1; j >= 0; j--) {
                JSONObject event = new JSONObject(get().events.get(j));
                // mark may match any field or value in the serialised event.
                if (event.getString("event").equals(name) && event.toString().contains(mark)) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no event " + name + " with " + mark);
    }

    /**
     * The host app's manifest meta-data, with the server address pointed at the server stand-in.
     */
    public static Bundle setMetaData(Activity activity, String distributor, String serverUrl) {
        Bundle metaData = new Bundle();
        metaData.putString("branelin.distributor", distributor);
        metaData.putString("branelin.server_url", serverUrl);
        metaData.putString("branelin.game_key", "game-key-1");
        // Written into Robolectric's package info, where the SDK reads meta-data. The same Bundle
        // is returned, so callers can add keys before init.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        return metaData;
    }

    /**
     * SDKInit against the server stand-in, as the game's distributor; fails the test when init
     * fails.
     */
    public static void initSdk(Activity activity, String distributor) throws Exception {
        initSdk(activity, setMetaData(activity, distributor, get().url()));
    }

    public static void initSdk(Activity activity, Bundle metaData) throws Exception {
        Result<BranelinSDKInitResult> init = new Result<>();
        BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), init);
        // Waits for init; a failure becomes an AssertionError.
        init.value();
    }

    /**
     * The rest of the first line that starts with "name " (a bridge's event), taken out of the
     * lines, waiting for it up to 10 s.
     */
    public static String awaitLine(java.util.List<String> lines, String name) throws Exception {
        // 500 × 20 ms ≈ 10 s. idle runs the main looper, so main-thread callbacks can add lines
        // meanwhile.
        for (int i = 0; i < 500; i++) {
            for (String line : lines) {
                if (line.startsWith(name + " ")) {
                    // Removing it lets a second wait for the same name find the next line. The
                    // loop returns at once, so iteration never continues over the changed list.
                    lines.remove(line);
                    return line.substring(name.length() + 1);
                }
            }
            idle(20);
        }
        throw new AssertionError("no " + name + " in " + lines);
    }

    /**
     * Runs the main looper for about that long.
     */
    public static void idle(int millis) throws Exception {
        // millis / 20 rounds, then one last idle. For example, 50 gives 2 rounds plus the final
        // one, and anything under 20 gives only the final one.
        for (int i = 0; i < millis / 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A callback whose outcome a test waits for, running the main looper meanwhile.
     */
    public static class Result<T> implements BranelinSDKCallback<T> {
        /**
         * volatile because the outcome may be set on another thread than the one polling in await.
         */
        public volatile T value;
        public volatile BranelinSDKError error;
        private volatile boolean done;

        public void success(T result) {
            value = result;
            done = true;
        }

        public void failure(BranelinSDKError e) {
            error = e;
            done = true;
        }

        public Result<T> await() throws Exception {
            // 500 × 20 ms ≈ 10 s, with the main looper run each time so outcomes posted there
            // arrive.
            for (int i = 0; i < 500 && !done; i++) {
                idle(20);
            }
            if (!done) {
                throw new AssertionError("no outcome");
            }
            return this;
        }

        public T value() throws Exception {
            await();
            // The error is checked first because a success may carry a null value.
            if (error != null) {
                throw new AssertionError(error.toString());
            }
            return value;
        }

        public BranelinSDKError error() throws Exception {
            await();
            if (error == null) {
                throw new AssertionError("no error but " + value);
            }
            return error;
        }
    }
}
