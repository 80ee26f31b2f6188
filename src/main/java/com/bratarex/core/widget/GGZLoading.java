package com.bratarex.core.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.bratarex.core.widget.interfaces.ILoading;

/**
 * The page's loading bar.
 */
public class GGZLoading extends ProgressBar implements ILoading {

    public GGZLoading(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        setProgress(0);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }
}
