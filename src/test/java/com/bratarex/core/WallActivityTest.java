package com.bratarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.common.library.bean.resp.ConfigsResp;
import com.common.library.ui.GGZActivity;
import com.common.library.util.FileUtils;
import com.common.library.util.Md5Utils;
import com.common.library.util.SpPreferences;
import com.bratarex.core.bean.DownStatus;
import com.bratarex.core.config.BasicConfig;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.utils.JsonTools;
import com.bratarex.core.widget.GGZWebView;
import com.bratarex.core.widget.NoNetLayout;
import com.bratarex.core.widget.TitleLayout;
import com.bratarex.framwork.bean.task.BaseTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/**
 * Jobs 2 (open the wall), 3 (open a page) and 14 (the wall's receivers).
 */
@RunWith(RobolectricTestRunner.class)
public class WallActivityTest extends WallTestBase {

    private static TitleLayout title(GGZActivity wall) {
        return find(wall.getWindow().getDecorView(), TitleLayout.class);
    }

    private static ViewGroup tabs(GGZActivity wall) {
        return (ViewGroup) ((ViewGroup) title(wall).getChildAt(0)).getChildAt(0);
    }

    private static int colour(GGZActivity wall) {
        return ((ColorDrawable) title(wall).getBackground()).getColor();
    }

    private static String loaded(GGZActivity wall) {
        return shadowOf(find(wall.getWindow().getDecorView(), GGZWebView.class)).getLastLoadedUrl();
    }

    @Test
    public void theWallAsksForPhoneStateFetchesItsConfigAndShowsATabAModule() {
        forgetConfig();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        GGZActivity wall = Robolectric.buildActivity(GGZActivity.class).setup().get();

        ShadowActivity.PermissionsRequest asked = shadowOf(wall).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        wall.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> colour(wall) == 0xFF1E88E5);
        assertEquals("1,2,3,4,5", BrataRex.getInstance().getConfigParams().module);
        assertEquals(5, tabs(wall).getChildCount());
        assertEquals(BasicConfig.BASE_URL + "/h5/cpa.html", loaded(wall));

        tabs(wall).getChildAt(2).performClick();
        assertEquals(BasicConfig.BASE_URL + "/h5/high.html", loaded(wall));

