/*
 * Supplies the pages of a ViewPager for an upload form: a lyrics page with song name, singer name
 * and two lyric fields, and a text page with two free-text fields. The page count, and which
 * layout each position inflates, come from itemTypes, with two pages when it is empty. Each page's
 * holder looks up its views, fills labels, hints and tips from string resources, and attaches
 * watchers that keep a typed-length counter current. The holders store their edit boxes in the
 * adapter's fields and forward every text change to the single shared textWatcher, so outside code
 * can read the inputs and react to edits.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public class UpLoadTextAdapter extends PagerAdapter {
    private Context context;
    /**
     * Page type list. Its size sets getCount, except that an empty list means two pages. When its
     * size is neither 0 nor 2, only its first value picks the layout: 1 gives lyrics and anything
     * else gives text.
     */
    private List<Integer> itemTypes = new ArrayList<>();
    /**
     * Edit boxes shared with the holders. Each holder constructor overwrites the matching fields,
     * so they point at the inputs of the most recently instantiated page of that kind and stay
     * null until such a page exists.
     */
    EditText songNameEdit;
    EditText singerNameEdit;
    EditText songLyrics1Edit;
    EditText songLyrics2Edit;
    EditText songText1Edit;
    EditText songText2Edit;
    /**
     * Optional listener that receives onTextChanged from every edit box on both pages. The
     * watchers here never call its beforeTextChanged or afterTextChanged, and a null value just
     * skips forwarding.
     */
    TextWatcher textWatcher;

    /**
     * Inflates the page for a position, adds it to the container itself as PagerAdapter requires,
     * and returns the root view as the page key. The holder object is not kept anywhere; only its
     * effects on the views and the adapter fields remain.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // With no types or both types, the position picks the page; otherwise the single type decides
        if (itemTypes.size() == 0 || itemTypes.size() == 2) {
            // Position 0 gets the lyrics layout and every later position the text layout. With an
            // empty list getCount reports 2, so this yields lyrics, then text.
            if (position == 0) {
                View item = LayoutInflater.from(context).inflate(R.layout.item_upload_lyrics, container, false);
                container.addView(item);
                LyricsViewHolder lyricsViewHolder = new LyricsViewHolder(item);
                return lyricsViewHolder.itemView;
            } else {
                View item = LayoutInflater.from(context).inflate(R.layout.item_upload_text, container, false);
                container.addView(item);
                TextViewHolder textViewHolder = new TextViewHolder(item);
                return textViewHolder.itemView;
            }
        } else {
            // The position is ignored here, so every page shows the same layout chosen by the
            // first entry. With itemTypes = [1], the single page is the lyrics page.
            if (itemTypes.get(0) == 1) {
                View item = LayoutInflater.from(context).inflate(R.layout.item_upload_lyrics, container, false);
                container.addView(item);
                LyricsViewHolder lyricsViewHolder = new LyricsViewHolder(item);
                return lyricsViewHolder.itemView;
            } else {
                View item = LayoutInflater.from(context).inflate(R.layout.item_upload_text, container, false);
                container.addView(item);
                TextViewHolder textViewHolder = new TextViewHolder(item);
                return textViewHolder.itemView;
            }
        }
    }

    /**
     * Pages are keyed by their own root view, so an identity comparison is enough to match a view
     * to the object returned by instantiateItem.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * An empty list still yields two pages: [] gives 2, [2] gives 1 and [1, 2] gives 2.
     */
    @Override
    public int getCount() {
        return itemTypes.size() == 0 ? 2 : itemTypes.size();
    }

    /**
     * Removes the view that instantiateItem added. The cast holds because instantiateItem always
     * returns a View.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Wraps the lyrics page and wires its four inputs. Extending RecyclerView.ViewHolder only
     * supplies the itemView field here; this adapter does no recycling with it.
     */
    class LyricsViewHolder extends RecyclerView.ViewHolder {
        TextView songNameView;
        TextView singerNameView;
        TextView songLyrics1View;
        TextView songLyrics2View;
        TextView songNameCountView;
        TextView singerNameCountView;
        TextView songLyrics1CountView;
        TextView songLyrics2CountView;
        TextView songLyrics1TipView;
        TextView songLyrics2TipView;
        /**
         * Upper bounds shown after the slash in the counters.
         */
        int songNameMaxLength;
        int lyricsMaxLength;

        LyricsViewHolder(View itemView) {
            super(itemView);
            songNameMaxLength = 15;
            lyricsMaxLength = 100;
            // The integer resources set the limits, replacing the literal values assigned just
            // above.
            songNameMaxLength = itemView.getResources().getInteger(R.integer.song_name_count);
            lyricsMaxLength = itemView.getResources().getInteger(R.integer.song_lyrics_count);

            singerNameView = itemView.findViewById(R.id.tv_singer_name);
            // Writes the adapter-level field rather than a holder field, so the adapter can read
            // this input after the page is built.
            singerNameEdit = itemView.findViewById(R.id.edt_singer_name);
            singerNameCountView = itemView.findViewById(R.id.tv_singer_name_count);
            RelativeLayout rlSingerName = itemView.findViewById(R.id.rl_singer_name);

            songNameView = itemView.findViewById(R.id.tv_song_name);
            songNameEdit = itemView.findViewById(R.id.edt_song_name);
            songNameCountView = itemView.findViewById(R.id.tv_song_name_count);
            RelativeLayout rlSongName = itemView.findViewById(R.id.rl_song_name);

            songLyrics1View = itemView.findViewById(R.id.tv_song_lyrics1);
            songLyrics1Edit = itemView.findViewById(R.id.edt_song_lyrics1);
            songLyrics1CountView = itemView.findViewById(R.id.tv_song_lyrics1_count);
            RelativeLayout rlSongLyrics1 = itemView.findViewById(R.id.rl_song_lyrics1);

            songLyrics2View = itemView.findViewById(R.id.tv_song_lyrics2);
            songLyrics2Edit = itemView.findViewById(R.id.edt_song_lyrics2);
            songLyrics2CountView = itemView.findViewById(R.id.tv_song_lyrics2_count);
            RelativeLayout rlSongLyrics2 = itemView.findViewById(R.id.rl_song_lyrics2);

            songLyrics1TipView = itemView.findViewById(R.id.tv_song_lyrics1_tip);
            songLyrics2TipView = itemView.findViewById(R.id.tv_song_lyrics2_tip);

            songNameView.setText(HSingApplication.getResString(R.string.feedback_music_song_name));
            singerNameView.setText(HSingApplication.getResString(R.string.feedback_music_songer_name));
            songLyrics1View.setText(HSingApplication.getResString(R.string.upload_lyrics1));
            songLyrics2View.setText(HSingApplication.getResString(R.string.upload_lyrics2));
            // Counters start at zero length with the limit after the slash, e.g. 0/100 for a limit
            // of 100.
            singerNameCountView.setText(Utils.formatNonNull("0/%s", songNameMaxLength));
            songNameCountView.setText(Utils.formatNonNull("0/%s", songNameMaxLength));
            songLyrics1CountView.setText(Utils.formatNonNull("0/%s", lyricsMaxLength));
            songLyrics2CountView.setText(Utils.formatNonNull("0/%s", lyricsMaxLength));

            songNameEdit.setHint(HSingApplication.getResString(R.string.upload_song_hint));
            singerNameEdit.setHint(HSingApplication.getResString(R.string.upload_singer_hint));
            songLyrics1Edit.setHint(HSingApplication.getResString(R.string.upload_lyrics1_hint));
            songLyrics2Edit.setHint(HSingApplication.getResString(R.string.upload_lyrics2_hint));

            songLyrics1TipView.setText(HSingApplication.getResString(R.string.upload_lyrics_tips1));
            songLyrics2TipView.setText(HSingApplication.getResString(R.string.upload_lyrics_tips2));

            // Only onTextChanged does work. It refreshes this field's counter from the full
            // current text length, then passes the same arguments on to the shared watcher.
            singerNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // s is the whole current text, so the counter shows total length, not the size
                    // of this edit. Typing a fourth character into a field whose limit is 15 shows
                    // 4/15.
                    singerNameCountView.setText(Utils.formatNonNull("%s/%s", s.length(), songNameMaxLength));
                    // Forwarding happens after the counter update. From these arguments alone, the
                    // shared watcher cannot tell which field changed.
                    if (textWatcher != null) {
                        textWatcher.onTextChanged(s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            songNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    songNameCountView.setText(Utils.formatNonNull("%s/%s", s.length(), songNameMaxLength));
                    if (textWatcher != null) {
                        textWatcher.onTextChanged(s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            songLyrics1Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same pattern for the first lyric line, using the lyrics limit. Pasting 120
                    // characters where the limit is 100 shows 120/100.
                    songLyrics1CountView.setText(Utils.formatNonNull("%s/%s", s.length(), lyricsMaxLength));
                    if (textWatcher != null) {
                        textWatcher.onTextChanged(s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            songLyrics2Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    songLyrics2CountView.setText(Utils.formatNonNull("%s/%s", s.length(), lyricsMaxLength));
                    if (textWatcher != null) {
                        textWatcher.onTextChanged(s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Wraps the text page. Unlike the lyrics page, its counters use a fixed 100 written into the
     * strings rather than a resource integer.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView text1View;
        TextView text2View;
        TextView text1CountView;
        TextView text2CountView;
        TextView text1TipView;
        TextView text2TipView;

        TextViewHolder(View itemView) {
            super(itemView);

            text1View = itemView.findViewById(R.id.tv_song_text1);
            // Stored in the adapter field for the same reason as on the lyrics page, so the
            // adapter can reach this input.
            songText1Edit = itemView.findViewById(R.id.edt_song_text1);
            text1CountView = itemView.findViewById(R.id.tv_song_text1_count);
            RelativeLayout rlSongText1 = itemView.findViewById(R.id.rl_song_text1);

            text2View = itemView.findViewById(R.id.tv_song_text2);
            songText2Edit = itemView.findViewById(R.id.edt_song_text2);
            text2CountView = itemView.findViewById(R.id.tv_song_text2_count);
            RelativeLayout rlSongText2 = itemView.findViewById(R.id.rl_song_text2);

            text1TipView = itemView.findViewById(R.id.tv_song_text1_tip);
            text2TipView = itemView.findViewById(R.id.tv_song_text2_tip);

            text1View.setText(HSingApplication.getResString(R.string.upload_text1));
            text2View.setText(HSingApplication.getResString(R.string.upload_text2));
            text1CountView.setText("0/100");
            text2CountView.setText("0/100");
            songText1Edit.setHint(HSingApplication.getResString(R.string.upload_text_hint1));
            songText2Edit.setHint(HSingApplication.getResString(R.string.upload_text_hint2));

            text1TipView.setText(HSingApplication.getResString(R.string.upload_text_tips1));
            text2TipView.setText(HSingApplication.getResString(R.string.upload_text_tips2));

            songText1Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Built by string concatenation, so 7 typed characters show 7/100.
                    text1CountView.setText(s.length() + "/100");
                    if (textWatcher != null) {
                        textWatcher.onTextChanged(s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            songText2Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    text2CountView.setText(s.length() + "/100");
                    if (textWatcher != null) {
                        textWatcher.onTextChanged(s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
}
