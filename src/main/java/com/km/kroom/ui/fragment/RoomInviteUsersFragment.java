/*
 * Bottom-sheet dialog that lists the room's online users so the viewer can invite one to a given
 * mic slot or take that slot themselves. newInstance packs the room id, the uids already on mic
 * and the slot into the arguments, and keeps the dismiss listener on the instance. onViewCreated
 * unpacks these, gives the on-mic uids to the adapter and loads the first page. loadUsers pages by
 * offset: offset 0 clears the list, and the adapter's load-more callback asks for the next offset,
 * which equals the current item count. Dismissal is forwarded to the listener given to
 * newInstance.
 */
package com.km.kroom.ui.fragment;

import JNI.pack.KRoomJNI;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomInviteUserAdapter;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInviteUsersFragment extends BaseBottomDialogFrament implements View.OnClickListener, IAdapterViewSubViewOnClickListener, OnLoadMoreListener {

    long roomId;
    RecyclerView recyclerView;

    TextView titleView;

    RoomInviteUserAdapter adapter;

    /**
     * Set only by newInstance, not stored in the arguments; onDismiss checks it for null before
     * forwarding.
     */
    DialogInterface.OnDismissListener onDismissListener;

    /**
     * The target slot; it stays -1 when no arguments exist or the key is absent, and is then
     * passed as-is to inviteJoinMic and joinMic.
     */
    int micPosition = -1;


    /**
     * The on-mic uid list travels as a Serializable ArrayList and is read back with an unchecked
     * cast in onViewCreated.
     */
    public static RoomInviteUsersFragment newInstance(long roomId, ArrayList<Long> onMicUserIds, int micPosition,DialogInterface.OnDismissListener listener) {
        Bundle args = new Bundle();
        args.putLong("param_room_id",roomId);
        args.putSerializable("param_room_uids",onMicUserIds);
        args.putInt("param_room_position",micPosition);
        RoomInviteUsersFragment fragment = new RoomInviteUsersFragment();
        fragment.setArguments(args);
        fragment.onDismissListener = listener;
        return fragment;
    }

    @Override
    public void onLoadMore() {
        // The next offset is the number of rows already loaded; for example, after two pages of 20
        // the request asks for offset 40.
        loadUsers(adapter.getDataSize());
    }

    @Override
    public void onSubViewClick(int viewId, int position) {
        if (R.id.tvAction == viewId){
            // The dialog closes before the role check, so a refused invite still closes it and the
            // toast appears afterwards.
            dismiss();
            NewUserInfo userInfo = adapter.getItem(position);
            if(userInfo != null) {
                //0号麦位仅限管理员
                if(userInfo.getRole() == 10 && micPosition == 0){
                    RCToast.show(getContext(), HSingApplication.getResString(R.string.only_admin_can_join));
                    return;
                }
                // Sends the chosen user and this dialog's slot to the native layer; the adapter
                // row is not changed locally.
                KRoomJNI.inviteJoinMic(userInfo.getUid(),micPosition);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvSubmit:
                // Puts the current user into this dialog's slot, then closes the dialog.
                KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), micPosition, 0);
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_invite_users, container, false);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The base dismissal runs first, then the caller's listener gets the same DialogInterface.
        super.onDismiss(dialogInterface);
        if (onDismissListener != null){
            onDismissListener.onDismiss(dialogInterface);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.ivClose).setOnClickListener(this);

        TextView tvSubmit = view.findViewById(R.id.tvSubmit);
        tvSubmit.setText(HSingApplication.getResString(R.string.oneself_to_mic));
        tvSubmit.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerview);
        titleView = view.findViewById(R.id.tvTitle);
        titleView.setText(HSingApplication.getResString(R.string.invite_user_to_mic));

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new RoomInviteUserAdapter();

        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        adapter.setOnLoadMoreListener(this);

        // Without arguments roomId stays 0, so the loadUsers call below only clears the list and
        // sends no request.
        if (getArguments() != null) {
            this.roomId = getArguments().getLong("param_room_id", 0);
            ArrayList<Long> micUserIds = (ArrayList<Long>) getArguments().getSerializable("param_room_uids");
            adapter.setOnMicUserIds(micUserIds);
            micPosition = getArguments().getInt("param_room_position",-1);
        }

        loadUsers(0);

    }

    /**
     * taskId is the paging offset. The clear at offset 0 happens before the room check, so even
     * with no room the list is emptied.
     */
    public void loadUsers(final int taskId) {
        if (taskId == 0){
            adapter.clearItems();
        }
        if(roomId == 0){
            return;
        }
        // This request is not tagged with the offset, and the reply's taskId is not compared with
        // it, so every page that arrives is appended in arrival order.
        HashMap<String, Object> message = ApiUtils.Room.getUserOnlineList(roomId,taskId);
        HttpsUtils.request(Constants.indexUrl, message,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String message, int taskId, Object sender) {
                        if (code == 200) {
                            try {
                                JSONObject obj = new JSONObject(message);
                                if (JSONUtil.isResponseMissingCode(obj)) {
                                    obj = JSONUtil.getResponseData(obj);
                                    List<NewUserInfo> list= NewUserInfo.parseFormJson(obj.getJSONArray("users"));
                                    // An empty page switches load-more off; for example, when a
                                    // request at offset 60 returns no users, scrolling to the end
                                    // stops asking for more.
                                    if (list.size() == 0 ) {
                                        adapter.setLoadingMore(false);
                                    } else {
                                        adapter.setLoadingMore(true);
                                    }

                                    adapter.addItems(list);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            RCToast.show(RoomInviteUsersFragment.this.getContext(), HSingApplication.getResString(R.string.no_net));
                        }
                    }
                });
    }

}
