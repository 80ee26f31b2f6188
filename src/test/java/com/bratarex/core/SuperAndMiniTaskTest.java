package com.bratarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Jobs 8 (super tasks) and 9 (mini-program tasks).
 */
@RunWith(RobolectricTestRunner.class)
public class SuperAndMiniTaskTest extends WallTestBase {

    @Test
    public void superTasksTellTheirStateAndBeginByDownloadingOrLaunching() throws Exception {
        bridge.onTaskClick(task("super-task", "super1"), 51);
        await(() -> page("beginTask('1')"));
        startedServiceTypes();
        bridge.onBeginTask(task("super-task", "super1"), 53);
        await(() -> startedServiceTypes().equals(Arrays.asList(0)));
        assertEquals(server.baseUrl() + "/apk/super1.apk", web.getCurrentTask().getUrl());

        install("com.demo.super.two", 10);
        bridge.onTaskClick(task("super-task", "super2"), 51);
        await(() -> page("beginTask('8')"));
        startedActivities();
        bridge.onBeginTask(task("super-task", "super2"), 53);
        await(() -> true);
        assertEquals("com.demo.super.two", startedActivities().get(0).getComponent().getPackageName());
        assertTrue(startedServiceTypes().isEmpty());
    }

    @Test
    public void aMiniProgramOpensThroughWeChatOrAsksToInstallIt() throws Exception {
        bridge.onTaskClick(task("wechat-task", "mini1"), 41);
        await(() -> "您还没有安装微信，请先安装".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        install("com.tencent.mm", 10);
        bridge.onTaskClick(task("wechat-task", "mini2"), 41);
        await(() -> true);
        // the request reaches the WeChat SDK, which sends it only to a genuine WeChat
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("appId = wx_demo_app")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("sendReq")));
    }
}
