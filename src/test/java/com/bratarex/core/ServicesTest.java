package com.bratarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.common.library.util.FileUtils;
import com.common.library.util.Md5Utils;
import com.common.library.util.SpPreferences;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.logical.Worker;
import com.bratarex.core.utils.JsonTools;
import com.bratarex.framwork.bean.task.BaseTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 10 (download) and 11 (usage check), each started as Worker starts the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JsRecorder.class, PacedSleep.class})
public class ServicesTest extends WallTestBase {
    private final List<Intent> heard = new ArrayList<>();
    private long clock = System.currentTimeMillis() - 60_000;

    private BaseTask current(String family, String key, int adType) throws Exception {
        BaseTask task = JsonTools.parseTask(task(family, key), adType);
        task.setAd_type(adType);
        BrataRex.getInstance().getIWebEx().setCurrentTask(task);
        return task;
    }

    private File apk(BaseTask task, String suffix) {
        return new File(FileUtils.getSystemFilePath(app), Md5Utils.md5(task.getUrl()) + ".apk" + suffix);
    }

    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
    }

    private long count(String action) {
        return heard.stream().filter(i -> action.equals(i.getAction())).count();
    }

    private int usedSeconds() {
        return heard.stream().filter(i -> "action_experience_ing".equals(i.getAction()))
                .mapToInt(i -> i.getIntExtra("task_current_time", 0)).max().orElse(-1);
    }

    private void onTop(String pkg) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(pkg, clock += 10, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /**
     * Starts the usage check of the task as Worker does, with the task's app on top.
     */
    private void check(BaseTask task, String pkg) {
        onTop(pkg);
        Worker.openCheckAppService(app, task, task.getAd_type());
        deliverStart();
    }

    @Test
    public void theDownloadResumesAPartialFileThenInstallsTheApkAndReportsIt() throws Exception {
        BaseTask task = current("cpa-task", "cpa1", 12);
        byte[] whole;
        try (InputStream in = new URL(task.getUrl()).openStream()) {
            whole = in.readAllBytes();
        }
        try (FileOutputStream out = new FileOutputStream(apk(task, "_temp"))) {
            out.write(whole, 0, 20000);
        }
        int finished = server.hits("/track/download_finish"), statuses = server.hits("/v1/task/status");
        startedActivities();
        Worker.openDownloadService(app, task, 234);
        deliverStart();

        await(() -> page("beginTask('7')"));
        assertTrue(page("progress('100')"));
        assertEquals(server.apkMd5(), Md5Utils.calcFileMd5(apk(task, "")));
        assertFalse(apk(task, "_temp").exists());
        Intent install = startedActivities().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        await(() -> server.hits("/track/download_finish") > finished && server.hits("/v1/task/status") > statuses);
        assertEquals(2, task.getTaskProgressStatus());

        // another task's download reports nothing for the current task
        BaseTask other = JsonTools.parseTask(task("cpa-task", "cpa2"), 12);
        int reported = server.hits("/track/download_finish");
        startedServiceTypes();
        Worker.openDownloadService(app, other, 234);
        deliverStart();
        await(() -> apk(other, "").exists());
        Thread.sleep(200);
        await(() -> true);
        Thread.sleep(200);
        assertEquals(reported, server.hits("/track/download_finish"));
    }

    @Test
    public void aFailedDownloadReachesThePageAndAnApkAlreadyThereCountsAsDownloaded() throws Exception {
        BaseTask task = current("super-task", "super1", 53);
        task.setUrl("http://127.0.0.1:1/unreachable.apk");
        Worker.openDownloadService(app, task, 234);
        deliverStart();
        await(() -> page("beginTask('5')"));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());

        BaseTask other = current("super-task", "super2", 53);
        other.setUrl(server.baseUrl() + "/apk/super2.apk");
        apk(other, "").createNewFile();
        new FileOutputStream(apk(other, "")).write(1);
        int downloads = server.hits("/apk/super2.apk");
        Worker.openDownloadService(app, other, 234);
        deliverStart();
        await(() -> page("beginTask('7')"));
        assertEquals(downloads, server.hits("/apk/super2.apk"));
    }

    @Test
    public void theCheckCountsTheTaskAppsSecondsAndCompletesOnceThenStopsAndClears() throws Exception {
        post("/v1/cpa-task/apply", "cpa1");
        BaseTask task = current("cpa-task", "cpa1", 12);
        install("com.demo.cpa.one", server.apkBytes());
        listen("action_experience_ing", "action_experience_complete", "action_experience_pkg_ing");
        int reports = server.hits("/v1/cpa-task/report");

        check(task, "com.demo.cpa.one");
        await(() -> count("action_experience_complete") == 1 && server.hits("/v1/cpa-task/report") > reports);
        assertTrue(ShadowToast.showedToast("CPA One还需体验5秒"));
        assertEquals(5, usedSeconds());
        assertEquals(1, count("action_experience_pkg_ing"));
        long ticks = count("action_experience_ing");
        await(() -> count("action_experience_ing") > ticks + 3);
        assertEquals(1, count("action_experience_complete"));
        assertTrue(task.isExperienceComplete());

        // clear: the stored time goes and no more ticks count; stop: the polling ends
        String key = BrataRex.getKey() + Md5Utils.md5(task.getTask_id());
        assertEquals(5000, SpPreferences.getLong(key, -1));
        Worker.clearCheckAppService(app);
        deliverStart();
        assertEquals(-1, SpPreferences.getLong(key, -1));
        long cleared = count("action_experience_ing");
        Thread.sleep(200);
        await(() -> true);
        assertEquals(cleared, count("action_experience_ing"));
    }

    @Test
    public void aStoppedCheckTicksNoMoreAndTheNextTaskCountsOnlyItsOwnTime() throws Exception {
        BaseTask first = JsonTools.parseTask(new JSONObject(task("cpa-task", "cpa1")).put("duration", 100000).toString(), 12);
        first.setAd_type(12);
        install("com.demo.cpa.one", server.apkBytes());
        install("com.demo.cpa.two", server.apkBytes());
        listen("action_experience_ing", "action_experience_complete");
        check(first, "com.demo.cpa.one");
        await(() -> usedSeconds() > 2);
        Worker.closeCheckAppService(app);
        deliverStart();
        Thread.sleep(200);
        await(() -> true);
        heard.clear();
        Thread.sleep(200);
        await(() -> true);
        assertTrue(heard.isEmpty());

        BaseTask second = current("cpa-task", "cpa2", 12);
        check(second, "com.demo.cpa.two");
        await(() -> count("action_experience_complete") == 1);
        assertEquals(0, heard.stream().filter(i -> "action_experience_ing".equals(i.getAction()))
                .mapToInt(i -> i.getIntExtra("task_current_time", -1)).min().getAsInt());
        assertEquals(5, usedSeconds());
    }

    @Test
    public void comingBackToTheHostEarlyTellsTheTimeLeft() throws Exception {
        BaseTask task = JsonTools.parseTask(new JSONObject(task("cpa-task", "cpa2")).put("duration", 100000).toString(), 12);
        task.setAd_type(12);
        install("com.demo.cpa.two", server.apkBytes());
        listen("action_experience_ing", "action_experience_stop");
        check(task, "com.demo.cpa.two");
        await(() -> usedSeconds() > 3);
        onTop(app.getPackageName());
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您的体验时间未到，还应体验"));
        assertEquals(0, count("action_experience_stop"));
    }

    @Test
    public void anInstallOfAnotherSizeOrMd5IsAskedToBeUninstalled() throws Exception {
        BaseTask task = current("cpa-task", "cpa2", 12);
        install("com.demo.cpa.two", 10);
        check(task, "com.demo.cpa.two");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        assertEquals(Intent.ACTION_DELETE, startedActivities().get(0).getAction());

        ShadowAlertDialog.reset();
        JSONObject json = new JSONObject(task("sign-task", "sign2")).put("bytes", 0).put("md5", "0123456789abcdef0123456789abcdef");
        BaseTask byMd5 = JsonTools.parseTask(json.toString(), 22);
        byMd5.setAd_type(22);
        install("com.demo.sign.two", 10);
        check(byMd5, "com.demo.sign.two");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }
}
