/*
 * Shows one tab of wearable medals in a two-column grid. A parent supplies the full list through
 * OnMedalClickListener. filterMedals keeps the medals that match this tab's type and copies them
 * into the list the adapter holds. The tab type comes from the arguments set in newInstance. The
 * initial data is pulled in onViewCreated only if a listener was set first. Taps on a grid item
 * are passed back through the same listener.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MedalAdornAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.NewMedal;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class WearMedalListFragment extends BasicReportLazyLoadFragment implements IAdapterViewSubViewOnClickListener {
    GridView gridView;
    TextView tvNoMedalTip;
    /**
     * This is the list the adapter was built with. Updates change its contents in place, so the
     * adapter sees them after notifyDataSetChanged.
     */
    private ArrayList<NewMedal> medals;
    private MedalAdornAdapter adapter;
    private int type;
    private OnMedalClickListener listener;
    /**
     * Rebuilt on every filterMedals call and then copied into medals, so the adapter never holds
     * this list.
     */
    private ArrayList filteredMedals;

    /**
     * Calls made before onViewCreated are ignored, because medals is still null then.
     */
    private void updateMedals(ArrayList<NewMedal> medals) {
        if (this.medals != null) {
            this.medals.clear();
            this.medals.addAll(medals);
            adapter.notifyDataSetChanged();
            // The empty-state tip is shown only when no medal passed the filter.
            tvNoMedalTip.setVisibility(medals.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    public static WearMedalListFragment newInstance(int type) {
        WearMedalListFragment fragment = new WearMedalListFragment();
        Bundle args = new Bundle();
        // onViewCreated reads this key from getArguments without a null check, so the fragment
        // must be created through this method.
        args.putInt("bundle_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnMedalClickListener(OnMedalClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
    }

    // Tab type 1 shows only medals of type 5, tab type 0 shows all other medals
    public void filterMedals(List<NewMedal> medals) {
        // For example, with type 1 and medal types [5, 3, 5], two medals are kept; with type 0,
        // only the type-3 medal is kept. Any type other than 0 or 1 yields an empty list.
        filteredMedals = new ArrayList<NewMedal>();
        for (int i = 0; i < medals.size(); i++) {
            NewMedal medal = medals.get(i);
            if (type == 1 && medal.getType() == 5) {
                filteredMedals.add(medal);
            } else if (type == 0 && medal.getType() != 5) {
                filteredMedals.add(medal);
            }
        }
        updateMedals(filteredMedals);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wear_medal_list, null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        type = bundle.getInt("bundle_type");
        gridView = (GridView) view.findViewById(R.id.gv_meadls);
        tvNoMedalTip = (TextView) view.findViewById(R.id.tv_no_medal_tip);
        tvNoMedalTip.setText(HSingApplication.getResString(R.string.no_medal));

        // The list and adapter survive view recreation. A new grid reuses the same adapter and its
        // current data.
        if (medals == null) {
            medals = new ArrayList<NewMedal>();
        }

        if (adapter == null) {
            adapter = new MedalAdornAdapter(medals, this);
        }
        gridView.setAdapter(adapter);
        gridView.setNumColumns(2);
        // If the listener is set after the view is created, the caller must call filterMedals
        // itself to fill the grid.
        if (listener != null) {
            filterMedals(listener.getMedals());
        }
    }

    @Override
    public void onSubViewClick(int viewType, final int position) {
        // The adapter supplies the medal at the tapped position; viewType is ignored.
        if (listener != null)
            listener.onMedalClick(((NewMedal) adapter.getItem(position)));
    }

    /**
     * getMedals supplies the unfiltered list, and onMedalClick receives a tapped medal.
     */
    public interface OnMedalClickListener {
        void onMedalClick(NewMedal medal);

        List<NewMedal> getMedals();
    }
}
