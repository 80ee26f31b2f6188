package com.bratarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.library.http.func.IHtmlHttpRequestImpl;
import com.common.library.param.ActionParams;
import com.bratarex.core.config.BasicConfig;
import com.bratarex.core.func.BrataRex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Jobs 1 (initialise) and 16 (messages).
 */
@RunWith(RobolectricTestRunner.class)
public class BrataRexTest {

    @Test
    public void initialisationSavesTheParamsAndANewProcessGetsThemBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BrataRex.getInstance().initialization(app, new ActionParams().setAppId("a1").setCuid("c2").setAppKey("k3"));

        assertEquals("ggza1c2k3", BrataRex.getKey());
        assertEquals(BasicConfig.BASE_URL, IHtmlHttpRequestImpl.getInstance().getBaseUrl());

        // a new process starts with no params in memory
        Field params = BrataRex.class.getDeclaredField("mInitParams");
        params.setAccessible(true);
        params.set(BrataRex.getInstance(), null);
        ActionParams restored = BrataRex.getInstance().getParams();
        assertEquals("a1", restored.getAppId());
        assertEquals("c2", restored.getCuid());
        assertEquals("k3", restored.getAppKey());
    }

    @Test
    public void messagesShowTheirTextThroughTheHostsToastViewWhenOneIsSet() {
        Application app = RuntimeEnvironment.getApplication();
        BrataRex.getInstance().initialization(app, new ActionParams().setAppId("a").setCuid("c").setAppKey("k"));
        BrataRex.getInstance().setToastInternal(null);

        BrataRex.show(BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP2_CMDS, "应用A");
        assertEquals("应用A正在为您下载任务", ShadowToast.getTextOfLatestToast());
        BrataRex.show(BrataRex.TaskType.MINI, 2);
        assertEquals("您还没有安装微信，请先安装", ShadowToast.getTextOfLatestToast());
        BrataRex.show(BrataRex.TaskType.CPA_NOMARL_TASK, 1, "还需体验5秒");
        assertEquals("还需体验5秒", ShadowToast.getTextOfLatestToast());

        final View[] made = new View[1];
        BrataRex.getInstance().setToastInternal((Context context, String text) -> {
            TextView view = new TextView(context);
            view.setText(text);
            return made[0] = view;
        });
        BrataRex.show(BrataRex.TaskType.TIPS, BrataRex.TaskType.STEP7_CMDS, "ignored");
        assertEquals("任务已经超时", ((TextView) made[0]).getText().toString());
        assertSame(made[0], ShadowToast.getLatestToast().getView());
        BrataRex.getInstance().setToastInternal(null);
    }
}
