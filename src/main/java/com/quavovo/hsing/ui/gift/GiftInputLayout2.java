/*
 * A gift-sending panel with a two-page ViewPager (the gift list at index 0, the backpack at index
 * 1), a count-picker popup, a send button and balance labels. onFinishInflate wires up the child
 * views, and register/unregister attach the panel to GiftManager, whose list callbacks fill the
 * two pages. Tapping a gift resets the count index, switches the popup labels depending on whether
 * the gift id is 0, clears the selection on the other page and notifies the listener. Picking a
 * popup row, whose id is 0 to 4, recomputes the count and notifies the listener again.
 */
package com.quavovo.hsing.ui.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PayStoreActivity;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.GiftManager;
import com.quavovo.hsing.utils.IDestroyable;
import com.quavovo.hsing.utils.RTLSupportedViewPagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.util.ArrayList;

public class GiftInputLayout2 extends RelativeLayout implements IDestroyable, GiftViewPage.OnGiftItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener, GiftManager.IGiftCallback {

    public interface OnGiftItemSelectListener {
        void onGiftItemSelected(FriendsSongMenuGiftItem item, int count);
    }

    protected Context context;
    protected TextView countButton;
    protected TextView sendButton;
    protected TextView balanceView;
    protected TextView coinView;
    protected FriendsSongMenuGiftItem selectedItem;
    /**
     * An index into the current count array, shared by the popup rows and getGiftCount.
     */
    protected int selectedCountIndex;
    protected FriendsSongGiftCountPopupWindow countPopup;
    protected Drawable upArrow;
    protected Drawable downArrow;
    protected View payLayout;

    protected GiftViewPage giftPage;
    protected GiftViewPage backpackPage;
    protected Activity activity;
    protected OnGiftItemSelectListener selectListener;
    protected ArrayList<FriendsSongMenuGiftItem> giftItems = new ArrayList<FriendsSongMenuGiftItem>();
    protected ArrayList<FriendsSongMenuGiftItem> backpackItems = new ArrayList<FriendsSongMenuGiftItem>();
    private int pageSize = 8;

