/*
 * Shows a drawing-game leaderboard where each row takes rank, avatar, nickname, score and a follow
 * button from the DrawGameGradeUserItem at the same index. Ranks 1 to 3 show a medal drawable
 * instead of a number. The follow button marks the current user's own row as self and disabled;
 * other players can be followed only when getSubs() is 0, and tapping then reports a click and
 * sends the subscribe through both KRoomJNI and NewFocusFansUtil. Avatar taps open the player's
 * space screen.
 */
package com.quavovo.hsing.adapter;

import JNI.pack.KRoomJNI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.DrawGameGradeUserItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.util.ArrayList;

public class DrawGameGradeAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference and read directly for the count and for binding.
     */
    private ArrayList<DrawGameGradeUserItem> items;

    public DrawGameGradeAdapter(Context context, ArrayList<DrawGameGradeUserItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final DrawGameGradeUserItem item = items.get(position);

        GameGradeViewHolder gameGradeViewHolder = (GameGradeViewHolder) holder;
        gameGradeViewHolder.mTvUserName.setText(item.getNick());

        ImageLoader.getInstance().displayImage(item.getAvatar(), gameGradeViewHolder.mRivUserAvater);
        gameGradeViewHolder.mRivUserAvater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserSpaceActivity.class);
                intent.putExtra("key_uid", item.getUid());
                ActivityUtil.startIntent(context, intent);
            }
        });
        // The game_score resource is used as a format string with the score as its argument.
        gameGradeViewHolder.mTvGrade1.setText(String.format(HSingApplication.getResString(R.string.game_score), item.getScore()));


        // Rank is position + 1: position 0 shows grade_1, 1 shows grade_2, 2 shows grade_3, and
        // position 4 shows the text 5 with no drawable.
        switch (position + 1) {

            case 1:
                gameGradeViewHolder.mTvRanking.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.grade_1, 0, 0, 0);
                gameGradeViewHolder.mTvRanking.setText("");
                break;

            case 2:
                gameGradeViewHolder.mTvRanking.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.grade_2, 0, 0, 0);
                gameGradeViewHolder.mTvRanking.setText("");
                break;

            case 3:
                gameGradeViewHolder.mTvRanking.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.grade_3, 0, 0, 0);
                gameGradeViewHolder.mTvRanking.setText("");
                break;
            default:
                // Both drawable and text are set in every branch because holders are recycled;
                // without this a row moved past third place would keep a medal.
                gameGradeViewHolder.mTvRanking.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                gameGradeViewHolder.mTvRanking.setText(position + 1 + "");
                break;
        }

        // Compares against the logged-in uid from HSingApplication; the own row gets no
        // background, gray text and the self label.
        if (item.getUid() == HSingApplication.getInstance().getUid()) {
            gameGradeViewHolder.mTvFollow.setEnabled(false);
            gameGradeViewHolder.mTvFollow.setBackgroundResource(0);
            gameGradeViewHolder.mTvFollow.setTextColor(Color.parseColor("#999999"));
            gameGradeViewHolder.mTvFollow.setText(HSingApplication.getResString(R.string.oneself));
        } else {
            // Default for other players: disabled with the already-followed label, which the block
            // below turns into an active follow button.
            gameGradeViewHolder.mTvFollow.setEnabled(false);
            gameGradeViewHolder.mTvFollow.setBackgroundResource(R.drawable.selector_room_follow_bg);
            gameGradeViewHolder.mTvFollow.setTextColor(Color.WHITE);
            gameGradeViewHolder.mTvFollow.setText(HSingApplication.getResString(R.string.has_focused));

            // Only a getSubs() of 0 enables the button. Any other value leaves it disabled.
            if (item.getUid() != HSingApplication.getInstance().getUid()
                    && item.getSubs() == 0) {
                gameGradeViewHolder.mTvFollow.setEnabled(true);
                gameGradeViewHolder.mTvFollow.setText(HSingApplication.getResString(R.string.focus));

                gameGradeViewHolder.mTvFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The same uid goes out twice, once through KRoomJNI and once through
                        // NewFocusFansUtil with the code 3103; the button's look is not changed in
                        // this listener.
                        ReportUtil.reportClick(267);
                        KRoomJNI.subcribe(item.getUid());
                        NewFocusFansUtil.getInstance().subscribe(item.getUid(), 3103);
                    }
                });

            }
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, since RecyclerView attaches the view
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_draw_game_grade, parent, false);
        return new GameGradeViewHolder(view);
    }

    class GameGradeViewHolder extends RecyclerView.ViewHolder {
        TextView mTvRanking;
        RoundImageView mRivUserAvater;
        TextView mTvUserName;
        TextView mTvGrade1;
        TextView mTvFollow;


        GameGradeViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills the five view fields through
            // DrawGameGradeAdapter$GameGradeViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }

    }
}
