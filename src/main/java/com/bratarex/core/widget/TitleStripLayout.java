/*
 * Shows a row of text tabs in a horizontal scroll view, one TextView per string in a list, with
 * the chosen tab drawn larger and bold. setData or notifyDataSetChanged rebuilds every tab and
 * then selects position 0. A tap or setSelectedPosition restyles all tabs through updateSelection
 * and reports the position to the listener. Up to three tabs share the width equally; with more,
 * each tab is a quarter of the screen wide so the row scrolls. The selected position is saved with
 * the view state and restyled on restore.
 */
package com.bratarex.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.library.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class TitleStripLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private OnTabSelectedListener mTabSelectedListener;

    /**
     * Index of the bold tab; written by updateSelection and by state restore, and read by
     * getIndicatorCoordinates.
     */
    private int mCurrentPosition = 0;
    /**
     * Fraction of the way from the current tab to the next, used by getIndicatorCoordinates; at 0
     * the current tab's bounds are returned unchanged.
     */
    private float mCurrentPositionOffset = 0f;

    private LinearLayout mTabContainer;
    private int mTabCount;

    /**
     * Sizes in dp: unselected tabs use 15, the selected tab 18.
     */
    private int mTabTextSize = 15;
    private int mTabSelectedSize= 18;
    private int mPaddingLeft = 0, mPaddingRight = 0, mSubViewPadding = 0;
    private Typeface mTabTextTypeface = null;
    private int mTabTextTypefaceStyle = Typeface.NORMAL;
    /**
     * Margin in pixels that scrollToChild subtracts from its target; mLastScrollX keeps the last
     * applied target so an unchanged target is not scrolled to again.
     */
    private int mScrollOffset = 0;
    private int mLastScrollX = 0;

    private LinearLayout.LayoutParams mTabLayoutParams;

    private List<String> mData;

    public TitleStripLayout(Context context) {
        this(context, null);
    }

    public TitleStripLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleStripLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to at least the view's width, which lets weighted
        // tabs share that width when they fit.
        setFillViewport(true);

        mTabContainer = new LinearLayout(context);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabContainer);

        String tabTextTypefaceName = "sans-serif";
        // On API 21 and later the medium sans-serif family is requested; older releases get plain
        // sans-serif.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabTextTypefaceName = "sans-serif-medium";
            mTabTextTypefaceStyle = Typeface.NORMAL;
        }

        mTabTextTypeface = Typeface.create(tabTextTypefaceName, mTabTextTypefaceStyle);
        mData = new ArrayList<>();

        mSubViewPadding = Tools.dp2px(8);

        mTabLayoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
    }

    /**
     * Both horizontal paddings are kept in fields so setting one side re-applies the other;
     * vertical padding is always forced to 0.
     */
    public void setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
        setPadding(mPaddingLeft, 0, mPaddingRight, 0);
    }

    public void setPaddingRight(int paddingRight) {
        mPaddingRight = paddingRight;
        setPadding(mPaddingLeft, 0, mPaddingRight, 0);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mTabSelectedListener = listener;
    }

    /**
     * A null list keeps the previous data; otherwise the given list reference is stored, so later
     * edits to it appear on the next notifyDataSetChanged.
     */
    public void setData(List<String> data) {
        if (data != null) {
            mData = data;
        }
        mTabCount = mData.size();
        notifyDataSetChanged();
    }

    /**
     * Removes all tabs and recreates them from mData. mTabCount is updated before the loop because
     * addTab reads it to choose the width rule. Ending with setSelectedPosition(0) means every
     * rebuild bolds the first tab and fires the listener with 0, even for an empty list.
     */
    public void notifyDataSetChanged() {
        mTabContainer.removeAllViews();
        mTabCount = mData.size();
        TextView subTitleView;
        for (int i = 0; i < mTabCount; i++) {
            subTitleView = createTextView(mData.get(i));
            addTab(i, subTitleView);
        }

        setSelectedPosition(0);
    }

    private TextView createTextView(String title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTabTextSize);
        textView.setTextColor(Color.WHITE);

        return textView;
    }

    /**
     * The position is captured as final, so each tab's click handler restyles and reports its own
     * index.
     */
    private void addTab(final int position, TextView title) {
        title.setFocusable(true);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                updateSelection(position);
                if (mTabSelectedListener != null) {
                    mTabSelectedListener.onTabSelected(position);
                }
            }
        });

        // Example: three tabs get width 0 and weight 1 each, a third of the container apiece; five
        // tabs on a 1080 px wide screen are each fixed at 1080 / 4 = 270 px, a 1350 px row that
        // scrolls.
        if (mTabCount <= 3) {
            title.setPadding(0, 0, 0, 0);
            mTabLayoutParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        } else {
            title.setPadding(0, 0, 0, 0);
            int size = getResources().getDisplayMetrics().widthPixels / 4;
            mTabLayoutParams = new LinearLayout.LayoutParams(size,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        mTabContainer.addView(title, mTabLayoutParams);
    }

    /**
     * Runs the same restyle-then-notify steps as a tap and notifies even when the position is
     * already selected.
     */
    public void setSelectedPosition(int pos) {
        updateSelection(pos);
        if (mTabSelectedListener != null) {
            mTabSelectedListener.onTabSelected(pos);
        }
    }

    /**
     * Every tab is restyled, so the previously selected one is reset without being tracked
     * separately.
     */
    private void updateSelection(int position) {
        mCurrentPosition = position;

        TextView tabView;
        boolean isMatch;
        for (int i = 0; i < mTabCount; i++) {
            tabView = (TextView) mTabContainer.getChildAt(i);
            isMatch = (i == position);
            if (isMatch) {
                select(tabView);
            } else {
                unSelect(tabView);
            }
        }
    }

    private void updateTabStyles() {
        TextView textView;
        for (int i = 0; i < mTabCount; i++) {
            textView = (TextView) mTabContainer.getChildAt(i);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTabTextSize);
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * The target is the tab's left edge plus offset; past the first tab, or with a positive
     * offset, the margin is subtracted and half the indicator width added. Example: a tab at left
     * 540 that is 270 wide, with offset 0 and margin 0, gives 540 + 135 = 675. With no tabs it
     * returns at once.
     */
    private void scrollToChild(int position, int offset) {
        if (mTabCount == 0) {
            return;
        }

        int newScrollX = mTabContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
            Pair<Float, Float> lines = getIndicatorCoordinates();
            newScrollX += ((lines.second - lines.first) / 2);
        }

        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Returns the current tab's left and right edges, blended toward the next tab by
     * mCurrentPositionOffset. Example: offset 0.5, current 270–540, next 540–810 gives 405–675.
     * The last tab is never blended.
     */
    private Pair<Float, Float> getIndicatorCoordinates() {
        View currentTabView = mTabContainer.getChildAt(mCurrentPosition);
        float lineLeft = currentTabView.getLeft();
        float lineRight = currentTabView.getRight();

        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabContainer.getChildAt(mCurrentPosition + 1);
            final float nextLineLeft = nextTab.getLeft();
            final float nextLineRight = nextTab.getRight();

            lineLeft = (mCurrentPositionOffset * nextLineLeft + (1f - mCurrentPositionOffset) * lineLeft);
            lineRight = (mCurrentPositionOffset * nextLineRight + (1f - mCurrentPositionOffset) * lineRight);
        }

        return new Pair<>(lineLeft, lineRight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Both helpers use the platform default typeface of the given style, so the selected tab is
     * bold at 18dp and the others are normal at 15dp.
     */
    private void unSelect(TextView tabView) {
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTabTextSize);
        tabView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    private void select(TextView tabView) {
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTabSelectedSize);
        tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public int getScrollOffset() {
        return mScrollOffset;
    }

    public int getTextSize() {
        return mTabTextSize;
    }

    /**
     * The value is in pixels and is read by scrollToChild.
     */
    public void setScrollOffset(int scrollOffsetPx) {
        mScrollOffset = scrollOffsetPx;
        invalidate();
    }

    /**
     * The value is applied as dp by updateTabStyles. Every tab, including the selected one, is
     * reset to this size and to white.
     */
    public void setTextSize(int textSizeDp) {
        mTabTextSize = textSizeDp;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        mTabTextTypeface = typeface;
        mTabTextTypefaceStyle = style;
        updateTabStyles();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state having come from this view's own onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        mCurrentPosition = savedState.currentPosition;
        // Rebuilt tabs already have tab 0 selected by notifyDataSetChanged, so only a nonzero
        // saved position needs restyling; the listener is not called here.
        if (mCurrentPosition != 0 && mTabContainer.getChildCount() > 0) {
            unSelect((TextView) mTabContainer.getChildAt(0));
            select((TextView) mTabContainer.getChildAt(mCurrentPosition));
        }

        requestLayout();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState saveState = new SavedState(superState);
        saveState.currentPosition = mCurrentPosition;

        return saveState;
    }

    /**
     * Parcels the superclass state followed by the selected index; the Parcel constructor must
     * read in the same order that writeToParcel writes.
     */
    static class SavedState extends BaseSavedState {
        int currentPosition;

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }
    }
}
