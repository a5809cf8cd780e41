/*
 * Shows the result of a draw-and-guess game: a ranked list of players, a row of audience entries,
 * and optionally a dialog for one featured user. loadGameResult fetches the result by game id over
 * HTTP GET, then fills these parts from the "focus", "viewers" and "ranks" arrays of the response
 * data. showAtLocation clears the previous content and subscribes to EventBus, onDismiss
 * unsubscribes, and sticky events received in between mark a ranked player as subscribed.
 * setFragmentManager must be called before a result with a focus entry arrives, since the dialog
 * is shown through it.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.DrawGameGradeAdapter;
import com.quavovo.hsing.dialog.LikeWorksDialogFragment;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.DrawGameGradeUserItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrawGameGradePopWindow extends BasePopupWindow implements View.OnClickListener, EventBus.EventSubscriber{
    private View contentView;

    private TextView tvNoGameGrade;
    private LinearLayout rlNoData;
    /**
     * Used only to show likeWorksDialog; stays null unless setFragmentManager is called.
     */
    private FragmentManager fragmentManager;

    private TextView confirmButton;
    /**
     * Handed to the adapter in initViews and never reassigned; it is only cleared and refilled,
     * each time followed by notifyDataSetChanged, so the list on screen follows it.
     */
    private ArrayList<DrawGameGradeUserItem> rankList = new ArrayList<>();
    TextView audienceTitleView;
    /**
     * Filled by hand in showAudience rather than through an adapter, with one inflated row per
     * viewer.
     */
    LinearLayout audienceContainer;

    private RecyclerView rankRecyclerView;
    private DrawGameGradeAdapter rankAdapter;
    private GameSettlementClickListener mListener;
    /**
     * Created once in the constructor and reused for every result load.
     */
    private final LikeWorksDialogFragment likeWorksDialog;
    /**
     * Wraps the audience section; shown only when there is at least one viewer.
     */
    LinearLayout content;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_i_know:
                dismiss();
                // The popup closes on every tap of the confirm button; only the listener call is
                // skipped, for a fast repeat tap or when no listener is set.
                if (mListener != null) {
                    if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                        mListener.onConfirmClicked();
                    }
                }
                break;
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Pairs with the subscribe in showAtLocation so a hidden window receives no events.
        EventBus.getInstance().unsubscribe(this);
    }

    public DrawGameGradePopWindow(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_draw_game_end, null);
        setContentView(contentView);
        // initViews must run before anything touches rankAdapter or the containers, so it is
        // called right after the content view is inflated.
        initViews();
        likeWorksDialog = LikeWorksDialogFragment.newInstance();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Subscribes under key 3103; onEvent reacts only to sticky events.
        EventBus.getInstance().subscribe(this, 3103);
        // Clears the previous game's ranks and audience so a reused window starts empty until
        // loadGameResult fills it.
        resetView();
    }

    private void resetView() {
        rankList.clear();
        rankAdapter.notifyDataSetChanged();
        content.setVisibility(View.GONE);
        audienceContainer.removeAllViews();
    }

    private void showAudience(ArrayList<DrawGameGradeUserItem> audience) {
        audienceContainer.removeAllViews();
        // Example: an empty viewer list hides the whole audience section, while one viewer shows
        // it with a single row.
        content.setVisibility(audience.size() > 0 ? View.VISIBLE : View.GONE);
        for (int i=0; i<audience.size(); i++) {
            DrawGameGradeUserItem item = audience.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.item_draw_game_grade_audience, audienceContainer, false);
            RoundImageView userAvatar = (RoundImageView) view.findViewById(R.id.riv_user_avater);
            ImageLoader.getInstance().displayImage(item.getAvatar(), userAvatar);
            TextView userName = (TextView) view.findViewById(R.id.tv_user_name);
            userName.setText(item.getNick());
            TextView userScore = (TextView) view.findViewById(R.id.tv_grade1);
            // Each viewer's score is inserted into the R.string.answer format string.
            userScore.setText(String.format(HSingApplication.getResString(R.string.answer), item.getScore()));
            audienceContainer.addView(view);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void loadGameResult(String gameId) {
        // The progress dialog is dismissed at the top of onResult, whatever the outcome.
        RcProgressDialog.show(ActivityUtil.getTopActivity());
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "drawGuess.getGameResult");

        HttpsUtils.send(Constants.indexUrl, "drawGuess.getGameResult", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int httpCode, String result, int tag, Object extra) {
                        RcProgressDialog.dismissProgress();
                        JSONObject res = null;
                        if (httpCode == HttpURLConnection.HTTP_OK) {
                            try {
                                res = new JSONObject(result);
                                // An empty error string means success; a non-empty one shows the
                                // no-data view without a toast.
                                String err = JSONUtil.getResponseError(res);
                                if (TextUtils.isEmpty(err)) {
                                    JSONObject data = JSONUtil.getResponseData(res);

                                    Gson gson = new Gson();
                                    // getJSONArray throws when the key is missing, so a response
                                    // lacking "focus", "viewers" or "ranks" ends in the catch
                                    // block and the no-data view.
                                    JSONArray focus = data.getJSONArray("focus");
                                    if (focus != null && focus.length() > 0) {
                                        // Only the first focus entry is used; it is parsed into a
                                        // user item and shown in the dialog.
                                        JSONObject item = focus.getJSONObject(0);
                                        DrawGameGradeUserItem userItem = gson.fromJson(item.toString(), DrawGameGradeUserItem.class);
                                        likeWorksDialog.setUserItem(userItem);
                                        likeWorksDialog.show(fragmentManager, "");
                                    }

                                    JSONArray viewers = data.getJSONArray("viewers");
                                    ArrayList<DrawGameGradeUserItem> list = new ArrayList<>();
                                    // Each viewer object is turned back into a string and parsed
                                    // with Gson into a DrawGameGradeUserItem.
                                    for (int i=0; i<viewers.length(); i++) {
                                        JSONObject item = viewers.getJSONObject(i);
                                        DrawGameGradeUserItem userItem = gson.fromJson(item.toString(), DrawGameGradeUserItem.class);
                                        list.add(userItem);
                                    }
                                    showAudience(list);

                                    JSONArray ranks = data.getJSONArray("ranks");
                                    // Cleared in place before refilling because the adapter was
                                    // built with this same list.
                                    rankList.clear();
                                    for (int i=0; i<ranks.length(); i++) {
                                        JSONObject item = ranks.getJSONObject(i);
                                        DrawGameGradeUserItem userItem = gson.fromJson(item.toString(), DrawGameGradeUserItem.class);
                                        rankList.add(userItem);
                                    }
                                    rankAdapter.notifyDataSetChanged();
                                    // The rank list replaces the no-data view only after all three
                                    // arrays have been read.
                                    rlNoData.setVisibility(View.GONE);
                                    rankRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    rlNoData.setVisibility(View.VISIBLE);
                                    rankRecyclerView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                // A parse or view error shows the no-data view; anything already
                                // applied, such as the focus dialog or the audience rows, stays.
                                e.printStackTrace();
                                rlNoData.setVisibility(View.VISIBLE);
                                rankRecyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-200 status is treated as a network problem: no-data view plus
                            // a toast.
                            rlNoData.setVisibility(View.VISIBLE);
                            rankRecyclerView.setVisibility(View.GONE);
                            RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.no_network));
                        }
                    }
                }, 0, null);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event.sticky) { // 订阅
            try {
                if (rankList != null) {
                    for (int i = 0; i < rankList.size(); i++) {
                        // Example: an extra3 of 1005 matches the rank entry whose getUid() is
                        // 1005, which gets setSubs(1); only the first match is updated, and any
                        // exception, such as a failed cast, is printed and ignored.
                        if ((int)event.extra3 == rankList.get(i).getUid()) {
                            rankList.get(i).setSubs(1);
                            if (rankAdapter != null) {
                                rankAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback for the confirm button, called after the popup has been dismissed.
     */
    public interface GameSettlementClickListener {
        public void onConfirmClicked();
    }

    public void setGameSettlementClickListener(GameSettlementClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Looks up the views of pop_draw_game_end, sets the fixed texts from string resources, and
     * binds rankAdapter to rankList with a vertical linear layout.
     */
    private void initViews() {
        content = (LinearLayout) contentView.findViewById(R.id.ll);
        audienceTitleView = (TextView) contentView.findViewById(R.id.tv_ace);
        audienceTitleView.setText(HSingApplication.getResString(R.string.audience_master));
        audienceContainer = (LinearLayout) contentView.findViewById(R.id.ll_ace);
        rlNoData = (LinearLayout)contentView.findViewById(R.id.rl_no_data);
        tvNoGameGrade = (TextView) contentView.findViewById(R.id.tv_no_game_grade);
        tvNoGameGrade.setText(HSingApplication.getResString(R.string.load_fail));
        rankRecyclerView = (RecyclerView)contentView.findViewById(R.id.rv_grade_rank);
        confirmButton = (TextView)contentView.findViewById(R.id.tv_i_know);
        confirmButton.setText(HSingApplication.getResString(R.string.i_know));
        confirmButton.setOnClickListener(this);
        ((TextView)contentView.findViewById(R.id.tvRankTitle)).setText(HSingApplication.getResString(R.string.game_end));

        rankAdapter = new DrawGameGradeAdapter(HSingApplication.getInstance(), rankList);
        rankRecyclerView.setLayoutManager(new LinearLayoutManager(HSingApplication.getInstance()));
        rankRecyclerView.setAdapter(rankAdapter);
    }
}
