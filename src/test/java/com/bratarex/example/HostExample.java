package com.bratarex.example;

import static com.bratarex.core.WallTestBase.find;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.library.param.ActionParams;
import com.common.library.ui.GGZActivity;
import com.bratarex.core.config.BasicConfig;
import com.bratarex.core.func.BrataRex;
import com.bratarex.core.widget.TitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.URI;

import stub.TaskServer;

/**
 * The start: the SDK run as a host app runs it, under Robolectric against the server stand-in.
 * The host initialises the SDK, opens the wall, then opens a page; each screen is printed and the
 * wall is saved as target/wall.png. No test: `mvn -q test -Dtest=HostExample`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {

    @Test
    public void run() throws Exception {
        TaskServer server = TaskServer.start(URI.create(BasicConfig.BASE_URL).getPort());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);   // the user allows it

        // the host's part
        BrataRex.getInstance().initialization(app, new ActionParams().setAppId("demo-app").setCuid("demo-user").setAppKey("demo-key"));
        GGZActivity wall = Robolectric.buildActivity(GGZActivity.class).setup().get();
        waitFor(() -> BrataRex.getInstance().getConfigParams() != null);
        print("wall", wall);
        save(wall, "target/wall.png");

        BrataRex.launch(wall, server.baseUrl() + "/h5/detail.html");
        Intent opened = shadowOf(app).getNextStartedActivity();
        print("page", Robolectric.buildActivity(GGZActivity.class, opened).setup().get());
        server.stop();
    }

    private static void print(String screen, Activity activity) {
        View root = activity.getWindow().getDecorView();
        TitleLayout title = find(root, TitleLayout.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) title.getChildAt(0)).getChildAt(0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.append(i == 0 ? "" : " | ").append(((TextView) tabs.getChildAt(i)).getText());
        }
        System.out.println(screen + ": tabs/title [" + names + "], colour "
                + String.format("#%06X", ((ColorDrawable) title.getBackground()).getColor() & 0xFFFFFF)
                + ", loaded " + shadowOf(find(root, WebView.class)).getLastLoadedUrl());
    }

    private static void save(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wall saved as " + file);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