    public GiftInputLayout2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Called from onFinishInflate, so the child views exist. The popup gets this panel as its row
     * listener, which routes row clicks into onClick with ids 0 to 4.
     */
    private void initViews() {
        countButton = (TextView) findViewById(R.id.bottom_layout_gift_count_dct);
        sendButton = (TextView) findViewById(R.id.bottom_layout_send_gift_tv);
        sendButton.setText(HSingApplication.getResString(R.string.give));
        countButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        countPopup = new FriendsSongGiftCountPopupWindow(getContext(), this);
        countPopup.setOnDismissListener(this);
        countPopup.updateCounts(getAmounts());

        // selectedCountIndex is 0 at this point, so the button starts with the first lucky count.
        countButton.setText(String.valueOf(getAmounts()[selectedCountIndex]));

        balanceView = (TextView) findViewById(R.id.gift_input_head_balance_tv);
        coinView = (TextView) findViewById(R.id.gift_input_head_coin_tv);
        setBalance(GiftManager.getInstance().balance);
        setCoin(GiftManager.getInstance().beans);

        payLayout = findViewById(R.id.gift_input_head_pay_layout);
        payLayout.setOnClickListener(this);
        payLayout.setTag(0);

        pager = (ViewPager) findViewById(R.id.viewPager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the backpack and loads it when it is empty. Any other page loads the
                // gift list.
                if (position == 1) {
                    loadBackpackPage();
                    ReportUtil.reportClick(ReportEvent.RoomCommon.backpackPageSelected);
                } else {
                    loadGiftPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The gift page is added first and the backpack second. onPageSelected and onGiftItemClick
        // both rely on this order.
        ArrayList<View> pages = new ArrayList<>();

        giftPage = (GiftViewPage) LayoutInflater.from(getContext()).inflate(R.layout.gift_grid_layout, pager, false);
        pages.add(giftPage);
        backpackPage = (GiftViewPage) LayoutInflater.from(getContext()).inflate(R.layout.gift_grid_layout, pager, false);
        pages.add(backpackPage);
        RTLSupportedViewPagerAdapter pagerAdapter = new RTLSupportedViewPagerAdapter(pages);
        pager.setAdapter(pagerAdapter);
        giftPage.setOnGiftItemClickListener(this);
        backpackPage.setOnGiftItemClickListener(this);
    }

    /**
     * Does nothing if called before the balance and coin views have been found.
     */
    public void setBalanceAndCoin(int balance, int coin) {
        if (coinView != null && balanceView != null) {
            setCoin(coin);
            setBalance(balance);
        }
    }

    /**
     * Must run before the popup is shown or dismissed, because onClick and onDismiss pass the
     * arrows loaded here to setCountDrawable.
     */
    public void register() {
        GiftManager.getInstance().addCallback(this);

        upArrow = getResources().getDrawable(R.drawable.up_more);
        downArrow = getResources().getDrawable(R.drawable.down_more);
        setCountDrawable(upArrow);
    }

    /**
     * Clears activity, so the count button must not open the popup after this call, because
     * showAtLocation reads the activity's window.
     */
    public void unregister() {
        GiftManager.getInstance().removeCallback(this);
        activity = null;
    }

    /**
     * giftItems is filled only by updateGiftPage, so a load is requested only while no list has
     * arrived yet.
     */
    public void loadGiftPage() {
        if (giftItems.isEmpty()) {
            giftPage.hideLoading();
            GiftManager.getInstance().loadGiftList();
        }
    }

    public void loadBackpackPage() {
        if (backpackItems.isEmpty()) {
            backpackPage.hideLoading();
            GiftManager.getInstance().loadPacketGifts();
        }
    }

    //**************************** RESET
    public void reset() {
        selectedItem = null;
        selectedCountIndex = 0;
        countButton.setText(String.valueOf(getAmounts()[selectedCountIndex]));
        giftPage.setSelectedPosition(null, 0);
        backpackPage.setSelectedPosition(null, 0);
        backpackItems.clear();
    }


    /**
     * The count set used for every gift whose id is not 0.
     */
    protected int[] getAmounts() {
        return GiftManager.luckyGiftCounts;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gift_input_head_pay_layout:
                Intent intent = new Intent(context, PayStoreActivity.class);
                ActivityUtil.startIntent(context, intent);
                break;
            case R.id.bottom_layout_gift_count_dct:
                ReportUtil.reportClick(109);
                // The popup opens only when no gift is selected or the selected gift's
                // resource_idx is 0 or less. Otherwise the tap only reports the click. It is
                // anchored at the bottom end corner, or the start corner for right-to-left
                // languages, offset by 70dp and 50dp.
                if (selectedItem == null
                        || selectedItem.resource_idx <= 0) {
                    int gravity = Gravity.BOTTOM;
                    if (Constants.isRtlLanguage()) {
                        gravity |= Gravity.START;
                    } else {
                        gravity |= Gravity.END;
                    }
                    countPopup.showAtLocation(activity.getWindow().getDecorView(), gravity, ViewUtil.dpToPxApp(70), ViewUtil.dpToPxApp(50));
                    setCountDrawable(downArrow);
                }
                break;
            // ids of the count items in the count popup
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (countPopup != null) {
                    countPopup.dismiss();
                }

                // The popup is dismissed before this check, so choosing a row with no gift
                // selected closes it and shows a toast.
                if (selectedItem == null) {
                    RCToast.show(HSingApplication.getInstance(), R.string.please_select_gift);
                    return;
                }
                // 1 is used only when countButton is missing, and in that case selectedCountIndex
                // is left unchanged. For a gift with id 0, row 2 gives basicGiftCounts[2].
                int count = 1;
                if (countButton != null) {
                    selectedCountIndex = view.getId();
                    count = getGiftCount(selectedItem);
                    countButton.setText(String.valueOf(count));
                }
                if (selectListener != null) {
                    selectListener.onGiftItemSelected(selectedItem, count);
                }
                break;
        }
    }

    protected void setCountDrawable(Drawable drawable) {
        if (countButton != null) {
            // setCompoundDrawablesRelative uses the drawable's existing bounds, so the arrow is
            // given a size of 9.67dp by 5dp first.
            drawable.setBounds(0, 0, ViewUtil.dpToPxApp(9.67f), ViewUtil.dpToPxApp(5f));
            countButton.setCompoundDrawablesRelative(null, null, drawable, null);
        }
    }

    @Override
    public void onDismiss() {
        // Restores the up arrow however the popup was closed.
        setCountDrawable(upArrow);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBalance(int balance) {
        balanceView.setText(String.valueOf(balance));
    }

    public void setCoin(int coin) {
        coinView.setText(String.valueOf(coin));
    }

    ViewPager pager;

    protected void setOnGiftItemSelectListener(OnGiftItemSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void onFreeAndPayGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> freeItems, ArrayList<FriendsSongMenuGiftItem> giftItems) {
        updateGiftPage(freeItems, giftItems);
    }

    /**
     * Gift id 0 takes its count from basicGiftCounts, and every other gift takes it from
     * getAmounts, both at the shared selectedCountIndex.
     */
    private int getGiftCount(FriendsSongMenuGiftItem selectedItem) {
        int count;
        if (selectedItem.id == 0) {
            count = GiftManager.basicGiftCounts[selectedCountIndex];
        } else {
            count = getAmounts()[selectedCountIndex];
        }
        return count;
    }

    @Override
    public void onGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> backpackList) {
        // The field's contents are replaced, and that same list object is handed to the backpack
        // page.
        backpackItems.clear();
        if (backpackList.size() != 0) {
            backpackItems.addAll(backpackList);
        }
        if (backpackPage != null) {
            backpackPage.setGiftItems(backpackItems, pageSize);
            backpackPage.showLoading();
            // An empty backpack shows the empty text, and a non-empty one clears it.
            if (backpackItems.isEmpty()) {
                backpackPage.setNoDataText(HSingApplication.getResString(R.string.backpack_empty));
            } else {
                backpackPage.setNoDataText("");
            }
        }
    }

    /**
     * Free items come first, then paid items, each in the order received.
     */
    private void updateGiftPage(ArrayList<FriendsSongMenuGiftItem> freeItems, ArrayList<FriendsSongMenuGiftItem> giftItems) {
        this.giftItems.clear();
        if (freeItems.size() != 0) {
            this.giftItems.addAll(freeItems);
        }
        if (giftItems.size() != 0) {
            this.giftItems.addAll(giftItems);
        }
        if (giftPage != null) {
            giftPage.setGiftItems(this.giftItems, pageSize);
            giftPage.showLoading();
        }
    }

    public void showGiftPage() {
        // Switches to the gift page and refreshes its indicators.
        pager.setCurrentItem(0);
        giftPage.updateIndicators();
    }

    @Override
    public void onGiftItemClick(FriendsSongMenuGiftItem item) {
        // A new gift always starts at its first count, and the popup labels switch to match its
        // count set.
        selectedCountIndex = 0;
        selectedItem = item;
        int count;
        if (item.id == 0) {
            countPopup.updateCounts(GiftManager.basicGiftCounts);
            count = GiftManager.basicGiftCounts[selectedCountIndex];
        } else {
            countPopup.updateCounts(getAmounts());
            count = getAmounts()[selectedCountIndex];
        }
        if (countButton != null) {
            countButton.setText(String.valueOf(count));
        }
        //the backpack and gift are exclusive
        if (pager.getCurrentItem() == 1) {
            // While the backpack page is showing, the gift page's selection is cleared. Otherwise
            // the backpack's selection is cleared, and click 107 is reported for the gift page
            // only.
            giftPage.setSelectedPosition(null, 0);
        } else {
            ReportUtil.reportClick(107);
            backpackPage.setSelectedPosition(null, 0);
        }
        // The listener gets the new gift with the first count of its set.
        if (selectListener != null) {
            selectListener.onGiftItemSelected(item, count);
        }
    }
}
