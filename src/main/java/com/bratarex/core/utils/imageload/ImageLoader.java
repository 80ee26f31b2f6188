package com.bratarex.core.utils.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.common.library.mgr.ThreadManager;
import com.common.library.util.LogUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads images off the main thread and sets them on the main thread.
 */
public class ImageLoader {
    private static ImageLoader sInstance;

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        if (url == null || imageView == null) return;
        ThreadManager.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) return;
                    ThreadManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e("图片", url + "#加载失败#" + e);
                }
            }
        });
    }
}
