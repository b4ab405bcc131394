/*
 * Checks user properties flushed through NdStatisticHelper. They are posted to the user report
 * path with the app key in the header, and they are kept in memory for getUserProp and
 * getPropsMap. If the server refuses them, they are merged into the next flush.
 */
package com.common.common.statistic;

import static com.common.common.statistic.StatTestApp.awaitUpload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserPropsTest {
    private static final String USER = "/UserStatServ/reportV2";

    @Test
    public void flushedUserPropsReachServerAndReadBack() throws Exception {
        // 101 'x' characters; the test expects a value this long to be left out of getPropsMap
        // while shorter values stay.
        String longText = new String(new char[101]).replace('\0', 'x');
        NdStatisticHelper.flushCurrentUserInfo("{\"vip\":\"gold\",\"lv\":7,\"on\":true,\"long\":\"" + longText + "\"}");

        JSONObject upload = awaitUpload(USER, "\"vip\"");
        JSONObject props = upload.getJSONObject("props");
        assertEquals("gold", props.getString("vip"));
        assertEquals(7, props.getInt("lv"));
        // _pkg is added to props by the SDK; the flushed JSON does not contain it.
        assertEquals("com.common.common", props.getString("_pkg"));
        assertEquals("example_app_key", upload.getJSONObject("header").getString("_app_key"));
        assertEquals("gold", NdStatisticHelper.getUserProp("vip"));
        assertEquals(7, NdStatisticHelper.getUserProp("lv"));

        Map<String, Object> map = NdStatisticHelper.getPropsMap();
        assertEquals("gold", map.get("vip"));
        assertEquals(true, map.get("on"));
        assertFalse(map.containsKey("long"));

        NdStatisticHelper.flushCurrentUserInfo("{\"vip\":\"jade\",\"season\":3}");
        // season is readable from getPropsMap right after the flush, without waiting for an
        // upload.
        assertEquals(3, NdStatisticHelper.getPropsMap().get("season"));
    }

    @Test
    public void refusedPropsAreSentWithTheNextFlush() throws Exception {
        StatTestApp.server.setRefusing(true);
        NdStatisticHelper.flushCurrentUserInfo("{\"kept_a\":\"1\"}");
        awaitUpload(USER, "kept_a");
        StatTestApp.server.setRefusing(false);
        NdStatisticHelper.flushCurrentUserInfo("{\"kept_b\":\"2\"}");
        JSONObject props = awaitUpload(USER, "kept_b").getJSONObject("props");
        // kept_a, refused in the first flush, is carried in the upload of kept_b.
        assertEquals("1", props.getString("kept_a"));
    }
}
