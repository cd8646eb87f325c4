/*
 * Drives BranelinAnalysisSDK through init, a custom event, an ad-start event, an IMEI report and
 * resume/pause, checking each event as it reaches the shared log server. onCreate gets the
 * application before init. The "sub-9" passed to init is then the mark awaitEvent looks for in
 * each event's text, so events already on the server from other calls do not match. Each check
 * reads the event back from the server rather than from a return value.
 */
package com.branelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BranelinAnalysisSDKTest {

    @Test
    public void eventsReachTheLogServerWithWhatTheGameGave() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        BranelinAnalysisSDK.onCreate(app);
        BranelinAnalysisSDK.init("GOOGLE_PLAY", "sub-9", "cp5", "game5");
        JSONObject init = TestServer.awaitEvent("sdk_init", "sub-9");
        assertEquals("GOOGLE_PLAY", init.getJSONObject("properties").getString("distributor"));
        assertEquals("cp5", init.getString("cpid"));
        // time must be present and non-null; its value is not checked.
        assertFalse(init.isNull("time"));

        Map<String, Object> props = new HashMap<>();
        props.put("level", "4");
        BranelinAnalysisSDK.logCustomEvent("level_up", props);
        JSONObject custom = TestServer.awaitEvent("level_up", "sub-9").getJSONObject("properties");
        // The property map given to logCustomEvent arrives unchanged under properties.
        assertEquals("4", custom.getString("level"));

        BranelinAnalysisSDK.logStartPlayAd("net", "reward", "pl", "unit", "entry", 1.5);
        // The last argument, 1.5, arrives as placementPrice; a delta of 0 demands the exact
        // double.
        assertEquals(1.5, TestServer.awaitEvent("ToponStartPlayAd", "sub-9").getJSONObject("properties").getDouble("placementPrice"), 0);

        BranelinAnalysisSDK.setImeiData("imei-1");
        TestServer.awaitEvent("set_imei_success", "sub-9");
        BranelinAnalysisSDK.onResume();
        BranelinAnalysisSDK.onPause();
        // These two events are found by the cpid "cp5" rather than "sub-9". Each is searched for
        // on its own, so their order on the server is not checked.
        TestServer.awaitEvent("app_resume", "cp5");
        TestServer.awaitEvent("app_pause", "cp5");
    }
}
