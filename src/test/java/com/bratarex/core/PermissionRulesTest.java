package com.bratarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.common.library.ui.GGZActivity;
import com.bratarex.core.widget.TitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;

/**
 * The permissions the jobs rest on: phone state for the wall's config, the overlay for the float
 * windows.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRulesTest extends WallTestBase {

    private GGZActivity wallAnswering(boolean rationale) {
        forgetConfig();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, rationale);
        GGZActivity wall = Robolectric.buildActivity(GGZActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(wall).getLastRequestedPermission();
        wall.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        await(() -> true);
        return wall;
    }

    @Test
    public void aRefusedPhoneStateLeavesTheWallWithoutConfigAndARefusalForGoodOpensTheSettings() {
        int configs = server.hits("/v1/config");
        GGZActivity wall = wallAnswering(true);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) find(wall.getWindow().getDecorView(), TitleLayout.class).getChildAt(0)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        assertEquals(configs, server.hits("/v1/config"));
        assertTrue(startedActivities().stream().noneMatch(i -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction())));

        wallAnswering(false);
        assertTrue(startedActivities().stream().anyMatch(i -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction())));
        assertEquals(configs, server.hits("/v1/config"));
    }

    @Test
    public void withoutTheOverlayTheUserIsAskedAndARefusalStopsTheLaunch() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        install("com.demo.cpa.one", server.apkBytes());
        install("com.demo.cpa.two", server.apkBytes());
        startedServiceTypes();
        startedActivities();
        bridge.onBeginTask(task("cpa-task", "cpa2"), 12);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> true);
        assertTrue(startedActivities().isEmpty());
        assertTrue(startedServiceTypes().isEmpty());

        ShadowAlertDialog.reset();
        bridge.onBeginTask(task("cpa-task", "cpa1"), 12);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
        List<Intent> started = startedActivities();
        assertTrue(started.stream().anyMatch(i -> Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(i.getAction())));
        assertTrue(started.stream().anyMatch(i -> i.getComponent() != null && "com.demo.cpa.one".equals(i.getComponent().getPackageName())));
        assertEquals(Arrays.asList(3, 1), startedServiceTypes());
    }
}
