package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.GameGradeAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameGradePopWindow extends BasePopupWindow implements View
        .OnClickListener, EventBus.EventSubscriber {
    /**
     * Backing list owned jointly with the adapter: it must be mutated in place, because assigning
     * a new list here would leave the adapter drawing the old one.
     */
    private ArrayList<GameGradeUserItem> userItems;
    private GameGradeAdapter adapter;
    private TextView noGameGradeView;
    private TextView evaluationTextView;
    private GameSettlementClickListener clickListener;
    private TextView knowButton;
    private RelativeLayout myGradeLayout;
    private RoundImageView myAvatarView;
    private RecyclerView gradeRecyclerView;
    private TextView myNameView;
    private TextView rankingView;
    private TextView grabView;
    private TextView successRateView;
    private TextView rankingNameView;
    private TextView grabNameView;
    private TextView successRateNameView;
    private ImageView evaluationIcon;
    /**
     * Current user's stats from the last successful load; null until then, so bindMyGrade may run
     * only after it is assigned.
     */
    private GameGradeUserItem myself;
    private View contentView;
    private LinearLayout noDataLayout;

    public GameGradePopWindow(Context context) {
        super(context);
        // Must exist before initViews runs, because the adapter is built over this list.
        userItems = new ArrayList<>();
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_game_end, null);
        setContentView(contentView);
        initViews();
    }

    private void initViews() {
        noDataLayout = (LinearLayout) contentView.findViewById(R.id.rl_no_data);
        noGameGradeView = (TextView) contentView.findViewById(R.id.tv_no_game_grade);
        // The no-data panel is shown only after a failed request or a server error, so its text is
        // preset once to the load-failure message.
        noGameGradeView.setText(HSingApplication.getResString(R.string.load_fail));
        evaluationTextView = (TextView) contentView.findViewById(R.id.tv_evaluation);
        ImageView ivTop = (ImageView) contentView.findViewById(R.id.iv_top);
        myGradeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_my_grade);
        myAvatarView = (RoundImageView) contentView.findViewById(R.id.riv_my_avater);
        myNameView = (TextView) contentView.findViewById(R.id.tv_my_name);
        LinearLayout llGrade = (LinearLayout) contentView.findViewById(R.id.ll_grade);
        rankingView = (TextView) contentView.findViewById(R.id.tv_ranking);
        grabView = (TextView) contentView.findViewById(R.id.tv_grab);
        successRateView = (TextView) contentView.findViewById(R.id.tv_success_rate);
        rankingNameView = (TextView) contentView.findViewById(R.id.tv_ranking_name);
        rankingNameView.setText(HSingApplication.getResString(R.string.ranking));
        grabNameView = (TextView) contentView.findViewById(R.id.tv_grab_name);
        grabNameView.setText(HSingApplication.getResString(R.string.grab));
        successRateNameView = (TextView) contentView.findViewById(R.id.tv_success_rate_name);
        successRateNameView.setText(HSingApplication.getResString(R.string.success_rate));
        evaluationIcon = (ImageView) contentView.findViewById(R.id.iv_evaluation);
        gradeRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_grade_rank);
        knowButton = (TextView) contentView.findViewById(R.id.tv_i_know);
        knowButton.setText(HSingApplication.getResString(R.string.i_know));
        knowButton.setOnClickListener(this);
        TextView tvRankTitle = (TextView) contentView.findViewById(R.id.tvRankTitle);
        tvRankTitle.setText(HSingApplication.getResString(R.string.record_ranking));
        // The adapter receives userItems itself; later loads change its contents and then call
        // notifyDataSetChanged.
        adapter = new GameGradeAdapter(HSingApplication.getInstance(), userItems);
        gradeRecyclerView.setLayoutManager(new LinearLayoutManager(HSingApplication.getInstance()));
        gradeRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Dismissal happens on every tap; the fast-double-click check only suppresses the listener
        // callback for a repeated tap on the same id.
        if (view.getId() == R.id.tv_i_know) {
            dismiss();
            if (clickListener != null && !ButtonUtils.isFastDoubleClick(view.getId())) {
                clickListener.onConfirmClicked();
            }
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Pairs with the subscribe in showAtLocation, so events stop reaching the window once it
        // is hidden.
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        EventBus.getInstance().subscribe(this, 3103);
    }

    /**
     * Reads every value from myself. Rank and count are strings shown as-is, and the success rate
     * gets a "%" suffix (for example "85" becomes "85%"). The big icon and text are chosen from
     * success_count by the tier thresholds in GameGradeUserItem.
     */
    private void bindMyGrade() {
        ImageLoader.getInstance().displayImage(myself.getAvatar(), myAvatarView);
        myNameView.setText(myself.getNick());
        successRateView.setText(myself.getSuccess_rate()+"%");
        grabView.setText(myself.getCount());
        rankingView.setText(myself.getRank());
        evaluationIcon.setImageResource(myself.getEvaluationBigIcon());
        evaluationTextView.setText(myself.getEvaluationText());
    }

    public void loadGameGrade(String gameId) {
        // The progress dialog is attached to the top activity and is dismissed first thing in the
        // callback, whatever the status.
        RcProgressDialog.show(ActivityUtil.getTopActivity());
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "room.getSingerStatic");
        HttpsUtils.send(Constants.indexUrl, "room.getSingerStatic", HttpsUtils.HttpMethod.GET,
                params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int statusCode, String response, int requestCode,
                            Object object) {
                        RcProgressDialog.dismissProgress();
                        // Only HTTP 200 parses the body; any other status shows the no-data panel
                        // and a no-network toast.
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String error = JSONUtil.getResponseError(jsonObject);
                                // An empty error string means success. A server-reported error
                                // shows the no-data panel without a toast.
                                if (TextUtils.isEmpty(error)) {
                                    JSONObject data = JSONUtil.getResponseData(jsonObject);
                                    Gson gson = new Gson();
                                    // myself is parsed and bound before users is read. If the
                                    // users array is missing, the top card is already updated
                                    // while the list keeps its previous rows.
                                    myself = gson.fromJson(data.getJSONObject("myself").toString(),
                                            GameGradeUserItem.class);
                                    bindMyGrade();
                                    JSONArray users = data.getJSONArray("users");
                                    // Cleared and refilled in place so the adapter sees the new
                                    // rows; a single notify follows the loop.
                                    userItems.clear();
                                    for (int i = 0; i < users.length(); i++) {
                                        GameGradeUserItem userItem =
                                                gson.fromJson(users.getJSONObject(i).toString(),
                                                        GameGradeUserItem.class);
                                        userItems.add(userItem);
                                    }
                                    adapter.notifyDataSetChanged();
                                    noDataLayout.setVisibility(View.GONE);
                                    myGradeLayout.setVisibility(View.VISIBLE);
                                    gradeRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    myGradeLayout.setVisibility(View.GONE);
                                    gradeRecyclerView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // Any exception is only printed and no visibility is changed.
                                // Examples are malformed JSON, a missing key, or a non-numeric
                                // success_count thrown from the evaluation getters. The panels
                                // stay as they were.
                                e.printStackTrace();
                            }
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            myGradeLayout.setVisibility(View.GONE);
                            gradeRecyclerView.setVisibility(View.GONE);
                            RCToast.show(HSingApplication.getInstance(),
                                    HSingApplication.getResString(R.string.no_network));
                        }
                    }
                }, 0, null);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Only redraws the existing rows; nothing is reloaded from the server.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Callback fired after the confirm button dismisses the window.
     */
    public interface GameSettlementClickListener {
        void onConfirmClicked();
    }

    public void setClickListener(GameSettlementClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