        wall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(wall.isFinishing());
        wall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(wall.isFinishing());
    }

    @Test
    public void aSavedConfigListsItsModulesAndWithoutAColourTheBarIsRed() throws Exception {
        ConfigsResp config = new ConfigsResp();
        config.module = "2,5";
        BrataRex.getInstance().setConfigParams(config);
        ActivityController<GGZActivity> controller = Robolectric.buildActivity(GGZActivity.class).setup();
        GGZActivity wall = controller.get();
        assertEquals(2, tabs(wall).getChildCount());
        assertEquals("每日签到", ((TextView) tabs(wall).getChildAt(0)).getText().toString());
        assertEquals(BasicConfig.BASE_URL + "/h5/sign.html", loaded(wall));
        assertEquals(0xFFCA381F, colour(wall));
        assertTrue(shadowOf(wall).getLastRequestedPermission() == null);

        // a new process recreates the wall from its saved state and reads the saved config
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        BrataRex.getInstance().setConfigParams(null);
        Field prefs = SpPreferences.class.getDeclaredField("mSp");
        prefs.setAccessible(true);
        prefs.set(SpPreferences.getInstance(), null);
        GGZActivity again = Robolectric.buildActivity(GGZActivity.class).setup(state).get();
        assertEquals(2, tabs(again).getChildCount());
    }

    @Test
    public void theWallsPageFetchesTheConfigAndSetsTheTitle() {
        forgetConfig();
        title(wall).setBgColor(null);
        bridge.initConfig();
        await(() -> colour(wall) == 0xFF1E88E5);
        bridge.setTitle("任务详情");
        await(() -> "任务详情".equals(((TextView) tabs(wall).getChildAt(0)).getText().toString()));
    }

    @Test
    public void aPageOpensWithItsTitleAndBackGoesBackInItsHistoryThenLeaves() {
        String url = server.baseUrl() + "/h5/detail.html";
        BrataRex.launch(new ContextWrapper(app), url);
        assertTrue((startedActivities().get(0).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        BrataRex.launchNovelAdv(wall, url, "小说");
        Intent intent = startedActivities().get(0);
        assertEquals(234, intent.getIntExtra("open_page_type", 0));
        GGZActivity page = Robolectric.buildActivity(GGZActivity.class, intent).setup().get();
        assertEquals(url, loaded(page));
        assertEquals("小说", ((TextView) tabs(page).getChildAt(0)).getText().toString());

        GGZWebView view = find(page.getWindow().getDecorView(), GGZWebView.class);
        shadowOf(view).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(view).setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theWallsReceiversFollowInstallsRemovalsDownloadsAndTheNetwork() throws Exception {
        BaseTask task = JsonTools.parseTask(task("cpa-task", "cpa1"), 12);
        task.setAd_type(12);
        BrataRex.getInstance().getIWebEx().setCurrentTask(task);
        startedServiceTypes();

        // the task's app is installed: the page hears 8, the app opens with the services
        int installs = server.hits("/track/install_finish"), opens = server.hits("/track/open");
        install("com.demo.cpa.one", server.apkBytes());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.cpa.one")));
        await(() -> page("beginTask('8')"));
        assertEquals("com.demo.cpa.one", startedActivities().get(0).getComponent().getPackageName());
        assertEquals(Arrays.asList(3, 1), startedServiceTypes());
        await(() -> server.hits("/track/install_finish") > installs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> server.hits("/track/open") > opens);

        // removed again with its APK downloaded: the page is back at "downloaded"
        new File(FileUtils.getSystemFilePath(app), Md5Utils.md5(task.getUrl()) + ".apk").createNewFile();
        js.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.demo.cpa.one")));
        await(() -> page("beginTask('7')"));
        assertEquals(2, task.getTaskProgressStatus());

        // download progress and failure of the current task
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        lbm.sendBroadcast(new Intent("act_downs").putExtra("key_down_beans",
                new DownStatus().setTaskId(task.getTask_id()).setStatus("4").setProgress(40)));
        await(() -> page("progress('40')") && page("beginTask('4')"));
        lbm.sendBroadcast(new Intent("act_downs").putExtra("key_down_beans",
                new DownStatus().setTaskId(task.getTask_id()).setStatus("5")));
        await(() -> page("beginTask('5')"));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());

        // the network goes and comes back
        View noNet = find(wall.getWindow().getDecorView(), NoNetLayout.class);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> noNet.getVisibility() == View.VISIBLE);
        ((ViewGroup) noNet).getChildAt(1).performClick();
        assertEquals(1, shadowOf(find(wall.getWindow().getDecorView(), GGZWebView.class)).getReloadInvocations());
        shadowOf(cm).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> noNet.getVisibility() == View.GONE);
        assertEquals(2, shadowOf(find(wall.getWindow().getDecorView(), GGZWebView.class)).getReloadInvocations());
    }

    @Test
    public void experienceCompletionIsReportedAndAToastBroadcastShowsItsText() throws Exception {
        post("/v1/cpa-task/apply", "cpa2");
        BaseTask task = JsonTools.parseTask(task("cpa-task", "cpa2"), 12);
        task.setAd_type(12);
        BrataRex.getInstance().getIWebEx().setCurrentTask(task);

        int reports = server.hits("/v1/cpa-task/report");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        lbm.sendBroadcast(new Intent("action_experience_complete").putExtra("key_down_beans", task));
        await(() -> page("refresh('')"));
        assertEquals(reports + 1, server.hits("/v1/cpa-task/report"));
        assertTrue(task.isExperienceComplete());

        lbm.sendBroadcast(new Intent("action_show_toast").putExtra("key_down_beans", "任务已更新"));
        await(() -> "任务已更新".equals(ShadowToast.getTextOfLatestToast()));
    }
}
