/*
 * Builds the page's view tree in code: a FrameLayout root holding a vertical column of title bar,
 * one-dp progress bar and web view, with a no-network layout stacked over the column and hidden at
 * start. The web view gets the progress bar as its loading indicator. Tab and reload events from
 * the inner widgets are forwarded to listeners that the caller sets later, so setting them after
 * construction still works.
 */
package com.bratarex.core.impl.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.library.util.Tools;
import com.bratarex.core.interfaces.IWebEx;
import com.bratarex.core.widget.GGZLoading;
import com.bratarex.core.widget.GGZWebView;
import com.bratarex.core.widget.NoNetLayout;
import com.bratarex.core.widget.TitleLayout;
import com.bratarex.core.widget.TitleStripLayout;

/**
 * 页面布局：进度条、WebView 与无网络页面
 */
public class GGZUIWrapper{
    private Context mContext;
    private FrameLayout mRootLayout;
    private LinearLayout mContentLayout;
    //无网络页面
    private NoNetLayout mNoNetLayout;
    //主要页面内容
    private TitleLayout mTitleBar;
    private GGZLoading mProgressBar;
    private GGZWebView mWebView;

    private TitleStripLayout.OnTabSelectedListener mTabSelectedListener;
    private NoNetLayout.OnRefreshPageListener mRefreshPageListener;

    /**
     * Order matters: initListener attaches to mTitleBar and mNoNetLayout, which initView must
     * create first.
     */
    public GGZUIWrapper(Context context){
        this.mContext=context;
        initView();
        initListener();
    }

    public View getRootLayout() {
        return mRootLayout;
    }

    private void initView(){
        mRootLayout=new FrameLayout(mContext);
        mRootLayout.setLayoutParams(createParams());

        mContentLayout=new LinearLayout(mContext);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.setLayoutParams(createParams());

        initContentView();

        mNoNetLayout=new NoNetLayout(mContext);
        mNoNetLayout.setLayoutParams(createParams());

        // Because it is added after the content, the no-network layout draws on top of it when
        // shown.
        mRootLayout.addView(mContentLayout);
        mRootLayout.addView(mNoNetLayout);
        hideNoNet();
    }

    public void showNoNet(){
        mNoNetLayout.setVisibility(View.VISIBLE);
    }

    public void hideNoNet(){
        mNoNetLayout.setVisibility(View.GONE);
    }

    public IWebEx getWebView(){
        return mWebView;
    }

    public TitleLayout getTitleLayout(){
        return mTitleBar;
    }

    public void setOnTabSelectedListener(TitleStripLayout.OnTabSelectedListener l){
        this.mTabSelectedListener =l;
    }

    public void setOnRefreshPageListener(NoNetLayout.OnRefreshPageListener l){
        this.mRefreshPageListener=l;
    }

    /**
     * The inner listeners read the stored fields when each event arrives, so an event is dropped
     * while no outer listener is set.
     */
    private void initListener(){
        mTitleBar.setOnTabSelectedListener(new TitleStripLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if (null != mTabSelectedListener) {
                    mTabSelectedListener.onTabSelected(position);
                }
            }
        });
        mNoNetLayout.setOnRefreshPageListener(new NoNetLayout.OnRefreshPageListener() {
            @Override
            public void onRequestReload() {
                if (null != mRefreshPageListener) {
                    mRefreshPageListener.onRequestReload();
                }
            }
        });
    }

    private void initContentView(){
        mTitleBar=new TitleLayout(mContext);
        mProgressBar=new GGZLoading(mContext);
        mWebView=new GGZWebView(mContext);
        mWebView.setILoading(mProgressBar);

        mContentLayout.addView(mTitleBar, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The height is 1 dp converted to pixels, which gives a thin progress line between the
        // title and the page.
        mContentLayout.addView(mProgressBar,new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.dp2px(1.0F)));
        // A match-parent height as the last child of the vertical layout lets the web view fill
        // the space left below the title and the progress bar.
        mContentLayout.addView(mWebView,createParams());
    }

    /**
     * Creates a new instance for each view that uses it.
     */
    public ViewGroup.MarginLayoutParams createParams(){
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
