/*
 * Hosts a two-page pager of room lists, with the square page at index 0 and the user's room page
 * at index 1, plus a scaling tab strip and two image tabs that follow the selected page. A top add
 * button either posts event 6601 for the user's first room or opens the room-creation screen,
 * depending on its selected state. That state comes from SquareManger's room count each time the
 * fragment becomes visible. It is re-read in onMyRooms when the count was not yet loaded, and set
 * on by EventBus events subscribed under id -606. The search box opens the search screen and the
 * search icon opens the rank screen.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.km.rank.ui.activity.RankActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.CreateRoomEditActivity;
import com.quavovo.hsing.activity.SearchRoomActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Of the SquareManger callbacks it implements, only onMyRooms acts; the others are empty.
 */
public class SquareListFragment extends BasicReportLazyLoadFragment implements EventBus.EventSubscriber
        , SquareManger.ISquareCallback, ViewPager.OnPageChangeListener {

    private MyKroomFragment myKroomFragment;
    private SquareFragment squareFragment;
    private ArrayList<BasicReportLazyLoadFragment> fragments;

    private ImageView partyTabIcon;
    private ImageView recentTabIcon;
    private ImageView addButton;


    /**
     * Set when onVisibilityChanged finds the room count unloaded (-1) and sends a request;
     * onMyRooms acts only while it is true and clears it, so one request gives at most one button
     * update.
     */
    private boolean pendingRefresh;
    /**
     * Tab index to show; selectTab writes it and onActivityCreated applies it, so a tab chosen
     * before the pager exists is still shown.
     */
    public int currentTab = 0;

    @Override
    public void reportPage() {
        //秀场页面展示
        ReportUtil.reportClick(81);
    }

    /**
     * Registers for SquareManger callbacks while visible and unregisters when hidden. A room count
     * of -1 is treated as not loaded: a request is sent and the button state is left to onMyRooms.
     * A count of 0 leaves the add button unselected, so a tap creates a room; any positive count
     * selects it, so a tap posts the event for the first room.
     */
    @Override
    protected void onVisibilityChanged(boolean visible) {
        if (visible) {
            SquareManger.getInstance().addCallback(SquareListFragment.this);
            int roomCount = SquareManger.getInstance().getMyRoomCount();
            if (roomCount == -1) {
                SquareManger.getInstance().requestMyRoomList();
                pendingRefresh = true;
            } else if (roomCount == 0) {
                addButton.setSelected(false);
            } else {
                addButton.setSelected(true);
            }
        } else {
            SquareManger.getInstance().removeCallback(SquareListFragment.this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 中间两个Tab
        squareFragment = new SquareFragment();
        myKroomFragment = new MyKroomFragment();
        // The order of this list fixes the page indices: 0 is the square page and 1 the room page,
        // which the icon listeners and onPageSelected rely on.
        fragments = new ArrayList<>();
        fragments.add(squareFragment);
        fragments.add(myKroomFragment);

        viewPager = (RTLSupportViewPager) getView().findViewById(R.id.msg_viewpager);
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getChildFragmentManager(), fragments));
        // With a limit equal to the page count (2), both pages stay alive when switching.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setOnPageChangeListener(this);

        SlidingTabScaleLayout tabScaleLayout = (SlidingTabScaleLayout) getView().findViewById(R.id.tabLayout);
        ArrayList<String> tabTitle = new ArrayList<>();
        tabTitle.add(HSingApplication.getResString(R.string.party));
        tabTitle.add(HSingApplication.getResString(R.string.zuijin));
        // For right-to-left languages only the titles are reversed; the fragment list keeps its
        // order.
        if(Constants.isRtlLanguage()){
            Collections.reverse(tabTitle);
        }
        tabScaleLayout.applyTextScale(22f, 17f);
        tabScaleLayout.setSnapOnTabClick(true);
        tabScaleLayout.setViewPager(viewPager,tabTitle.toArray(new String[tabTitle.size()]));

        getView().findViewById(R.id.view_line);//get line view

        partyTabIcon = (ImageView) getView().findViewById(R.id.iv_partry);
        // The party icon starts selected to match page 0; the recent icon keeps its layout
        // drawable until the page changes.
        partyTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.paidui_seleted));
        partyTabIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each icon click moves the pager and swaps both drawables at once; onPageSelected
                // applies the same swap when the page changes.
                viewPager.setCurrentItem(0);
                partyTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.paidui_seleted));
                recentTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.zuijin_normal));
            }
        });

        recentTabIcon = (ImageView) getView().findViewById(R.id.iv_zuijin);
        recentTabIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                partyTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.paidui_normal));
                recentTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.zuijin_seleted));
            }
        });

        // Applies any tab chosen earlier through selectTab; with the default 0 this matches the
        // initial icon state.
        viewPager.setCurrentItem(currentTab);

        addButton = (ImageView) getView().findViewById(R.id.iv_add);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.reportClick(175);
                // Selected means the user has at least one room: posts event 6601 with the first
                // room id under extra_kroom_id. Otherwise it opens the room-creation screen.
                if (v.isSelected()) {
                    Bundle bundle = new Bundle();
                    int id = SquareManger.getInstance().getFirstRoomId();
                    bundle.putInt("extra_kroom_id", id);
                    EventBus.Event event = new EventBus.Event(6601);
                    event.extra = bundle;
                    EventBus.getInstance().post(event);
                } else {
                    Intent intent = new Intent(getActivity(), CreateRoomEditActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        EditText editText = (EditText) getView().findViewById(R.id.search_editText);
        editText.setVisibility(View.VISIBLE);
        EditText editTexts = (EditText) getView().findViewById(R.id.search_editText);
        editTexts.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled: the typed text goes as extra detail with
                // action SquareListFragment, and the field is cleared after launch.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Intent intent = new Intent(getContext(), SearchRoomActivity.class);
                    intent.setAction("SquareListFragment");
                    intent.putExtra("detail", v.getText().toString());
                    startActivity(intent);
                    //点击了搜索按钮跳转到搜索页面
                    ReportUtil.reportClick(181);
                    v.setText("");
                    return false;
                }
                return true;
            }
        });

        getView().findViewById(R.id.iv_serach).setVisibility(View.VISIBLE);
        // This icon opens the rank screen at index 0, not the search screen.
        getView().findViewById(R.id.iv_serach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RankActivity.class);
                intent.putExtra("extra_index", 0);
                startActivity(intent);
            }
        });


        // Subscribes to id -606; onEvent marks the add button selected, and onDestroy removes the
        // subscription.
        EventBus.getInstance().subscribe(this, -606);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onRoomTypes(boolean success, ArrayList<RoomTypeItem> items) {
    }

    @Override
    public void onRoomConfig(boolean result, ArrayList<RoomTypeItem> types, ArrayList<RoomCofig> configs) {

    }

    @Override
    public void onRecommendRooms(boolean success, ArrayList<HotRoomItem> items, int wherePage) {

    }

    @Override
    public void onRecommendUsers(boolean result, ArrayList<HotRoomItem> items) {
    }

    @Override
    public void onMyRooms(boolean result, ArrayList<KRoom> others,
                                 ArrayList<KRoom> mylist, ArrayList<KRoom> partylist) {
        // Acts only on the first callback after onVisibilityChanged found the count unloaded. The
        // list arguments are ignored and the count is read back from SquareManger. If it is still
        // -1, another request is sent, but with pendingRefresh now false its result is not applied
        // here.
        if (pendingRefresh) {
            pendingRefresh = false;
            int roomCount = SquareManger.getInstance().getMyRoomCount();
            if (roomCount == -1) {
                SquareManger.getInstance().requestMyRoomList();
            } else if (roomCount == 0) {
                addButton.setSelected(false);
            } else {
                addButton.setSelected(true);
            }
        }
    }


    @Override
    public void onCreateRoomResult(boolean result, int all, int party) {
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // The null check covers events that arrive before onActivityCreated has found the button.
        // Any event delivered here selects it, so the next tap takes the existing-room path.
        if (addButton != null) {
            addButton.setSelected(true);
        }
    }

    @Override
    public void onCharmRanks(boolean success, ArrayList<KTVCharmItem> items) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Report codes exist for positions 1 to 3; position 0 reports nothing.
        switch (position){
            case 1 :
                ReportUtil.reportClick(178);
                break;
            case 2 :
                ReportUtil.reportClick(179);
                break;
            case 3 :
                ReportUtil.reportClick(180);
                break;
        }

        // Keeps the two icons in step with the pager: index 0 selects the party icon, and every
        // other index selects the recent one.
        if(position==0){
            partyTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.paidui_seleted));
            recentTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.zuijin_normal));
        }else{
            partyTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.paidui_normal));
            recentTabIcon.setImageDrawable(getResources().getDrawable(R.drawable.zuijin_seleted));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Records the tab even before the view exists; the pager moves now only if it has been
     * created.
     */
    public void selectTab(int tab) {
        currentTab = tab;
        if (viewPager != null) {
            viewPager.setCurrentItem(tab);
        }
    }

}
