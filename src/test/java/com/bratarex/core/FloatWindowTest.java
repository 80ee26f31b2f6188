package com.bratarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bratarex.core.func.BrataRex;
import com.bratarex.core.logical.Worker;
import com.bratarex.core.utils.JsonTools;
import com.bratarex.framwork.bean.task.BaseTask;
import com.bratarex.framwork.bean.task.HighTaskDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Jobs 12 (the ASO float window) and 13 (the shared float window, service types 3 and 4).
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends WallTestBase {

    private List<View> windows() {
        WindowManager wm = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        // the float windows, not the activities' own
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream()
                .filter(v -> v.findViewWithTag("aso_collapse_rank_tv") != null || v.findViewWithTag("aso_expand_rank_tv") != null
                        || v.findViewWithTag("float_time_tv") != null)
                .collect(Collectors.toList());
    }

    private static String text(View root, String tag) {
        return ((TextView) root.findViewWithTag(tag)).getText().toString();
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        await(() -> true);
    }

    private long downTime;

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
    }

    @Test
    public void theAsoWindowShowsTheTasksStepsRankAndTimeAndCloses() throws Exception {
        HighTaskDetail task = (HighTaskDetail) JsonTools.parseTask(task("high-task", "high4"), 38);
        task.setAd_type(38);
        HighTaskDetail[] returned = new HighTaskDetail[1];
        BrataRex.getInstance().setAsoClickReturnCallback(t -> returned[0] = t);
        Worker.openAsoFloatService(app, task);
        deliverStart();

        View bar = windows().get(0);
        assertEquals(1, windows().size());
        assertEquals("排名：3", text(bar, "aso_collapse_rank_tv"));
        assertEquals("截图示例", text(bar, "aso_collapse_pic_tv"));
        ImageView icon = bar.findViewWithTag("aso_collapse_icon_iv");
        await(() -> icon.getDrawable() instanceof BitmapDrawable);

        // dragged by the finger's move
        int x = ((WindowManager.LayoutParams) bar.getLayoutParams()).x;
        touch(bar, MotionEvent.ACTION_DOWN, 10, 10);
        touch(bar, MotionEvent.ACTION_MOVE, 110, 60);
        assertEquals(x + 100, ((WindowManager.LayoutParams) bar.getLayoutParams()).x);
        // dragged back left and let go: no tap, so the bar stays
        touch(bar, MotionEvent.ACTION_DOWN, 110, 60);
        touch(bar, MotionEvent.ACTION_MOVE, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        touch(bar, MotionEvent.ACTION_UP, 10, 10);
        await(() -> true);
        assertSame(bar, windows().get(0));

        // a tap opens the panel with the filled step page; return hands the task to the host
        bar.performClick();
        View panel = windows().get(0);
        assertEquals("搜索词：demo\n软件排名：3", text(panel, "aso_expand_rank_tv"));
        String page = shadowOf((WebView) panel.findViewWithTag("aso_expand_content_wv")).getLastLoadData().data;
        assertTrue(page.contains("Demo Market") && page.contains("“demo”") && page.contains("/icon.png"));
        assertFalse(page.contains("$1") || page.contains("$5") || page.contains("$6"));
        panel.findViewWithTag("aso_expand_return_tv").performClick();
        assertEquals("high4", returned[0].getTask_key());
        assertSame(bar, windows().get(0));

        broadcast(new Intent("action_experience_ing").putExtra("task_total_time", 60).putExtra("task_current_time", 15));
        assertEquals("45 s", text(bar, "aso_collapse_rank_tv"));
        assertEquals("试玩应用", text(bar, "aso_collapse_pic_tv"));
        broadcast(new Intent("action_experience_stop"));
        assertEquals("试玩完成", text(bar, "aso_collapse_rank_tv"));

        bar.findViewWithTag("aso_collapse_close_tv").performClick();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void theAsoWindowClosesOnSubmitAndOnUninstallOfTheTasksApp() throws Exception {
        BaseTask task = JsonTools.parseTask(task("high-task", "high4"), 38);
        task.setAd_type(38);
        Worker.openAsoFloatService(app, task);
        deliverStart();
        assertEquals(1, windows().size());
        broadcast(new Intent("action_submit_finish"));
        assertTrue(windows().isEmpty());

        Worker.openAsoFloatService(app, task);
        deliverStart();
        assertEquals(1, windows().size());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.demo.other")));
        await(() -> true);
        assertEquals(1, windows().size());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.demo.aso.target")));
        await(() -> windows().isEmpty());
    }

    @Test
    public void theSharedWindowShowsTheTimeLeftOverTheTaskAppUntilClosed() throws Exception {
        BaseTask task = JsonTools.parseTask(task("cpa-task", "cpa1"), 12);
        Worker.openFloatService(app, task);
        deliverStart();
        View window = windows().get(0);
        assertEquals("CPA One", text(window, "float_task_name_tv"));
        assertEquals("还需体验5秒", text(window, "float_time_tv"));
        broadcast(new Intent("action_experience_ing").putExtra("task_total_time", 5).putExtra("task_current_time", 2));
        assertEquals("还需体验3秒", text(window, "float_time_tv"));
        broadcast(new Intent("action_experience_stop"));
        assertEquals("试玩完成", text(window, "float_time_tv"));

        Worker.closeFloatService(app);
        deliverStart();
        assertTrue(windows().isEmpty());
        broadcast(new Intent("action_experience_ing").putExtra("task_total_time", 5).putExtra("task_current_time", 4));
        assertEquals("试玩完成", text(window, "float_time_tv"));
    }
}
