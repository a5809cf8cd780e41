/*
 * Shows a user's medals sorted into five sections, with a detail popup for a tapped medal.
 * onCreateView reads type and uid from the arguments, builds the list and an adapter over five
 * per-type lists, then asks MedalUtil for the medal list. onMedalListLoaded empties the five
 * lists, puts each medal into one by its numeric type string, and refreshes the adapter.
 * onDetailClick maps a section and position back to one of those lists to fill the popup, and
 * event -120 reloads everything.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MedalListAdapter;
import com.quavovo.hsing.adapter.NewMedalAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.MedalSlot;
import com.quavovo.hsing.model.NewMedal;
import com.quavovo.hsing.model.NewMedalDetail;
import com.quavovo.hsing.utils.MedalUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.popwindow.MedalDetailPopupWindow;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class MedalFragment extends BasicReportLazyLoadFragment implements MedalUtil.MedalCallback, EventBus.EventSubscriber, NewMedalAdapter.OnDetailClickListener {

    /**
     * Argument keys written by newInstance and read in onCreateView.
     */
    public static String typeKey = "bundle_type";
    public static String uidKey = "bundle_uid";
    private int type;
    private int uid;
    private View rootView;
    private MedalListAdapter adapter;
    private MedalDetailPopupWindow detailPopup;
    private ListView medalList;
    private TextView emptyTip;

    @Override
    protected void onVisibilityChanged(boolean isVisible) {

    }

    /**
     * One list per medal type 1 to 5, shared with the adapter and refilled in place so the adapter
     * sees each reload.
     */
    private ArrayList<NewMedalDetail> medalsType1, medalsType2, medalsType3, medalsType4, medalsType5;

    private void initMedalAdapter() {

        // Existing lists are kept when the view is rebuilt, so the new adapter starts with the
        // medals already loaded.
        if (medalsType1 == null) {
            medalsType1 = new ArrayList<>();
        }
        if (medalsType2 == null) {
            medalsType2 = new ArrayList<>();
        }
        if (medalsType3 == null) {
            medalsType3 = new ArrayList<>();
        }
        if (medalsType4 == null) {
            medalsType4 = new ArrayList<>();
        }
        if (medalsType5 == null) {
            medalsType5 = new ArrayList<>();
        }

        adapter = new MedalListAdapter(getContext(), type, this, medalsType1, medalsType2, medalsType3, medalsType4, medalsType5);
        medalList.setAdapter(adapter);

    }

    private void initMedalViews() {
        emptyTip = rootView.findViewById(R.id.tv_no_medal_tip);
        emptyTip.setText(HSingApplication.getResString(R.string.no_medal));
        medalList = rootView.findViewById(R.id.riv_meadl);
        initMedalAdapter();
        // The popup is created once and reused for every detail.
        if (detailPopup == null) {
            detailPopup = new MedalDetailPopupWindow(getActivity());
        }

    }

    private void loadMedals() {
        // loadingDialog must already exist; onCreateView creates it just before calling here.
        loadingDialog.show();
        MedalUtil.getMedalList(uid, this);
    }

    public static BasicReportLazyLoadFragment newInstance(int type, int uid) {
        MedalFragment fragment = new MedalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(typeKey, type);
        bundle.putInt(uidKey, uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void showDetail(NewMedalDetail detail) {
        // An open popup is closed first so it can be rebound and shown again.
        if (detailPopup.isShowing()) {
            detailPopup.dismiss();
        }
        detailPopup.bindMedal(detail);
        detailPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        ReportUtil.reportClick(95);
    }

    @Override
    public void onDetailClick(int section, int position) {
        // Sections 1 to 5 pick the matching list; an unknown section or a position past the list
        // end shows nothing, e.g. section 3, position 2 with two items is ignored.
        switch (section) {
            case 1:
                if (medalsType1 != null && medalsType1.size() > position) {
                    showDetail(medalsType1.get(position));
                }
                break;
            case 2:
                if (medalsType2 != null && medalsType2.size() > position) {
                    showDetail(medalsType2.get(position));
                }
                break;
            case 3:
                if (medalsType3 != null && medalsType3.size() > position) {
                    showDetail(medalsType3.get(position));
                }
                break;
            case 4:
                if (medalsType4 != null && medalsType4.size() > position) {
                    showDetail(medalsType4.get(position));
                }
                break;
            case 5:
                if (medalsType5 != null && medalsType5.size() > position) {
                    showDetail(medalsType5.get(position));
                }
                break;
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_meadl, container, false);
        EventBus.getInstance().subscribe(this, -120);
        // Missing arguments give 0 for both uid and type.
        uid = getArguments().getInt(uidKey, 0);
        type = getArguments().getInt(typeKey, 0);

        initMedalViews();
        // Created after initMedalViews but before loadMedals, which shows it.
        loadingDialog = new LoadingDialog(getActivity());
        loadMedals();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled here so a result that arrives later skips dismissing it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        EventBus.getInstance().unsubscribe(this);
    }

    private LoadingDialog loadingDialog;

    @Override
    public void onMedalUnadorned(int opResult, int medalId) {

    }

    @Override
    public void onAdornedMedalsLoaded(boolean success, ArrayList<NewMedal> adornedMedals, int activeCount, int inactiveCount, int unstableCount, String failMessage, String failMsg, int failCode) {

    }

    @Override
    public void onMedalListLoaded(ArrayList<NewMedalDetail> allMedals) {
        // Results are dropped while the activity is finishing; a null activity does not stop
        // processing.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        medalsType1.clear();
        medalsType2.clear();
        medalsType3.clear();
        medalsType4.clear();
        medalsType5.clear();
        for (int i = 0; i < allMedals.size(); i++) {
            NewMedalDetail detail = allMedals.get(i);
            // The type string must be numeric or parseInt throws; a value outside 1 to 5 leaves
            // the medal out of every section, e.g. "3" goes to medalsType3.
            int medaltype = Integer.parseInt(detail.getType());
            switch (medaltype) {
                case 1:
                    medalsType1.add(detail);
                    break;
                case 2:
                    medalsType2.add(detail);
                    break;
                case 3:
                    medalsType3.add(detail);
                    break;
                case 4:
                    medalsType4.add(detail);
                    break;
                case 5:
                    medalsType5.add(detail);
                    break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMedalAdorned(int opResult, int medalId) {

    }

    @Override
    public void onUserMedalsLoaded(ArrayList<NewMedal> allMedals) {
    }

    @Override
    public void onMedalSlotsLoaded(List<MedalSlot> slotMedals) {

    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Event -120 reloads the medal list, as subscribed in onCreateView.
        if (event.type == -120) {
            loadMedals();
        }
    }
}
