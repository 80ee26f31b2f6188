package com.bratarex.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.common.library.ui.GGZActivity;
import com.common.library.param.ActionParams;
import com.common.library.util.SpPreferences;
import com.bratarex.core.config.BasicConfig;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.impl.javascript.JSBridgeImpl;
import com.bratarex.core.impl.service.GGZService;
import com.bratarex.core.utils.SystemHelper;
import com.bratarex.core.widget.GGZWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.TaskServer;

/**
 * The wall as the host opens it, against the server stand-in: an initialised SDK, GGZActivity with
 * its config, and the bridge it registers as "android", with the scripts run in pages recorded.
 */
@Config(shadows = JsRecorder.class)
public abstract class WallTestBase {
    protected static TaskServer server;
    private static int users;

    protected Application app;
    protected String cuid;
    protected ActivityController<GGZActivity> wallController;
    protected GGZActivity wall;
    protected GGZWebView web;
    protected JSBridgeImpl bridge;
    protected final List<String> js = JsRecorder.SCRIPTS;
    protected ServiceController<GGZService> service;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = TaskServer.start(URI.create(BasicConfig.BASE_URL).getPort());
    }

    @Before
    public void setUpWall() throws Exception {
        // these singletons outlive a Robolectric test, with the last test's receivers and dirs
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        cuid = "user" + (++users);
        BrataRex.getInstance().initialization(app, new ActionParams().setAppId("app").setCuid(cuid).setAppKey("key"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        usageAccess(true);
        SystemHelper.getASOPackageNames().clear();
        SystemHelper.getASOMarketPackageNames().clear();
        SystemHelper.getASOOpenedPackageNames().clear();
        forgetConfig();
        wallController = Robolectric.buildActivity(GGZActivity.class).setup();
        wall = wallController.get();
        await(() -> BrataRex.getInstance().getConfigParams() != null);
        web = find(wall.getWindow().getDecorView(), GGZWebView.class);
        bridge = (JSBridgeImpl) shadowOf(web).getJavascriptInterface("android");
        js.clear();
    }

    /**
     * A new install: no config in memory or saved.
     */
    protected void forgetConfig() {
        BrataRex.getInstance().setConfigParams(null);
        SpPreferences.getInstance().getSp().edit().remove("config_params").commit();
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    /**
     * Hands the last start that Worker made to the SDK's service.
     */
    protected void deliverStart() {
        Intent start = shadowOf(app).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(GGZService.class, start).create().startCommand(0, 1);
        } else {
            service.withIntent(start).startCommand(0, 2);
        }
    }

    protected void usageAccess(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /**
     * Runs the main looper until the condition holds (answers come from network threads).
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected boolean page(String script) {
        synchronized (js) {
            return js.contains(script);
        }
    }

    /**
     * Posts straight to the stand-in as this user (what the page would have listed).
     */
    protected String post(String path, String taskKey) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(new JSONObject().put("cuid", cuid).put("task_key", taskKey).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The task of that key from its family's list on the server, as the page hands it on.
     */
    protected String task(String family, String key) throws Exception {
        JSONArray list = new JSONObject(post("/v1/" + family + "/list", "")).getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            if (key.equals(list.getJSONObject(i).getString("task_key"))) return list.getJSONObject(i).toString();
        }
        throw new AssertionError("no task " + key);
    }

    /**
     * Installs a package whose APK has that many bytes, with a launcher activity.
     */
    protected void install(String pkg, long bytes) throws Exception {
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[(int) bytes]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[]{new Signature("0102")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * The service types started since the last call, in order.
     */
    protected List<Integer> startedServiceTypes() {
        List<Integer> types = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            types.add(intent.getIntExtra("launcher_service_type", -1));
        }
        return types;
    }

    protected List<Intent> startedActivities() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            intents.add(intent);
        }
        return intents;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
