package com.bratarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bratarex.core.func.BrataRex;
import com.bratarex.core.utils.StrategyGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Jobs 5 (CPA tasks), 6 (sign-in tasks) and 15 (give up the current task).
 */
@RunWith(RobolectricTestRunner.class)
public class CpaAndSignTaskTest extends WallTestBase {

    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cpaTasksTellTheirStateThenDownloadOrLaunchAndReportDone() throws Exception {
        int shows = server.hits("/track/show"), clicks = server.hits("/track/click"), opens = server.hits("/track/open");
        bridge.onTaskClick(task("cpa-task", "cpa1"), 11);
        await(() -> page("beginTask('1')"));
        await(() -> server.hits("/track/show") > shows && server.hits("/track/click") > clicks);

        install("com.demo.cpa.two", server.apkBytes());
        bridge.onTaskClick(task("cpa-task", "cpa2"), 11);
        await(() -> page("beginTask('8')") && server.hits("/track/open") > opens);

        // receive: not installed, so the APK is downloaded and its use checked
        startedServiceTypes();
        int applies = server.hits("/v1/cpa-task/apply");
        bridge.onBeginTask(task("cpa-task", "cpa1"), 12);
        await(() -> startedServiceTypes().equals(Arrays.asList(0, 1)));
        assertEquals(applies + 1, server.hits("/v1/cpa-task/apply"));

        // receive: installed with the task's size, so it is launched with the float and check services
        startedActivities();
        bridge.onBeginTask(task("cpa-task", "cpa2"), 12);
        await(() -> startedServiceTypes().equals(Arrays.asList(3, 1)));
        assertEquals("com.demo.cpa.two", startedActivities().get(0).getComponent().getPackageName());

        // done is reported for the current task
        int reports = server.hits("/v1/cpa-task/report");
        StrategyGenerator.generatorStrategy(12).reportTaskDone(web, web.getCurrentTask());
        await(() -> page("refresh('')"));
        assertEquals(reports + 1, server.hits("/v1/cpa-task/report"));
        assertEquals("CPA Two试玩完成,奖励已发放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInstalledAppOfAnotherSizeIsAskedToBeUninstalled() throws Exception {
        install("com.demo.cpa.two", 10);
        bridge.onBeginTask(task("cpa-task", "cpa2"), 12);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(startedServiceTypes().isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        Intent uninstall = startedActivities().get(0);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.demo.cpa.two", uninstall.getDataString());
    }

    @Test
    public void signInTasksRunTheSameFlowAndTellEachError() throws Exception {
        bridge.onTaskClick(task("sign-task", "sign1"), 21);
        await(() -> page("beginTask('1')"));
        bridge.onBeginTask(task("sign-task", "sign1"), 22);
        await(() -> startedServiceTypes().equals(Arrays.asList(0, 1)));
        StrategyGenerator.generatorStrategy(22).reportTaskDone(web, web.getCurrentTask());
        awaitToast("Sign One试玩完成,奖励已发放");

        // done already: the server refuses, any other code gets the general message
        bridge.onBeginTask(task("sign-task", "sign1"), 22);
        awaitToast("网络开小差了~");
        bridge.onBeginTask(task("sign-task", "sign2"), 22);
        awaitToast("out of stock");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        bridge.onBeginTask(task("sign-task", "sign2"), 22);
        awaitToast("网络不可用,请稍后再试");
        assertTrue(startedServiceTypes().isEmpty());
    }

    @Test
    public void withoutUsageAccessTheUserIsSentToGrantIt() throws Exception {
        usageAccess(false);
        bridge.onBeginTask(task("sign-task", "sign1"), 22);
        awaitToast("请开启查看应用使用情况权限");
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", startedActivities().get(0).getAction());
        assertTrue(startedServiceTypes().isEmpty());
    }

    @Test
    public void givingUpCallsBackOnceTheServerAccepts() throws Exception {
        bridge.request("/v1/cpa-task/apply", "{\"task_key\":\"cpa1\"}", "onApply");
        await(() -> js.stream().anyMatch(s -> s.startsWith("onApply(")));
        int[] calls = new int[1];
        BrataRex.taskEnd(() -> calls[0]++);
        await(() -> calls[0] == 1);
        // nothing applied any more: the server refuses and no call back comes
        int giveups = server.hits("/v1/cpa-task/giveup");
        BrataRex.taskEnd(() -> calls[0]++);
        await(() -> server.hits("/v1/cpa-task/giveup") > giveups);
        Thread.sleep(200);
        await(() -> true);
        assertEquals(1, calls[0]);

        bridge.giveUp();
        await(() -> server.hits("/v1/cpa-task/giveup") > giveups + 1);
    }
}
