package com.branelin;

import com.branelin.server.SdkServer;

import org.json.JSONObject;

/**
 * One server stand-in for the whole test run; the log hosts are routed to it.
 */
public class TestServer {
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
        for (int i = 0; i < 200; i++) {
            for (int j = get().events.size() - 1; j >= 0; j--) {
                JSONObject event = new JSONObject(get().events.get(j));
                if (event.getString("event").equals(name) && event.toString().contains(mark)) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no event " + name + " with " + mark);
    }
}
