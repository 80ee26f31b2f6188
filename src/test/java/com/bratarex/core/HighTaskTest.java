package com.bratarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.common.library.ui.GGZActivity;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.utils.SystemHelper;
import com.bratarex.core.widget.GGZWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 7: high tasks (download-and-try, web page, ASO, comment) with the host's status callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class HighTaskTest extends WallTestBase {
    private final List<Integer> aso = new ArrayList<>();
    private final List<Integer> comment = new ArrayList<>();

    @Before
    public void listen() {
        BrataRex.getInstance().setAsoStatusCallback((taskId, status) -> aso.add(status));
        BrataRex.getInstance().setHighCommentStatusCallback((taskId, status) -> comment.add(status));
        startedServiceTypes();
    }

    private void request(String path, String key) {
        int before = js.size();
        bridge.request(path, "{\"task_key\":\"" + key + "\"}", "cb");
        await(() -> js.subList(before, js.size()).stream().anyMatch(s -> s.startsWith("cb(")));
    }

    @Test
    public void eachRequestReachesTheServerAndAnInstalledTargetIsAskedToBeUninstalledFirst() throws Exception {
        int[] finished = new int[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished[0]++;
            }
        }, new IntentFilter("action_submit_finish"));
        for (String path : new String[]{"list", "info", "apply", "finish", "log", "apply", "giveup"}) {
            int hits = server.hits("/v1/high-task/" + path);
            request("/v1/high-task/" + path, "high1");
            assertEquals(path, hits + 1, server.hits("/v1/high-task/" + path));
        }
        assertEquals(2, finished[0]);

        install("com.demo.aso.target", 100);
        int applies = server.hits("/v1/high-task/apply");
        bridge.request("/v1/high-task/apply", "{\"task_key\":\"high4\",\"package_name\":\"com.demo.aso.target\"}", "cb");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(applies, server.hits("/v1/high-task/apply"));
        assertTrue(page("hideLoading('')"));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        assertEquals(Intent.ACTION_DELETE, startedActivities().get(0).getAction());
        assertTrue(SystemHelper.getASOPackageNames().contains("com.demo.aso.target"));
    }

    @Test
    public void afterAPageOpenedFromTheWallClosesTheWallsCallsActOnTheWall() throws Exception {
        String url = server.baseUrl() + "/h5/detail.html";
        bridge.openPage(url);
        wallController.pause();
        ActivityController<GGZActivity> page = Robolectric.buildActivity(GGZActivity.class, startedActivities().get(0)).setup();
        assertEquals(url, shadowOf(find(page.get().getWindow().getDecorView(), GGZWebView.class)).getLastLoadedUrl());
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.pause().stop().destroy();
        wallController.resume();

        install("com.demo.aso.target", 100);
        bridge.request("/v1/high-task/apply", "{\"task_key\":\"high4\",\"package_name\":\"com.demo.aso.target\"}", "cb");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        bridge.receiveSuccess(task("high-task", "high4"), 32, 1);
        assertEquals("high4", web.getCurrentTask().getTask_key());
    }

    @Test
    public void aDownloadTaskDownloadsOrLaunchesAndAWebTaskOpensItsPage() throws Exception {
        bridge.onBeginTask(task("high-task", "high1"), 33);
        await(() -> startedServiceTypes().equals(Arrays.asList(0, 1)));

        install("com.demo.high.one", server.apkBytes());
        startedActivities();
        bridge.onBeginTask(task("high-task", "high1"), 33);
        await(() -> startedServiceTypes().equals(Arrays.asList(1, 3, 1)));
        assertEquals("com.demo.high.one", startedActivities().get(0).getComponent().getPackageName());

        bridge.onBeginTask(task("high-task", "high2"), 33);
        await(() -> true);
        Intent page = startedActivities().get(0);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.baseUrl() + "/h5/high2.html", page.getDataString());
        assertTrue(web.getCurrentTask().isExperienceComplete());
    }

    @Test
    public void anAsoTaskFollowsWhichAppIsThere() throws Exception {
        // neither the target nor the market: the market is downloaded
        bridge.onBeginTask(task("high-task", "high4"), 33);
        await(() -> startedServiceTypes().equals(Arrays.asList(0, 1, 6)));
        assertTrue(SystemHelper.getASOMarketPackageNames().contains("com.demo.market"));

        // the market: the keyword is copied and the market searches it, status 3 a second later
        install("com.demo.market", 100);
        bridge.onBeginTask(task("high-task", "high4"), 33);
        await(() -> startedServiceTypes().equals(Arrays.asList(1, 6)));
        Intent market = startedActivities().get(0);
        assertEquals("com.demo.market", market.getPackage());
        assertEquals("market://search?q=demo", market.getDataString());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("demo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(3), aso);

        // the target: launched with the ASO float window and status 4
        install("com.demo.aso.target", 100);
        bridge.onBeginTask(task("high-task", "high4"), 33);
        await(() -> startedServiceTypes().equals(Arrays.asList(6, 1, 1, 6)));
        assertEquals("com.demo.aso.target", startedActivities().get(0).getComponent().getPackageName());
        assertEquals(Arrays.asList(3, 4), aso);
        assertEquals(38, web.getCurrentTask().getAd_type());
    }

    @Test
    public void aCommentTaskOpensTheMarketOrDownloadsIt() throws Exception {
        bridge.onBeginTask(task("high-task", "high5"), 33);
        await(() -> startedServiceTypes().equals(Arrays.asList(0)));

        install("com.demo.market", 100);
        web.setCurrentTask(null);
        bridge.onBeginTask(task("high-task", "high5"), 33);
        await(() -> true);
        assertEquals("com.demo.market", startedActivities().get(0).getComponent().getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(3), comment);
        assertEquals(3, web.getCurrentTask().getComment_status());
    }

    @Test
    public void receivingTellsTheHostTheStatusTheServersAnswerGives() throws Exception {
        bridge.onBeginTask(task("high-task", "high4"), 32);
        await(() -> aso.equals(Arrays.asList(1)));            // applied, market missing
        install("com.demo.market", 100);
        bridge.onBeginTask(task("high-task", "high4"), 32);
        await(() -> aso.equals(Arrays.asList(1, 2)));         // applied before (40000), market there
        bridge.onBeginTask(task("high-task", "high4"), 32);
        web.setCurrentTask(null);
        await(() -> aso.equals(Arrays.asList(1, 2, 2)));      // answered with no task current
        request("/v1/high-task/finish", "high4");
        bridge.onBeginTask(task("high-task", "high4"), 32);
        await(() -> aso.equals(Arrays.asList(1, 2, 2, -1)));  // done already (40023)
        bridge.onBeginTask(task("high-task", "high5"), 32);
        await(() -> comment.equals(Arrays.asList(2)));

        // the page's "received": float and check services, status 2 and the task made current
        web.setCurrentTask(null);
        bridge.receiveSuccess(task("high-task", "high4"), 32, 1);
        await(() -> aso.size() == 5);
        assertEquals(2, (int) aso.get(4));
        assertEquals("high4", web.getCurrentTask().getTask_key());
        assertTrue(startedServiceTypes().containsAll(Arrays.asList(1, 6)));
    }
}
