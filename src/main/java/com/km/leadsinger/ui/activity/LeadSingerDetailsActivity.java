/*
 * Shows one song's detail page. The top is a card with lyrics, title and artist, like count and
 * sing count, styled by the song's rank; below it, a tab strip sits over three RankFragment pages
 * for the same song. The song arrives as a serializable BaseMusic extra under "param_music", and
 * without it the activity closes at once. Views are looked up before the rank styling runs, and
 * the pager gets its adapter before the tab layout is bound to it.
 */
package com.km.leadsinger.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.km.leadsinger.ui.fragment.RankFragment;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.model.BaseMusic;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeadSingerDetailsActivity extends BasicActivity implements View.OnClickListener {

    TextView challengeButton, singInfoText, likeText;
    TextView numberText, lyricsText;

    ViewPager viewPager;
    SlidingTabLayout tabLayout;

    RelativeLayout cardLayout;
    ImageView rankImage;

    BaseMusic music;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_singer_activity_details);
        setToolbarTitle("", true);
        music = (BaseMusic) getIntent().getSerializableExtra("param_music");
        // Returning right after finish() is needed because every later step dereferences music and
        // would throw on null.
        if (music == null) {
            finish();
            return;
        }

        challengeButton = findViewById(R.id.tvChallenge);
        challengeButton.setText(HSingApplication.getResString(R.string.want_to_challenge));
        challengeButton.setOnClickListener(this);

        cardLayout = findViewById(R.id.rlCard);

        singInfoText = findViewById(R.id.tvSingInfo);
        likeText = findViewById(R.id.tvLike);
        numberText = findViewById(R.id.tvNumber);
        lyricsText = findViewById(R.id.tvLyrics);
        rankImage = findViewById(R.id.ivRank);

        // Ranks 1, 2 and 3 each get their own gradient and a visible large rank badge. Any other
        // value, including 0 or a negative one, falls through to the blue card with the badge set
        // to GONE, so the badge takes no space.
        if (music.rank == 1) {
            cardLayout.setBackgroundResource(R.drawable.shape_bg_yellow_gradient_r10);
            rankImage.setVisibility(View.VISIBLE);
            rankImage.setImageResource(R.drawable.lead_singer_rank_1_xl);
        } else if (music.rank == 2) {
            cardLayout.setBackgroundResource(R.drawable.shape_bg_light_blue_gradient_r10);
            rankImage.setVisibility(View.VISIBLE);
            rankImage.setImageResource(R.drawable.lead_singer_rank_2_xl);
        } else if (music.rank == 3) {
            cardLayout.setBackgroundResource(R.drawable.shape_bg_orange_gradient_r10);
            rankImage.setVisibility(View.VISIBLE);
            rankImage.setImageResource(R.drawable.lead_singer_rank_3_xl);
        } else {
            cardLayout.setBackgroundResource(R.drawable.shape_bg_blue_gradient_r10);
            rankImage.setVisibility(View.GONE);
        }

        lyricsText.setText(music.lyric);
        // The pattern places the name and the artist; for example, "Moon" and "Ann" become 《Moon》—
        // Ann.
        singInfoText.setText(Utils.formatNonNull("《%s》— %s", music.name, music.artist));
        likeText.setText(Utils.formatNumber(music.likes));
        numberText.setText(Utils.formatNonNull(HSingApplication.getResString(R.string.sing_num), Utils.formatNumber(music.sing_count)));

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        ArrayList<BasicReportLazyLoadFragment> dataList = new ArrayList<>();
        // Page types 0, 1 and 2 all use the song's torrent_id as a string, and they line up with
        // the monthly, newest and total titles added below.
        dataList.add(RankFragment.newInstance(0, String.valueOf(music.torrent_id)));
        dataList.add(RankFragment.newInstance(1, String.valueOf(music.torrent_id)));
        dataList.add(RankFragment.newInstance(2, String.valueOf(music.torrent_id)));
        viewPager.setAdapter(new RTLSupportedFragmentStatePagerAdapter(getSupportFragmentManager(), dataList));

        List<String> titles = new ArrayList<>();
        titles.add(HSingApplication.getResString(R.string.rank_month));
        titles.add(HSingApplication.getResString(R.string.newest));
        titles.add(HSingApplication.getResString(R.string.rank_total));
        // In right-to-left languages the title order is reversed, e.g. month, newest, total
        // becomes total, newest, month. The page list itself is handed to the adapter unchanged.
        if (Constants.isRtlLanguage()) {
            Collections.reverse(titles);
        }

        tabLayout.setViewPager(viewPager, titles.toArray(new String[titles.size()]));
    }

    @Override
    public void onClick(View v) {
        // No view id has a case, so clicks, including those on the challenge button registered
        // above, do nothing here.
        switch (v.getId()) {
        default:
            break;
        }
    }

}
