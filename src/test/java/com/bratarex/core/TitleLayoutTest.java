package com.bratarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratarex.core.widget.TitleLayout;
import com.bratarex.core.widget.TitleStripLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 17: the title bar's tabs, selected style, back button and saved state.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleLayoutTest {

    private static TitleStripLayout strip(TitleLayout title) {
        return (TitleStripLayout) title.getChildAt(0);
    }

    private static TextView tab(TitleLayout title, int i) {
        return (TextView) ((ViewGroup) strip(title).getChildAt(0)).getChildAt(i);
    }

    private static boolean selected(TextView tab) {
        // the selected tab is drawn at 18dp, the others at 15dp
        return tab.getTextSize() > 16 * tab.getResources().getDisplayMetrics().density;
    }

    @Test
    public void tabsSelectOnTapKeepTheirSelectionAndBackCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleLayout title = new TitleLayout(activity);
        List<Integer> picked = new ArrayList<>();
        title.setOnTabSelectedListener(picked::add);

        title.fillData(Arrays.asList("一", "二", "三"));
        assertEquals(3, ((ViewGroup) strip(title).getChildAt(0)).getChildCount());
        assertEquals(Arrays.asList(0), picked);
        assertTrue(selected(tab(title, 0)));

        tab(title, 2).performClick();
        assertEquals(Arrays.asList(0, 2), picked);
        assertTrue(selected(tab(title, 2)));
        assertTrue(!selected(tab(title, 0)));

        // saved state brings the selection back on a rebuilt bar
        title.setId(42);
        SparseArray<Parcelable> state = new SparseArray<>();
        strip(title).setId(43);
        title.saveHierarchyState(state);
        TitleLayout again = new TitleLayout(activity);
        again.fillData(Arrays.asList("一", "二", "三"));
        again.setId(42);
        strip(again).setId(43);
        again.restoreHierarchyState(state);
        assertTrue(selected(tab(again, 2)));
        assertTrue(!selected(tab(again, 0)));

        ((ImageView) title.getChildAt(1)).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneTitleLeavesNoRoomForBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleLayout title = new TitleLayout(activity);
        title.fillData("详情");
        assertEquals(0, strip(title).getPaddingLeft());
        assertEquals("详情", tab(title, 0).getText().toString());
        title.fillData(Arrays.asList("一", "二"));
        assertTrue(strip(title).getPaddingLeft() > 0);
    }
}
