package com.bratarex.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The no-network page with a retry button.
 */
public class NoNetLayout extends LinearLayout {

    public interface OnRefreshPageListener {
        void onRequestReload();
    }

    private OnRefreshPageListener mListener;

    public NoNetLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);

        TextView tip = new TextView(context);
        tip.setText("网络不可用,请检查网络设置");
        tip.setTextColor(Color.DKGRAY);
        addView(tip);

        Button retry = new Button(context);
        retry.setText("重新加载");
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRequestReload();
            }
        });
        addView(retry);
    }

    public void setOnRefreshPageListener(OnRefreshPageListener listener) {
        mListener = listener;
    }
}
