/*
 * Checks a PullToRequestGridAdapter subclass built on a PullToRequestView from the Robolectric
 * application. Its scrollable is a GridView that lays out one child per adapter item, and when all
 * the items fit, both pull directions are allowed. The anonymous adapter backs three strings with
 * freshly made TextViews and supplies no header or footer.
 */
package com.mob.tools.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A grid inside a pull-to-request view: it shows the adapter's items and says when a pull may start. */
@RunWith(RobolectricTestRunner.class)
public class PullToRequestGridAdapterTest {

    @Test
    public void gridShowsItsItemsAndAllowsPullsAtTopAndBottom() {
        Application app = RuntimeEnvironment.getApplication();
        final String[] items = {"one", "two", "three"};
        PullToRequestGridAdapter grid = new PullToRequestGridAdapter(new PullToRequestView(app)) {
            public int getCount() { return items.length; }
            public Object getItem(int position) { return items[position]; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = new TextView(parent.getContext());
                text.setText(items[position]);
                return text;
            }
            public View getHeaderView() { return null; }
            public View getFooterView() { return null; }
        };
        GridView view = (GridView) grid.getScrollable();
        // The grid has no children until it is measured and laid out, and an exact 480 by 800 size
        // leaves room for all three short rows at once.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        assertEquals(3, view.getChildCount());
        assertEquals("three", ((TextView) view.getChildAt(2)).getText().toString());
        // With every item visible, the grid is at both its top and its bottom, so pulling down and
        // pulling up are both allowed.
        assertTrue(grid.canPullDown());
        assertTrue(grid.canPullUp());
    }
}
