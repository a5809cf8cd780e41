/*
 * Shows the users waiting for a mic slot in the current room and lets the viewer seat them or take
 * a slot themselves. onViewCreated builds the adapter and reads the room id from KRoomCore.
 * onVisibilityChanged then calls loadApplyUsers whenever the list is empty; that method fetches
 * the whole pending list over HTTP and replaces the adapter contents. Tapping a row's action view
 * calls KRoomJNI.joinMic for that user and reloads the list half a second later. The submit button
 * calls joinMic for the current user with position -1.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.km.kroom.KRoomCore;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomApplyToMicAdapter;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.KRoomApplyToMicUser;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomApplyToMicFragment extends BasicReportLazyLoadFragment implements View.OnClickListener , IAdapterViewSubViewOnClickListener {

    /**
     * Stays 0 until onViewCreated reads it; loadApplyUsers treats 0 as having no room and sends
     * nothing.
     */
    long roomId;
    RecyclerView recyclerView;

    RoomApplyToMicAdapter adapter;
    NoDataView2 noDataView;

    public static RoomApplyToMicFragment newInstance() {
        Bundle args = new Bundle();
        RoomApplyToMicFragment fragment = new RoomApplyToMicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * There is no paging: each call fetches the full list and replaces what the adapter holds, so
     * repeated calls never duplicate rows.
     */
    public void loadApplyUsers() {
        if (roomId == 0) {
            return;
        }
        HashMap<String, Object> message = ApiUtils.Room.getApplyMicList(roomId);
        HttpsUtils.getAction(Constants.indexUrl, message,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String message, int taskId, Object sender) {
                        if (code == 200) {
                            try {
                                JSONObject obj = new JSONObject(message);
                                // The payload is unwrapped and shown only when
                                // JSONUtil.isResponseMissingCode returns true; any other reply is
                                // dropped with no message and the list keeps its old contents.
                                if (JSONUtil.isResponseMissingCode(obj)) {
                                    obj = JSONUtil.getResponseData(obj);
                                    List<KRoomApplyToMicUser> list = (List<KRoomApplyToMicUser>) JsonParser.fromJson(obj.getJSONArray("list").toString(), new TypeToken<List<KRoomApplyToMicUser>>() {
                                    }.getType());
                                    adapter.replaceItems(list);
                                    // Checks after the replace, so an empty reply clears the rows
                                    // and shows the "no one applied" icon and text instead.
                                    if (adapter.getDataSize() > 0) {
                                        noDataView.hide();
                                    } else {
                                        noDataView.showIconAndText(R.drawable.no_one_apply,R.string.no_one_apply);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any non-200 code, not only a lost connection, shows the no-network
                            // toast.
                            RCToast.show(RoomApplyToMicFragment.this.getContext(), HSingApplication.getResString(R.string.no_net));
                        }
                    }
                });
    }

    @Override
    public void onSubViewClick(int viewId, int position) {
        if (viewId == R.id.tvAction) {
            try {
                KRoomApplyToMicUser kRoomApplyToMicUser = adapter.getItem(position);
                // joinMic is given the uid as an int and the slot the user asked for (new_pos),
                // seating that applicant.
                KRoomJNI.joinMic((int) kRoomApplyToMicUser.uid,kRoomApplyToMicUser.new_pos,0);

                // The reload waits 500 ms after joinMic rather than running at once. If the view
                // is already gone, getView() returns null and the resulting exception is caught
                // below, so no reload happens.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadApplyUsers();
                    }
                },500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visibility) {
        // Loads only when the list is empty, so becoming visible again with rows already present
        // does not refresh them.
        if (visibility && adapter.getDataSize() < 1) {
            loadApplyUsers();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit) {
            // Seats the current user with position -1, unlike row taps, which pass the applicant's
            // requested slot.
            KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), -1, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_invite_to_mic, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvSubmit = view.findViewById(R.id.tvSubmit);
        tvSubmit.setText(getResString(R.string.oneself_to_mic));
        tvSubmit.setOnClickListener(this);
        noDataView = view.findViewById(R.id.noDataView);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new RoomApplyToMicAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setListener(this);

        // The adapter is created above, before any load can run, because onVisibilityChanged and
        // the HTTP callback both read it.
        roomId = KRoomCore.getInstance().loadRoomInfo().getRid();
    }
}
