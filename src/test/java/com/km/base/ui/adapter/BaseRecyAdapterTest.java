package com.km.base.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Lists page through the load-more row: rows sit after the header, and one page is asked at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRecyAdapterTest {
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    private int asked;

    private BaseRecyAdapter<String, RecyclerView.ViewHolder> adapter() {
        return new BaseRecyAdapter<String, RecyclerView.ViewHolder>() {
            @Override
            protected RecyclerView.ViewHolder onCreateDefViewHolder(ViewGroup p, int viewType) {
                return new RecyclerView.ViewHolder(new View(p.getContext())) { };
            }

            @Override
            protected void convert(RecyclerView.ViewHolder holder, String item) {
            }
        };
    }

    private void bind(BaseRecyAdapter<String, RecyclerView.ViewHolder> a, int position) {
        RecyclerView.ViewHolder holder = a.onCreateViewHolder(parent, a.getItemViewType(position));
        a.onBindViewHolder(holder, position);
    }

    @Test
    public void headerAndLoadMoreRowFrameTheData() {
        BaseRecyAdapter<String, RecyclerView.ViewHolder> a = adapter();
        a.setData(Arrays.asList("a", "b", "c"));
        assertEquals(3, a.getItemCount());
        a.setOnLoadMoreListener(() -> asked++);
        a.addHeaderView(new View(parent.getContext()));
        assertEquals(1, a.getHeaderLayoutCount());
        assertEquals(5, a.getItemCount());
        assertEquals(0, a.getItemViewType(1));
        assertEquals(0, a.getItemViewType(3));
        // The header row and the load-more row are neither of them a data row.
        assertTrue(a.getItemViewType(0) != 0 && a.getItemViewType(4) != 0 && a.getItemViewType(0) != a.getItemViewType(4));
    }

    @Test
    public void reachingTheLastRowAsksOncePerPageUntilTheEnd() {
        BaseRecyAdapter<String, RecyclerView.ViewHolder> a = adapter();
        a.setData(Arrays.asList("a", "b"));
        a.setOnLoadMoreListener(() -> asked++);
        bind(a, 0);
        assertEquals(0, asked);
        bind(a, 1);
        bind(a, 1);
        assertEquals(1, asked);
        a.addData(Arrays.asList("c"));
        a.loadMoreComplete();
        bind(a, 2);
        assertEquals(2, asked);
        a.loadMoreEnd();
        bind(a, 2);
        assertEquals(2, asked);
        // A new list starts paging afresh.
        a.setData(Arrays.asList("x"));
        bind(a, 0);
        assertEquals(3, asked);
    }
}
