/*
 * Pages a list of gifts across GiftInputGridView grids inside the base view pager, with yellow and
 * gray indicator dots, a loading view and a no-data label. setGiftItems rebuilds the grids. Taps
 * in any grid come back through onItemClick, which blocks gifts whose resources are still
 * downloading, makes the tapped cell the only selection across all pages and passes the item to
 * the registered listener.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sq.gift.GiftRes;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.views.BaseViewPage;
import com.quavovo.hsing.views.LoadingTextView;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.util.ArrayList;

public class GiftViewPage extends BaseViewPage
{
    public interface OnGiftItemClickListener
    {
        void onGiftItemClick(final FriendsSongMenuGiftItem giftItem);
    }

    protected LoadingTextView loadingView;
    TextView noDataView;

    protected OnGiftItemClickListener itemClickListener;

    public GiftViewPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Runs from onFinishInflate, so the child views exist by then, and pageViews is created before
     * the base initViews runs.
     */
    private void initViews2()
    {
        setIndicatorDrawables(R.drawable.shape_circle_yellow,
                R.drawable.shape_circle_gray);

        pageViews = new ArrayList<GridView>();
        super.initViews();

        loadingView = (LoadingTextView) findViewById(R.id.chat_bootombar_loading);
        noDataView = (TextView) findViewById(R.id.noData);
    }

    /**
     * Null or empty text hides the label, and any other text shows it.
     */
    public void setNoDataText(String text)
    {
        noDataView.setText(text);

        if (TextUtils.isEmpty(text))
        {
            noDataView.setVisibility(View.GONE);
        } else
        {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Goes back to the first page and, when any page exists, replays a tap on item 0 of the first
     * grid. That gift becomes selected and the listener is told, subject to the download check in
     * onItemClick.
     */
    public void updateIndicators()
    {
        viewPager.setCurrentItem(0);

        if (pageViews.size() != 0)
        {
            onItemClick(pageViews.get(0), null, 0, 0);
        }
    }

    protected void showLoading()
    {
        if (loadingView != null)
        {
            loadingView.show();
        }
    }

    protected void hideLoading()
    {
        if (loadingView != null)
        {
            loadingView.hide();
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews2();
    }

    /**
     * parent must be a GiftInputGridView, or the cast fails. A null item is ignored. A gift with a
     * resource index above zero and a non-empty URL that GiftRes has no info for yet only shows a
     * loading toast, and it is neither selected nor reported.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        super.onItemClick(parent, view, position, id);

        FriendsSongMenuGiftItem clickedItem = ((GiftInputGridView) parent).getGiftItem(position);
        if (clickedItem == null)
        {
            return;
        }

        // 下载中
        if (clickedItem.resource_idx > 0
                && (!TextUtils.isEmpty(clickedItem.resource_url)))
        {
            if (GiftRes.getInstance().getGiftInfo(clickedItem.resource_idx,
                    clickedItem.resource_url) == null)
            {
                RCToast.show(HSingApplication.getInstance(),
                        R.string.resources_loading);
                return;
            }
        }

        setSelectedPosition(parent, position);
        if (itemClickListener != null)
        {
            itemClickListener.onGiftItemClick(clickedItem);
        }
    }

    public void setOnGiftItemClickListener(OnGiftItemClickListener listener)
    {
        itemClickListener = listener;
    }

    public void setGiftItems(ArrayList<FriendsSongMenuGiftItem> gifts, int itemPerPage)
    {
        // A null list leaves the current pages as they are.
        if (gifts == null) { return; }

        int itemCount = gifts.size();
        int mod = itemCount % itemPerPage;
        // Rounds up: 17 gifts at 8 per page give 2 full pages plus 1 for the remainder of 1, so 3
        // pages. itemPerPage must be above zero or the integer division throws, and an empty list
        // yields no pages.
        pageCount = itemCount / itemPerPage + (mod == 0 ? 0 : 1);

        if (pageViews != null)
        {
            pageViews.clear();
        } else
        {
            pageViews = new ArrayList<GridView>();
        }

        for (int index = 0; index < pageCount; index++)
        {
            GridView sub = createGridView(index, gifts, itemPerPage);
            pageViews.add(sub);
        }

        super.refreshPages(false, false);
    }

    protected GiftInputGridView createGridView(int pageIndex,
            ArrayList<FriendsSongMenuGiftItem> gifts, int itemPerPage)
    {
        // Each grid is given the full list along with its own page index, the page size and this
        // view.
        GiftInputGridView gigv = new GiftInputGridView(getContext(), pageIndex, this, gifts, itemPerPage);
        gigv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return gigv;
    }

    /**
     * Grids are matched by identity. The grid that is curView gets position selected, and every
     * other grid is cleared with -1. A null curView clears all of them.
     */
    public void setSelectedPosition(View curView, int position)
    {
        if (curView != null)
        {
            for (GridView gigv : pageViews)
            {
                if (gigv == curView)
                {
                    ((GiftInputGridView) gigv).setSelection(position);
                } else
                {
                    ((GiftInputGridView) gigv).setSelection(-1);
                }
            }
        } else
        {
            if (pageViews != null)
            {
                for (GridView gigv : pageViews)
                {
                    ((GiftInputGridView) gigv).setSelection(-1);
                }
            }
        }
    }
}
