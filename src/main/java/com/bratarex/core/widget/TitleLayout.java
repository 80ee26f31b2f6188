/*
 * Builds a title bar as a relative layout that holds a full-width tab strip and a square back icon
 * over its left edge. Titles given to fillData go to the strip. The title count sets the strip's
 * left padding, so several tabs start after the back icon while a single title stays centred
 * across the whole bar. Tab selections are passed from the strip to one outer listener, and
 * tapping the back icon finishes the hosting activity when the context is an Activity.
 */
package com.bratarex.core.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.library.util.Tools;
import com.common.library.widget.base.BaseRelativeLayoutGroup;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏控件
 * Function：
 * 1、返回按钮
 * 2、标题文本
 */
public class TitleLayout extends BaseRelativeLayoutGroup {

    /**
     * Outer listener; the strip's own listener forwards to it only when it is set, so selections
     * made before it is assigned are dropped.
     */
    private TitleStripLayout.OnTabSelectedListener mOnTabSelectedListener;
    private TitleStripLayout mStripLayout;
    private ImageView mBackIv;

    // 标题栏的高度
    private static final int TITLE_BAR_HEIGHT = 48;

    // 返回键的宽度
    private static final int IMAGE_WIDTH = 48;

    public TitleLayout(Context context) {
        super(context);
        init();
    }

    /**
     * The strip is added before the back icon, so the icon, added later, is drawn on top of the
     * strip in the relative layout.
     */
    private void init() {
        // 布局中间部分
        initStripLayout();

        // 布局返回按钮
        initBackImageView();

        // 设置默认返回
        setBackIcon();
    }

    private void initStripLayout() {
        mStripLayout = new TitleStripLayout(mContext);

        // 文本居中显示
        RelativeLayout.LayoutParams stripLps = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,
                        Tools.dp2px(TITLE_BAR_HEIGHT));
        addView(mStripLayout, stripLps);

        mStripLayout.setOnTabSelectedListener(new TitleStripLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if (mOnTabSelectedListener != null) {
                    mOnTabSelectedListener.onTabSelected(position);
                }
            }
        });
    }

    private void initBackImageView() {
        int padding = Tools.dp2px(12);
        mBackIv = new ImageView(mContext);
        mBackIv.setPadding(0, padding, 0, padding);

        RelativeLayout.LayoutParams backLps = new RelativeLayout.LayoutParams
                (Tools.dp2px(IMAGE_WIDTH), Tools.dp2px(IMAGE_WIDTH));
        // With no horizontal rule the icon sits at the start edge, vertically centred in the 48dp
        // bar; the 12dp top and bottom padding leave a 24dp-high area for the image.
        backLps.addRule(CENTER_VERTICAL);
        addView(mBackIv, backLps);

        mBackIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getContext() != null && getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    activity.finish();
                }
            }
        });
    }

    /**
     * Any string that Color.parseColor rejects, such as null or a malformed value, falls back to
     * the fixed default colour in the catch block.
     */
    public void setBgColor(String bgColor) {
        try {
            setBackgroundColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            setBackgroundColor(Color.parseColor("#CA381F"));
        }
    }

    public void setOnTabSelectedListener(TitleStripLayout.OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    public int resid() {
        return 0;
    }

    public void fitDatas() {

    }

    /**
     * A single title gives a one-item list, so the strip gets no left padding and the title is
     * centred over the full width.
     */
    public void fillData(String title) {
        List<String> titles = new ArrayList<>();
        titles.add(title);
        fillData(titles);
    }

    /**
     * A null list becomes empty, which clears the strip; setData then selects tab 0 and notifies
     * the listener.
     */
    public void fillData(List<String> title) {
        if (title == null) {
            title = new ArrayList<>();
        }

        // 填充标题
        mStripLayout.setData(title);

        // 标题数量不超过1时不留返回键的位置
        if (title.size() <= 1) {
            mStripLayout.setPaddingLeft(0);
        } else {
            mStripLayout.setPaddingLeft(Tools.dp2px(IMAGE_WIDTH));
        }
    }

    public void setSelectedPosition(int position) {
        mStripLayout.setSelectedPosition(position);
    }

    /**
     * Reads back.png from the app assets; try-with-resources closes the stream, and any failure,
     * such as a missing file or a null decode, leaves the icon empty instead of failing
     * construction.
     */
    private void setBackIcon() {
        Bitmap bitmap = null;
        try (InputStream in = getResources().getAssets().open("back.png")) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            mBackIv.setImageBitmap(bitmap);
        }
    }
}
