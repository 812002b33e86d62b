/*
 * Builds MainActivity through Robolectric's full lifecycle and checks the expense tab's first
 * state: a month header and cost date formatted from the current date, a zero total and the
 * visible empty-list view. It then switches to the "my" tab, checks its four-row menu and no-login
 * panel, and taps the two tab icons in turn to confirm that each switch hides one fragment and
 * shows the other.
 */
package com.welmedex.costs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welmedex.costs.app.Custom.CacheUtils;
import com.welmedex.costs.app.Entity.Pojo.KeyValue;
import com.welmedex.costs.app.UI.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Starts the app as its host does and switches between its two tabs. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnTodayAndSwitchesToMyTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both expected strings come from this one Date. "yyyy年MM月" gives the year and zero-padded
        // month with the Chinese year and month characters, and "yyyy-MM-dd" gives the full day.
        Date now = new Date();
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(now),
                ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(now),
                ((TextView) activity.findViewById(R.id.tv_cost_date)).getText().toString());
        // A fresh start has no costs recorded, so the total reads ¥0.0 and the list's empty view
        // is visible.
        assertEquals("¥0.0", ((TextView) activity.findViewById(R.id.tv_cost_money)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());

        click(activity.findViewById(R.id.iv_my));
        // The menu is inside the fragment's own view, so the fragment is looked up by its tag
        // first.
        ListView menu = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_My)
                .getView().findViewById(R.id.listView);
        assertEquals(4, menu.getAdapter().getCount());
        assertEquals("清除缓存", ((KeyValue) menu.getAdapter().getItem(3)).getKey());
        // The expected size comes from CacheUtils for the same activity, so the test does not
        // depend on how much is cached.
        assertEquals(CacheUtils.getCacheSize(activity), ((KeyValue) menu.getAdapter().getItem(3)).getValue());
        // isShown also requires every ancestor to be visible, so the no-login panel is really on
        // screen.
        assertTrue(activity.findViewById(R.id.layout_no_login).isShown());

        // my -> expense -> my hides the expense tab; back to expense hides "my"
        Fragment expense = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_Expense);
        Fragment my = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_My);
        // Going to expense and back to "my" checks both directions of the switch, not only the
        // state after the first tap.
        click(activity.findViewById(R.id.iv_expenditure));
        click(activity.findViewById(R.id.iv_my));
        assertTrue(expense.isHidden());
        assertFalse(my.isHidden());
        click(activity.findViewById(R.id.iv_expenditure));
        assertFalse(expense.isHidden());
        assertTrue(my.isHidden());
    }
}
