/*
 * Loads the zone list from the server and shows each child zone as a tappable tile in one of two
 * grids. onCreateView creates the empty list and finds the views. onActivityCreated then reads the
 * zone name to pre-highlight and starts the request. The reply callback flattens every parent's
 * children into zones, moves the default parent's children to the front, and calls populateGrids.
 * Each tile's view id is its index in zones, which is how onClick maps a tap back to a Zone, and
 * the next button hands the chosen Zone to the hosting SetBriefInfoActivity under KEY_ZONE.
 */
package com.quavovo.hsing.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SetBriefInfoActivity;
import com.quavovo.hsing.model.Zone;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectZoneFragment extends Fragment implements View.OnClickListener {
    private TextView twTitle, otherTitle;
    private GridLayout twGrid, otherGrid;
    private TextView nextButton;
    /**
     * Child zones only, flattened across all parents; a position in this list is also the view id
     * of the tile drawn for it.
     */
    private ArrayList<Zone> zones;
    /**
     * Number of leading entries in zones that go to the first grid; it stays 0 if no parent
     * matches the default code, and then every tile lands in the second grid.
     */
    private int defaultZoneCount;
    /**
     * Overwritten by each non-default parent, so it holds only the last such parent's child count.
     */
    private int otherZoneCount;

    /**
     * 获取地区列表
     */
    private void fetchZones() {
        // Request parameters are the session uid and token from the application plus type 1; the
        // reply arrives in onResult below.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "user.getCommonCnf");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("type", 1);

        HttpsUtils.send(Constants.indexUrl, "user.getCommonCnf", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String result, int flag, Object data) {
                // Runs before any check, so the dialog opened in startLoad closes on error codes
                // and null replies too.
                RcProgressDialog.dismissProgress();
                if (code == 200) {
                    if (result == null) {
                        return;
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Zone data is read only when response_status has no code key; a reply
                            // carrying one is dropped and the grids stay empty.
                            if (!jsonObject.getJSONObject("response_status").has("code")) {
                                JSONArray all = jsonObject.getJSONArray("response_data");
                                if (all != null) {
                                    for (int j = 0; j < all.length(); j++) {
                                        Zone parent = new Zone();
                                        JSONObject jo = (JSONObject) all.get(j);
                                        int id = jo.getInt("id");
                                        parent.id = id;
                                        parent.name = jo.getString("name");
                                        parent.mIsParent = true;
                                        JSONArray ch = jo.getJSONArray("subzone");
                                        if (ch != null) {
                                            for (int i = 0; i < ch.length(); i++) {
                                                Zone zone = new Zone();
                                                JSONObject zJson = (JSONObject) ch.get(i);
                                                zone.id = zJson.getInt("id");
                                                zone.name = zJson.getString("name");
                                                zone.mParentName = parent.name;
                                                // Only child zones enter the list, in reply order,
                                                // then the default parent's children move to the front.
                                                // The parent only supplies its name and child count.
                                                // Each child's index here becomes its tile id.
                                                zones.add(zone);
                                            }
                                            parent.mChildrenCount = ch.length();
                                            // The default parent is recognised by comparing its id
                                            // with the integer parsed from the default_zone_code
                                            // string resource.
                                            if (parent.id == Utils.parseIntSafe(HSingApplication.getResString(R.string.default_zone_code))) {
                                                defaultZoneCount = parent.mChildrenCount;
                                                // start is the index of this parent's first child,
                                                // because its children were the last ones appended.
                                                // Example: zones [A, B] plus children X, Y gives [A,
                                                // B, X, Y] and start 2; k=0 moves X to index 0
                                                // giving [X, A, B, Y], and k=1 moves index 3 (Y) to
                                                // index 1 giving [X, Y, A, B]. Each insert at the
                                                // front shifts the remaining children right by one,
                                                // so start + k always points at the next child.
                                                int start = zones.size() - parent.mChildrenCount;
                                                for (int k = 0; k < parent.mChildrenCount; k++) {
                                                    zones.add(k, zones.remove(start + k));
                                                }
                                            } else {
                                                otherZoneCount = parent.mChildrenCount;
                                            }
                                        }
                                    }
                                    // Tiles are built only after every parent is parsed, so their
                                    // ids match the final, reordered positions.
                                    populateGrids();
                                }
                            }
                        } catch (Exception e) {
                            // A parse error can leave zones half filled and skips populateGrids,
                            // so no tiles are shown.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, 0, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, initialZoneName stays null, which String.equals never matches, so no
        // tile starts highlighted.
        if (getArguments() != null) {
            initialZoneName = getArguments().getString(KEY_ZONE, "");
        }
        // This must run after initialZoneName is read, because createZoneView compares each zone
        // name against it when the reply builds the tiles.
        startLoad();
    }

    /**
     * The tile currently drawn as pressed, set either by a tap or by createZoneView for the
     * initial zone.
     */
    private View selectedView;

    @Override
    public void onClick(View v) {
        // Tiles share this listener with the next button and are told apart from it only by view
        // id.
        if (v.getId() != R.id.tv_next_step) {
            ReportUtil.reportClick(22);
            // The tile highlighted from initialZoneName is also stored in selectedView, so it
            // loses its pressed look after another tile is tapped.
            if (selectedView != null) {
                selectedView.setBackgroundResource(R.drawable.shape_lightgray_btn_normal2);
                ((TextView) selectedView).setTextColor(getResources().getColor(R.color.pure_white));
            }
            v.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
            ((TextView) v).setTextColor(getResources().getColor(R.color.pure_white));
            // The tapped view's id is its index in zones, as set in createZoneView.
            selectZone(v.getId(), true);
            selectedView = v;
        } else {
            // The host must be a SetBriefInfoActivity or the cast throws. selectedZone is set only
            // by a tile tap, so pressing next before any tap puts null in the bundle, even when a
            // tile was pre-highlighted.
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_ZONE, selectedZone);
            ((SetBriefInfoActivity) getActivity()).handleSavedInfo(bundle, false);
            ReportUtil.reportClick(172);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_zone, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // A new list is made each time the view is created; fetchZones appends to it, so it must
        // exist before onActivityCreated calls startLoad.
        zones = new ArrayList<>();
        nextButton = (TextView) view.findViewById(R.id.tv_next_step);
        nextButton.setText(HSingApplication.getResString(R.string.next_step));
        nextButton.setOnClickListener(this);
        // Each title sits inside an included layout and is found there through the shared
        // include_title_tv id.
        twTitle = (TextView) view.findViewById(R.id.activity_select_zone_title_tw).findViewById(R.id.include_title_tv);
        otherTitle = (TextView) view.findViewById(R.id.activity_select_zone_title_other).findViewById(R.id.include_title_tv);
        twGrid = (GridLayout) view.findViewById(R.id.activity_select_zone_grid_tw);
        otherGrid = (GridLayout) view.findViewById(R.id.activity_select_zone_grid_other);
        ((TextView) view.findViewById(R.id.tv_select_zone_tips)).setText(HSingApplication.getResString(R.string.select_zone_tips));
    }

    /**
     * Appends one tile per zone without clearing the grids first. Any exception is swallowed,
     * leaving the grids with whatever tiles were already added.
     */
    private void populateGrids() {
        try{
            twTitle.setText(HSingApplication.getResString(R.string.tw_zone));
            otherTitle.setText(HSingApplication.getResString(R.string.other_zone));
            // Each tile gets 10dp side margins and 7dp top and bottom margins through its own
            // LayoutParams.
            int sideOffset = ViewUtil.dpToPx(HSingApplication.getInstance(), 10.0F);
            int topOffset = ViewUtil.dpToPx(HSingApplication.getInstance(), 7.0F);
            TextView twZoneView;
            System.out.println("大小："+zones.size());
            // The first defaultZoneCount entries are the default parent's children, moved to the
            // front while parsing. defaultZoneCount never exceeds zones.size(),
            // because all of those children were added.
            for (int i = 0; i < defaultZoneCount; i++) {
                twZoneView = createZoneView(zones.get(i), i);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.setMargins(sideOffset, topOffset, sideOffset, topOffset);
                twGrid.addView(twZoneView, params);
            }
            TextView otherZoneView;
            // Everything after the default block, from all other parents, goes to the second grid.
            for (int i = defaultZoneCount; i < zones.size(); i++) {
                otherZoneView = createZoneView(zones.get(i), i);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.setMargins(sideOffset, topOffset, sideOffset, topOffset);
                otherGrid.addView(otherZoneView, params);
            }
        }catch (Exception e){

        }

    }

    /**
     * With no network only a toast is shown and no request is made, so the grids stay empty;
     * startLoad is called only from onActivityCreated.
     */
    private void startLoad() {
        if (NetUtil.isNetworkConnected()) {
            RcProgressDialog.show(getActivity(), R.string.loading);
            fetchZones();
        } else {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
    }


    /**
     * id is the zone's index in zones and becomes the view id that onClick reads. A name equal to
     * initialZoneName is drawn pressed and kept as selectedView; with duplicate names every match
     * is drawn pressed, but only the last one built is kept.
     */
    private TextView createZoneView(Zone zone, int id) {
        TextView tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.pure_white));
        tv.setText(zone.name);
        if (zone.name.equals(initialZoneName)) {
            tv.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
            tv.setTextColor(getResources().getColor(R.color.pure_white));
            selectedView = tv;
        } else {
            tv.setBackgroundResource(R.drawable.shape_lightgray_btn_normal2);
        }
        // The single-argument setTextSize takes scaled sp, so this size follows the user's font
        // scale.
        tv.setTextSize(13.33f);
        tv.setOnClickListener(this);
        tv.setId(id);
        tv.setPadding(ViewUtil.dpToPxApp(12.0F), ViewUtil.dpToPxApp(4.0F), ViewUtil.dpToPxApp(12.0F), ViewUtil.dpToPxApp(4.0F));
        return tv;
    }

    /**
     * -1 means no zone has been marked with mIsCheck yet.
     */
    private int selectedIndex = -1;

    /**
     * Moves the mIsCheck mark from the previous index to position, which must be a valid index in
     * zones. With actively true it also enables the next button and records selectedZone; the only
     * caller passes true.
     */
    private void selectZone(int position, boolean actively) {
        if (selectedIndex >= 0) {
            zones.get(selectedIndex).mIsCheck = false;
        }
        selectedIndex = position;
        zones.get(selectedIndex).mIsCheck = true;
        if (actively) {
            nextButton.setEnabled(true);
            selectedZone = zones.get(position);
            onZoneSelected(zones.get(position).id, zones.get(position).name);
        }
    }

    private void onZoneSelected(int zoneId, String name) {
    }

    /**
     * Used both to read the initial zone name from the arguments and to pass the chosen Zone back
     * to the activity.
     */
    private static final String KEY_ZONE = "key_zone";

    /**
     * Zone handed on by the next button, set only in selectZone.
     */
    private Zone selectedZone;
    /**
     * Name of the zone to pre-highlight, read from the arguments; null when there are none.
     */
    private String initialZoneName;
}
