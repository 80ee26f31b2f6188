package com.bratarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: the page's requests through the JS bridge reach the server through their strategy's
 * request, and the answer reaches the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRequestTest extends WallTestBase {

    private String answer(String callback) {
        await(() -> js.stream().anyMatch(s -> s.startsWith(callback + "(")));
        String call = js.stream().filter(s -> s.startsWith(callback + "(")).findFirst().get();
        return call.substring(callback.length() + 2, call.length() - 2).replace("\\\"", "\"").replace("\\'", "'");
    }

    @Test
    public void aRequestReachesTheServerAndItsAnswerTheCallbackBetweenLoadingAndLoaded() throws Exception {
        int before = server.hits("/v1/high-task/info");
        bridge.request("/v1/high-task/info", "{\"task_key\":\"high4\"}", "onInfo");

        JSONObject body = new JSONObject(answer("onInfo"));
        assertEquals(200, body.getInt("code"));
        assertEquals("Demo Market", body.getJSONObject("data").getString("market_name"));
        assertEquals(before + 1, server.hits("/v1/high-task/info"));
        JSONObject sent = new JSONObject(server.lastBody("/v1/high-task/info"));
        assertEquals("high4", sent.getString("task_key"));
        assertEquals(cuid, sent.getString("cuid"));
        assertEquals("app", sent.getString("app_id"));
        assertEquals("key", sent.getString("app_key"));
        assertEquals("showLoading('')", js.get(0));
        assertTrue(js.indexOf("hideLoading('')") > 0);
    }

    @Test
    public void eachFamilyMapsItsPathsAndAnUnknownPathSendsNothing() throws Exception {
        bridge.request("/v1/sign-task/list", "{}", "onSign");
        assertTrue(answer("onSign").contains("sign2"));
        bridge.request("/v1/wechat-task/sign-list", "{}", "onMini");
        assertTrue(answer("onMini").contains("mini1"));
        bridge.request("/v1/super-task/recommend-list", "{}", "onSuper");
        assertTrue(answer("onSuper").contains("super1"));
        // the super family hands any other path through as it is
        bridge.request("/v1/super-task/other", "{}", "onOther");
        assertEquals(40400, new JSONObject(answer("onOther")).getInt("code"));

        int scripts = js.size();
        bridge.request("/v1/unknown-task/list", "{}", "onUnknown");
        bridge.request("/v2/nothing", "{}", "onNothing");
        await(() -> true);
        assertEquals(scripts, js.size());

        // a known family that has no request for the path: loading is shown and taken away
        int hits = server.hits("/v1/sign-task/other");
        bridge.request("/v1/sign-task/other", "{}", "onSignOther");
        await(() -> page("hideLoading('')"));
        Thread.sleep(100);
        assertEquals(hits, server.hits("/v1/sign-task/other"));
        assertTrue(js.stream().noneMatch(s -> s.startsWith("onSignOther(")));
    }
}
