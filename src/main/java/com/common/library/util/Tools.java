package com.common.library.util;

import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import com.common.library.interfaces.ViewFacotry;
import com.common.library.mgr.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Tools {

    /**
     * Fills the object's fields, its superclasses' too, from the JSON keys of the same names.
     * Keys that are absent leave their fields alone.
     */
    public static void parses(Object target, String json) {
        try {
            JSONObject object = new JSONObject(isEmpty(json) ? "{}" : json);
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName())
                            || object.isNull(field.getName())) continue;
                    field.setAccessible(true);
                    field.set(target, value(field.getType(), object, field.getName()));
                }
            }
        } catch (Exception e) {
            LogUtil.e("json", "#解析异常#" + e);
        }
    }

    private static Object value(Class<?> type, JSONObject object, String name) throws Exception {
        if (type == int.class || type == Integer.class) return object.getInt(name);
        if (type == long.class || type == Long.class) return object.getLong(name);
        if (type == boolean.class || type == Boolean.class) return object.getBoolean(name);
        if (type == float.class || type == Float.class) return (float) object.getDouble(name);
        if (type == double.class || type == Double.class) return object.getDouble(name);
        if (List.class.isAssignableFrom(type)) {
            JSONArray array = object.getJSONArray(name);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            return list;
        }
        return object.getString(name);
    }

    public static void show(Context context, String text) {
        show(context, text, null);
    }

    /**
     * Shows the text as a toast on the main thread, through the host's view when one is set.
     */
    public static void show(final Context context, final String text, final ViewFacotry factory) {
        if (context == null || isEmpty(text)) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, factory);
                }
            });
            return;
        }
        if (factory != null) {
            Toast toast = new Toast(context);
            toast.setView(factory.createView(context, text));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static void gotoLauncherApp(Context context, String packageName) {
        if (context == null || isEmpty(packageName)) return;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            LogUtil.e("启动", "#没有启动页#" + packageName);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || isEmpty(packageName)) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 是否已授予查看应用使用情况权限
     */
    public static boolean setJurisdiction(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * 打开查看应用使用情况权限设置
     */
    public static void opens(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copyString(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static String readString(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
