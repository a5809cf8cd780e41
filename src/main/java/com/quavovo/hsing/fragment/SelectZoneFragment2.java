/*
 * Loads the zone list from the server and adds one tappable tile per child zone to two
 * InviteFrientView containers. onCreateView prepares the list and views, and onActivityCreated
 * reads the zone name to pre-highlight and starts the request. The reply callback flattens every
 * parent's children into zones in reply order and calls populateGrids. Each tile's view id is its
 * index in zones, which onClick uses to pick the Zone, and the next button hands that Zone to the
 * hosting SetBriefInfoActivity under KEY_ZONE.
 */
package com.quavovo.hsing.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quavovo.hsing.views.InviteFrientView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectZoneFragment2 extends Fragment implements View.OnClickListener {
    private TextView twTitle, otherTitle;
    private TextView nextButton;
    /**
     * Child zones of all parents in reply order; a position in this list is also the view id of
     * its tile.
     */
    private ArrayList<Zone> zones;
    /**
     * Child count of the parent whose id matches default_zone_code; populateGrids sends this many
     * leading entries of zones to the first container, and 0 sends every tile to the second.
     */
    private int defaultZoneCount;
    private int otherZoneCount;
    /**
     * Both containers are filled with plain addView calls, with no layout params given here.
     */
    private InviteFrientView twGrid;
    private InviteFrientView otherGrid;

    /**
     * 获取地区列表
     */
    private void fetchZones() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "user.getCommonCnf");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("type", 1);

        HttpsUtils.send(Constants.indexUrl, "user.getCommonCnf", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String result, int flag, Object data) {
                // Runs first, so the loading dialog closes whatever the reply code or content.
                RcProgressDialog.dismissProgress();
                if (code == 200) {
                    if (result == null) {
                        return;
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Data is parsed only if response_status has no code key; otherwise
                            // nothing is shown.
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
                                                // Only children are stored, and each one's index
                                                // here becomes its tile id.
                                                zones.add(zone);
                                            }
                                            // Counts are recorded, but zones keeps reply order;
                                            // nothing here moves the default parent's children.
                                            parent.mChildrenCount = ch.length();
                                            // The default parent is recognised by comparing its id
                                            // with the integer parsed from the default_zone_code
                                            // string resource.
                                            if (parent.id == Utils.parseIntSafe(HSingApplication.getResString(R.string.default_zone_code))) {
                                                defaultZoneCount = parent.mChildrenCount;
                                            } else {
                                                otherZoneCount = parent.mChildrenCount;
                                            }
                                        }
                                    }
                                    // Tiles are built after all parents are read, so their ids
                                    // equal their final positions.
                                    populateGrids();
                                }
                            }
                        } catch (Exception e) {
                            // On a parse error populateGrids is skipped and no tiles appear.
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
        if (getArguments() != null) {
            // Without arguments, initialZoneName stays null, so no tile name matches and none
            // starts highlighted.
            initialZoneName = getArguments().getString(KEY_ZONE, "");
        }
        // This must come after initialZoneName is read, because createZoneView compares against
        // it.
        startLoad();
    }

    private View selectedView;

    @Override
    public void onClick(View v) {
        // Tiles and the next button share this listener and are told apart only by view id.
        if (v.getId() != R.id.tv_next_step) {
            ReportUtil.reportClick(22);
            // The tile highlighted from initialZoneName is held in selectedView, so it loses
            // its pressed look after another tap.
            if (selectedView != null) {
                selectedView.setBackgroundResource(R.drawable.shape_lightgray_btn_normal2);
                ((TextView) selectedView).setTextColor(getResources().getColor(R.color.pure_white));
            }
            v.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
            ((TextView) v).setTextColor(getResources().getColor(R.color.pure_white));
            // The view id is the tile's index in zones.
            selectZone(v.getId(), true);
            selectedView = v;
        } else {
            Bundle bundle = new Bundle();
            // The host must be a SetBriefInfoActivity or the cast throws; selectedZone stays null
            // until a tile is tapped, even if one was pre-highlighted.
            bundle.putSerializable(KEY_ZONE, selectedZone);
            ((SetBriefInfoActivity) getActivity()).handleSavedInfo(bundle, false);
            ReportUtil.reportClick(172);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_zone2, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // A fresh list is made per view creation and must exist before the reply appends to it.
        zones = new ArrayList<>();
        nextButton = (TextView) view.findViewById(R.id.tv_next_step);
        nextButton.setText(HSingApplication.getResString(R.string.next_step));
        nextButton.setOnClickListener(this);
        twTitle = (TextView) view.findViewById(R.id.activity_select_zone_title_tw).findViewById(R.id.include_title_tv);
        otherTitle = (TextView) view.findViewById(R.id.activity_select_zone_title_other).findViewById(R.id.include_title_tv);
        twGrid = (InviteFrientView) view.findViewById(R.id.activity_select_zone_grid_tw);
        otherGrid = (InviteFrientView) view.findViewById(R.id.activity_select_zone_grid_other);
        ((TextView) view.findViewById(R.id.tv_select_zone_tips)).setText(HSingApplication.getResString(R.string.select_zone_tips));
    }

    /**
     * The split is by position only: the first defaultZoneCount entries go to the first container
     * and the rest to the second. Example: a reply listing a non-default parent with 3 children
     * before the default one with 2 gives [o1, o2, o3, d1, d2] and defaultZoneCount 2, so o1 and
     * o2 fill the first container and o3, d1 and d2 the second.
     */
    private void populateGrids() {
        try {
            twTitle.setText(HSingApplication.getResString(R.string.tw_zone));
            otherTitle.setText(HSingApplication.getResString(R.string.other_zone));
            TextView twZoneView;
            System.out.println("大小：" + zones.size());
            for (int i = 0; i < defaultZoneCount; i++) {
                twZoneView = createZoneView(zones.get(i), i);
                twGrid.addView(twZoneView);
            }
            TextView otherZoneView;
            for (int i = defaultZoneCount; i < zones.size(); i++) {
                otherZoneView = createZoneView(zones.get(i), i);
                otherGrid.addView(otherZoneView);
            }
        } catch (Exception e) {
            // Errors are printed, and the containers keep whatever tiles were added before the
            // failure.
            e.printStackTrace();
        }

    }


    /**
     * With no network only a toast is shown and no request is sent, so the containers stay empty.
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
     * id is the zone's index in zones and becomes the view id. A name equal to initialZoneName is
     * drawn pressed and kept as selectedView; with duplicate names, the last match built is the
     * one kept.
     */
    private TextView createZoneView(Zone zone, int id) {
        TextView tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);

        tv.setTextColor(getResources().getColor(R.color.pure_white));
        tv.setText(zone.name);
        if (zone.name.equals(initialZoneName)) {
            selectedView = tv;
            tv.setBackgroundResource(R.drawable.shape_lightgray_btn_pressed_stroke);
            tv.setTextColor(getResources().getColor(R.color.pure_white));
        } else {
            tv.setBackgroundResource(R.drawable.shape_lightgray_btn_normal2);
        }

        // The size is fixed at 15dp and does not follow the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        tv.setOnClickListener(this);
        tv.setId(id);
        // Padding is 12dp horizontal and 3dp vertical.
        tv.setPadding(ViewUtil.dpToPxApp(12.0F), ViewUtil.dpToPxApp(3.0F), ViewUtil.dpToPxApp(12.0F), ViewUtil.dpToPxApp(3.0F));
        return tv;
    }

    /**
     * -1 means no zone has been marked with mIsCheck yet.
     */
    private int selectedIndex = -1;

    /**
     * Moves the mIsCheck mark to position, which must be a valid index in zones; with actively
     * true it also enables next and records selectedZone. The only caller passes true.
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
     * Serves both as the argument key for the initial zone name and as the bundle key for the
     * chosen Zone.
     */
    private static final String KEY_ZONE = "key_zone";

    private Zone selectedZone;
    /**
     * Name to pre-highlight, from the arguments; null when there are none.
     */
    private String initialZoneName;
}
