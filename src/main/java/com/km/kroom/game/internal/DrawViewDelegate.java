/*
 * Runs the visible board of a draw-and-guess round inside a room layer. show inflates and binds
 * the layout once, and until it has run the bound views and both adapters are unset, so the other
 * callbacks rely on it. After that, game callbacks move the board between an idle panel, word
 * choosing, drawing with a ticking clock, and a result panel with save and share. User actions go
 * back to DrawCore (selectQuestion, changeQuestion, startGuessGame, sendGift), and DrawCore's
 * gameType, drawerUid and currentUserInfo decide what is shown. The seat grid handed in by the
 * room switches from 4 to 8 columns for a round and back on idle or destroy. One countdown timer
 * and two guide overlays are shared, and every phase change cancels or dismisses them before
 * making new ones.
 */
package com.km.kroom.game.internal;

import JNI.pack.KRoomJNI;

import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.kroom.GroupItemDecoration;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.entity.DrawGiftItem;
import com.km.kroom.entity.GuessQuestionInfo;
import com.km.kroom.entity.KGuessUserInfo;
import com.km.kroom.game.DrawCore;
import com.km.kroom.ui.IKoomView;
import com.km.kroom.ui.adapter.DrawWordsAdapter;
import com.km.kroom.ui.adapter.GuessUserAdapter;
import com.km.kroom.ui.adapter.IDrawSetsAdapter;
import com.km.kroom.ui.adapter.KroomSeatsAdapter;
import com.km.kroom.ui.view.draw.Draw;
import com.km.kroom.ui.view.draw.DrawGiftView;
import com.km.kroom.ui.view.draw.DrawPointInfo;
import com.km.kroom.ui.view.draw.DrawView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.sq.delegate.Delegate;
import com.sq.view.RatioFrameLayout;
import com.sq.view.RatioRelativeLayout;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ArtworkAsyncTask;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RoundImageView;
import com.yinlang.app.R;

import java.io.File;
import java.util.List;

/**
 * Delegate for the draw game type: it turns round-state callbacks into panel visibility, seat-grid
 * layout, clock and canvas mode, and turns button taps into DrawCore calls or room actions.
 */
public class DrawViewDelegate extends BaseGameTypeView<IDrawSetsAdapter> implements
        IDrawView, View.OnClickListener {
    @BindView(R.id.drawFace)
    LinearLayout drawFace;
    @BindView(R.id.recyTopic)
    RecyclerView recyTopic;
    @BindView(R.id.recyGuess)
    RecyclerView recyGuess;
    @BindView(R.id.llUserSelectWord)
    LinearLayout llUserSelectWord;
    @BindView(R.id.selectWordsDesc)
    TextView selectWordsDesc;
    @BindView(R.id.tvDrawWordsAndTip)
    TextView tvDrawWordsAndTip;
    @BindView(R.id.tvClock)
    TextView tvClock;
    @BindView(R.id.lavClock)
    LottieAnimationView lavClock;
    @BindView(R.id.llClock)
    LinearLayout llClock;
    @BindView(R.id.ivUserAvatar)
    RoundImageView ivUserAvatar;
    @BindView(R.id.llDrawTool)
    LinearLayout llDrawTool;
    @BindView(R.id.ffSelectTopic)
    RatioFrameLayout ffSelectTopic;
    @BindView(R.id.ffStart)
    RatioFrameLayout ffStart;
    @BindView(R.id.ffNoStart)
    RatioRelativeLayout ffNoStart;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.lavEvaluate)
    LottieAnimationView lavEvaluate;
    @BindView(R.id.tvSelectTopic)
    TextView tvSelectTopic;
    @BindView(R.id.tvRefresh)
    TextView tvRefresh;
    @BindView(R.id.tvAddTopic)
    TextView tvAddTopic;
    @BindView(R.id.tvDrawOpen)
    TextView tvDrawOpen;
    @BindView(R.id.tvDrawAddTopic)
    TextView tvDrawAddTopic;
    @BindView(R.id.drawResultAction)
    LinearLayout drawResultAction;
    @BindView(R.id.ivDrawSave)
    ImageView ivDrawSave;
    @BindView(R.id.ivDrawShare)
    ImageView ivDrawShare;
    @BindView(R.id.tvDraweDesc)
    TextView tvDraweDesc;
    @BindView(R.id.tvDrawResultDesc)
    TextView tvDrawResultDesc;
    @BindView(R.id.tvInvite)
    TextView tvInvite;
    @BindView(R.id.ivSelectColor)
    ImageView ivSelectColor;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.ivPen)
    ImageView ivPen;
    @BindView(R.id.ivEraser)
    ImageView ivEraser;
    @BindView(R.id.ivDrawClear)
    ImageView ivDrawClear;
    @BindView(R.id.drawView)
    DrawView drawView;
    @BindView(R.id.ffDrawEvaluate)
    DrawGiftView ffDrawEvaluate;
    @BindView(R.id.llSeleceColor)
    FrameLayout llSeleceColor;

    /**
     * Word choices offered to the drawer, created in show; tapping one hands its name and id to
     * drawCore.selectQuestion.
     */
    DrawWordsAdapter wordsAdapter;
    /**
     * Guess and chat messages under the board; showMessages replaces its data, and it is cleared
     * at the start of each word-choosing and drawing phase.
     */
    GuessUserAdapter guessAdapter;
    /**
     * The room's seat grid, its decoration and its layout manager are owned by the caller; this
     * class only reshapes them, to 8 columns in resetDraw and back to 4 columns in resetToIdle and
     * destroy.
     */
    RecyclerView seatList;
    GroupItemDecoration seatDecoration;
    View boardView;
    GridLayoutManager seatLayoutManager;
    DrawCore drawCore;
    /**
     * Idle title built once in the constructor: an image span, the game name, then another image
     * span, reused whenever the board returns to idle.
     */
    SpannableStringBuilder titleText;
    /**
     * One-character span showing a coin image, appended before the price in the priced
     * refresh-words label.
     */
    SpannableString goldIconSpan;
    /**
     * Only one timer drives tvClock; each phase cancels the old one before it starts another, so
     * two timers never write the clock at once.
     */
    CountDownTimer countDownTimer;
    /**
     * Pointer overlays: shareGuide targets the share button in the result panel, colorGuide holds
     * the pen color picker; both are set to null when dismissed so the null checks mean "not
     * showing".
     */
    Guide shareGuide;
    Guide colorGuide;
    GradientDrawable colorDot;
    /**
     * Last pen color chosen, kept so that going from the eraser (which paints white) back to the
     * pen restores it; the default matches resetDrawTool.
     */
    int penColor = 0xFF171717;
    View contentView;
    /**
     * File name under the public Pictures folder used by save and share; resetDraw sets a fresh
     * one per round so a new drawing does not match the file of a previous one.
     */
    private String imageName;

    public DrawViewDelegate(DrawCore drawCore, IKoomView koomView, FrameLayout layer, IDrawSetsAdapter seatsAdapter,
                            RecyclerView seatList,
                            GroupItemDecoration seatDecoration,
                            GridLayoutManager seatLayoutManager,
                            View boardView) {
        super(koomView, layer, seatsAdapter);
        this.seatList = seatList;
        this.seatDecoration = seatDecoration;
        this.seatLayoutManager = seatLayoutManager;
        this.boardView = boardView;
        this.drawCore = drawCore;
        titleText = new SpannableStringBuilder();
        // The space is a placeholder character that the ImageSpan draws over; the span covers
        // exactly that one character because the builder has length 1 here.
        titleText.append(" ");
        titleText.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.kroom_draw_icon_topic_left, DynamicDrawableSpan.ALIGN_BASELINE), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.append(" ");
        titleText.append(HSingApplication.getResString(R.string.mood_draw));
        titleText.append(" ");
        // The closing image goes in its own one-character string so its span covers only that
        // character once appended to the end of the title.
        SpannableString end = SpannableString.valueOf(" ");
        end.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.kroom_draw_icon_topic_right, DynamicDrawableSpan.ALIGN_BASELINE), 0, end.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.append(end);
        goldIconSpan = SpannableString.valueOf(" ");
        // Both goldIconSpan and end hold a single space, so the span covers the whole
        // one-character string.
        goldIconSpan.setSpan(new ImageSpan(HSingApplication.getInstance(), R.drawable.kroom_draw_gold_41, DynamicDrawableSpan.ALIGN_BOTTOM), 0, end.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void show() {
        // Inflates only once per lifetime of contentView; destroy sets it back to null, so a later
        // show builds a fresh layout.
        if (contentView == null) {
            // Inflated against layout without attaching so the parent's layout params apply, then
            // added explicitly a few lines down.
            contentView = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.kroom_game_draw, layout, false);
            // Binding must come before any field access below, since every @BindView field is null
            // until this call.
            ButterKnife.bind(this, contentView);
            ffNoStart.setHeightRatio(0.5f);
            layout.addView(contentView);
            tvRefresh.setOnClickListener(this);
            tvAddTopic.setOnClickListener(this);
            tvDrawOpen.setOnClickListener(this);
            tvInvite.setOnClickListener(this);
            ivClose.setOnClickListener(this);
            llSeleceColor.setOnClickListener(this);
            ivPen.setOnClickListener(this);
            ivEraser.setOnClickListener(this);
            ivDrawClear.setOnClickListener(this);
            ivDrawSave.setOnClickListener(this);
            tvDrawAddTopic.setOnClickListener(this);
            ivDrawShare.setOnClickListener(this);
            tvTitle.setText(titleText);
            tvAddTopic.setText(HSingApplication.getResString(R.string.kroom_draw_contributing_topics));
            tvDrawAddTopic.setText(HSingApplication.getResString(R.string.kroom_draw_contributing_topics));
            SpannableStringBuilder descBuilder = new SpannableStringBuilder();
            // Description text with the warning string appended in a highlight color, so the
            // warning stands out at the end of the paragraph.
            descBuilder = SpannableStringBuilder.valueOf(HSingApplication.getResString(R.string.kroom_draw_desc));
            SpannableString separator = SpannableString.valueOf(" ");
            SpannableString warn = SpannableString.valueOf(HSingApplication.getResString(R.string.kroom_draw_warn));
            warn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(HSingApplication.getInstance(), R.color.color_01d6d7)), 0, warn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            descBuilder.append(warn);
            tvDraweDesc.setText(descBuilder);
            tvDrawOpen.setText(HSingApplication.getResString(R.string.start_game));
            tvInvite.setText(HSingApplication.getResString(R.string.kroom_draw_invite));
            // Both the word-choice panel and the drawing panel use the same height-to-width ratio,
            // so switching between them does not shift the layout.
            ffSelectTopic.setHeightRatio(0.7285715f);
            ffStart.setHeightRatio(0.7285715f);
            // The canvas view is sized to Draw's declared canvas width and height rather than
            // filling its parent.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) drawView.getLayoutParams();
            params.width = Draw.canvasWidth;
            params.height = Draw.canvasHeight;
            drawView.setLayoutParams(params);
            tvSelectTopic.setText(HSingApplication.getResString(R.string.kroom_draw_select_words));
            // Word choices are laid out two per row.
            recyTopic.setLayoutManager(new GridLayoutManager(recyTopic.getContext(), 2));
            recyTopic.setAdapter(wordsAdapter = new DrawWordsAdapter());
            wordsAdapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                    drawCore.selectQuestion(wordsAdapter.getItem(position).name, wordsAdapter.getItem(position).id);
                }
            });
            recyGuess.setAdapter(guessAdapter = new GuessUserAdapter());
            LinearLayoutManager layoutManager = new LinearLayoutManager(recyGuess.getContext());
            // Stacking from the end keeps the newest messages pinned to the bottom of the list.
            layoutManager.setStackFromEnd(true);
            recyGuess.setLayoutManager(layoutManager);
            // The board starts read-only; only showGuessResult turns on drawing, and only for the
            // local drawer.
            drawView.setSelfDraw(false);
            drawView.setEnabled(false);
        }
    }

    @Override
    public void destroy() {
        // Undoes the round layout set by resetDraw: 10dp side padding, the seat decoration
        // attached again, 4 columns and seat type 4, then drops contentView and stops the clock.
        layout.removeView(contentView);
        boardView.setBackgroundResource(0);
        seatList.setPadding(ViewUtil.dpToPxApp(10f), 0, ViewUtil.dpToPxApp(10f), 0);
        seatDecoration.attachTo(seatList);
        adapter.destroy();
        seatLayoutManager.setSpanCount(4);
        ((KroomSeatsAdapter) seatList.getAdapter()).setSeatType(4);
        contentView = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void clearCanvas() {
        // Only asks the canvas view to redraw; postInvalidate may be called from a thread other
        // than the UI thread.
        drawView.postInvalidate();
    }

    @Override
    public void setTool(int tool) {
        // Tool values 0 and 3 return the board to idle; every other value is ignored here.
        if (tool == 0 || tool == 3) {
            resetToIdle();
        }
    }

    public void setPenColor(int color) {
        // The swatch drawable is made once at 12dp square and reused, with only its fill color
        // changed on later calls.
        if (colorDot == null) {
            colorDot = new GradientDrawable();
            colorDot.setShape(GradientDrawable.OVAL);
            colorDot.setSize(ViewUtil.dpToPxApp(12f), ViewUtil.dpToPxApp(12f));
        }
        colorDot.setColor(color);
        ivSelectColor.setBackground(colorDot);
        // Stores the color before applying it so a later pen tap after the eraser restores this
        // value.
        penColor = color;
        drawView.setDrawColor(color);
        // Picking a color closes the picker overlay, whose dismiss listener swaps the pen icon
        // back in.
        if (colorGuide != null) {
            colorGuide.dismiss();
            colorGuide = null;
        }
    }

    /**
     * Returns the board to the pre-game state: idle panel and title, 4-column seat grid, emptied
     * lists, blank read-only canvas, default pen, hidden clock, no guides and no running timer.
     */
    public void resetToIdle() {
        this.imageName = "";
        tvTitle.setText(titleText);
        ffNoStart.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        ffSelectTopic.setVisibility(View.GONE);
        llUserSelectWord.setVisibility(View.GONE);
        ffStart.setVisibility(View.GONE);
        // Same seat-grid restore as destroy, so idle and destroyed boards leave the room seats
        // looking the same.
        boardView.setBackgroundResource(0);
        seatList.setPadding(ViewUtil.dpToPxApp(10f), 0, ViewUtil.dpToPxApp(10f), 0);
        seatDecoration.attachTo(seatList);
        adapter.destroy();
        seatLayoutManager.setSpanCount(4);
        ((KroomSeatsAdapter) seatList.getAdapter()).setSeatType(4);
        guessAdapter.clear();
        wordsAdapter.clear();
        resetDrawTool();
        drawView.clearCanvas();
        drawView.setEnabled(false);
        drawView.setSelfDraw(false);
        llClock.setVisibility(View.GONE);
        lavClock.cancelAnimation();
        lavClock.setImageResource(R.drawable.kroom_draw_clock);
        ivClose.setImageResource(R.drawable.kroom_draw_close_white);
        // Refreshes the start button and close icon for the local user's role, since idle is where
        // that button is shown.
        KRoomUserInfo user = KRoomCore.getInstance().getSelfUser();
        if (user != null) {
            setRole(user.getRole());
        }
        ffDrawEvaluate.setVisibility(View.GONE);
        if (shareGuide != null) {
            shareGuide.dismiss();
            shareGuide = null;
        }
        if (colorGuide != null) {
            colorGuide.dismiss();
            colorGuide = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Puts drawing back to pen mode with the smallest size and the default near-black color, and
     * marks the pen icon selected.
     */
    private void resetDrawTool() {
        setPenColor(0xFF171717);
        drawView.setDrawAction(0);
        drawView.setDrawSize(DrawPointInfo.minPenSize);
        ivPen.setSelected(true);
        ivDrawClear.setSelected(false);
    }

    private void showShareGuide() {
        // Waits for the next pre-draw pass so the share button has a measured size before the
        // guide is anchored to it; the listener removes itself first so it runs only once.
        ivDrawShare.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ivDrawShare.getViewTreeObserver().removeOnPreDrawListener(this);
                try {
                    // A width of 0 means the button is not laid out yet, and then no guide is
                    // built at all.
                    if (ivDrawShare.getWidth() > 0) {
                        GuideBuilder builder = new GuideBuilder();
                        builder.setTargetView(ivDrawShare).setAlpha(0).addComponent(new ShareComponent(DrawViewDelegate.this)).setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onShown() {

                            }

                            @Override
                            public void onDismiss() {
                                shareGuide = null;
                            }
                        });
                        builder.setOverlayTarget(true);
                        // Any earlier share guide is dismissed before it is replaced, so only one
                        // can be on screen.
                        if (shareGuide != null) {
                            shareGuide.dismiss();
                            shareGuide = null;
                        }
                        builder.setAutoDismiss(true);
                        shareGuide = builder.createGuide();
                        shareGuide.setShouldCheckLocInWindow(true);
                        // only shown while the result panel of game type 3 is visible
                        if (view != null && view.isActive() && KRoomCore.getInstance().isOnMic() && drawCore.gameType == 3 && drawResultAction.getVisibility() == View.VISIBLE) {
                            shareGuide.show(view.getActivity());
                        } else {
                            shareGuide.dismiss();
                            shareGuide = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false cancels the current draw pass.
                return false;
            }
        });

    }

    /**
     * Asks the room view to share the room and then closes the share guide that points at the
     * share button.
     */
    public void invite() {
        view.shareRoom();
        if (shareGuide != null) {
            shareGuide.dismiss();
            shareGuide = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDrawClear:
                // Clears the drawing through the canvas view's own reset, while the tool stays as
                // it was.
                drawView.reset();
                break;
            case R.id.ivEraser:
                ivPen.setSelected(false);
                ivEraser.setSelected(true);
                ivDrawClear.setSelected(false);
                // The eraser is draw action 1 painting white at the largest pen size, so it covers
                // strokes on the white board.
                drawView.setDrawAction(1);
                drawView.setDrawSize(DrawPointInfo.maxPenSize);
                drawView.setDrawColor(0xFFFFFFFF);
                break;
            // Swaps the pen icon for the color swatch, returns to pen mode with the remembered
            // color, then on the next pre-draw anchors a color picker overlay to the swatch.
            case R.id.ivPen:
                llSeleceColor.setVisibility(View.VISIBLE);
                drawView.setDrawAction(0);
                drawView.setDrawSize(DrawPointInfo.minPenSize);
                drawView.setDrawColor(penColor);
                ivPen.setSelected(true);
                ivEraser.setSelected(false);
                ivDrawClear.setSelected(false);
                ivPen.setVisibility(View.GONE);
                llSeleceColor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        llSeleceColor.getViewTreeObserver().removeOnPreDrawListener(this);
                        GuideBuilder builder = new GuideBuilder();
                        builder.setTargetView(llSeleceColor).setAlpha(0).setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onShown() {

                            }

                            @Override
                            public void onDismiss() {
                                // When the picker closes the swatch is hidden and the pen icon
                                // comes back, undoing the swap made on tap.
                                ivPen.setVisibility(View.VISIBLE);
                                llSeleceColor.setVisibility(View.GONE);
                                colorGuide = null;
                            }
                        });
                        // The picker is given the current pen color, taken when the overlay is
                        // built.
                        builder.addComponent(new SelectColorComponent(DrawViewDelegate.this, penColor));
                        builder.setAutoDismiss(true);
                        colorGuide = builder.createGuide();
                        colorGuide.show(view.getActivity());
                        return false;
                    }
                });
                break;
            case R.id.ivClose:
                view.openHistory();
                break;
            case R.id.tvInvite:
                ReportUtil.reportClick(256);
                invite();
                break;
            case R.id.tvDrawOpen:
                KRoomUserInfo user = KRoomCore.getInstance().getSelfUser();
                // A user who canHandle starts the round; anyone else not on the mic asks to join
                // it with their own uid; a seated user without that right gets no action.
                if (user != null && user.canHandle()) {
                    drawCore.startGuessGame();
                } else if (!KRoomCore.getInstance().isOnMic()) {
                    ReportUtil.reportClick(255);
                    KRoomJNI.joinMic(HSingApplication.getInstance().getUid(), -1, 0);
                }
                break;
            case R.id.tvAddTopic:
            case R.id.tvDrawAddTopic:
                KRoomPresenter.getInstance().showDrawGameTitleDialog();
                break;
            case R.id.tvRefresh:
                ReportUtil.reportClick(260);
                drawCore.changeQuestion();
                break;
            case R.id.ivDrawSave:
                ReportUtil.reportClick(265);
                KRoomUserInfo info = drawCore.currentUserInfo();
                // The saved artwork path is the public Pictures folder plus imageName, the same
                // path that share checks.
                File savePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + imageName);
                // If the file is missing and the drawer is known, the artwork task renders the
                // drawer's name, avatar and the captured canvas on the short thread pool; if the
                // file already exists only the success toast is shown; otherwise nothing happens.
                if (info != null && !savePath.exists()) {
                    new ArtworkAsyncTask(info.getName(), info.getPropers().getAvatar(), drawView.captureBitmap(), imageName).executeOnExecutor(ThreadPool.getInstance().getShortPool());
                } else if (savePath.exists()) {
                    RCToast.show(HSingApplication.getInstance(), R.string.save_artwork_success);
                }
                break;
            case R.id.ivDrawShare:
                ReportUtil.reportClick(266);
                KRoomUserInfo drawer = drawCore.currentUserInfo();
                File savein = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + imageName);
                // Same check as save; the extra true argument is passed for sharing, and an
                // existing file goes straight to the share dialog by its path.
                if (drawer != null && !savein.exists()) {
                    new ArtworkAsyncTask(drawer.getName(), drawer.getPropers().getAvatar(), drawView.captureBitmap(), imageName, true).executeOnExecutor(ThreadPool.getInstance().getShortPool());
                } else if (savein.exists()) {
                    KRoomPresenter.getInstance().showWorksShare(savein.getAbsolutePath());
                }
                break;
        }
    }

    @Override
    public void showMessages(List<MsgItem> messageList) {
        // The whole message list is handed to the adapter on each call rather than appended.
        guessAdapter.setData(messageList);
    }

    /**
     * Applies the in-round layout: hides the idle and drawing panels, takes a new file name, gives
     * the board its white background and packs the seats into 8 compact columns with no
     * decoration.
     */
    @Override
    public void resetDraw() {
        adapter.setSeatState(0, 0);
        ffSelectTopic.setVisibility(View.INVISIBLE);
        llUserSelectWord.setVisibility(View.INVISIBLE);
        // The name is currentTimeMillis followed by .jpg, unique per round so save and share check
        // a file for this drawing only.
        imageName = System.currentTimeMillis() + ".jpg";
        ffNoStart.setVisibility(View.GONE);
        ffStart.setVisibility(View.GONE);
        boardView.setBackgroundResource(R.drawable.kroom_draw_shape_bg_white_p8_r7);
        seatDecoration.attachTo(null);
        adapter.reset();
        // The 18dp sides and 7dp top padding fit the 8-column row; resetToIdle puts back 10dp
        // sides.
        seatList.setPadding(ViewUtil.dpToPxApp(18f), ViewUtil.dpToPxApp(7f), ViewUtil.dpToPxApp(18f), 0);
        ((KroomSeatsAdapter) seatList.getAdapter()).setSeatType(8);
        seatLayoutManager.setSpanCount(8);
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    public void showDraw(Draw draw) {
        // Tools are reset before the received drawing is applied, so the pen returns to its
        // defaults.
        resetDrawTool();
        drawView.setDraw(draw);
    }

    @Override
    public void setRole(int role) {
        // Roles 200 and 500 always get the start-game button and the close icon; other roles hide
        // the close icon and follow their seat state.
        if (role == 200 || role == 500) {
            tvDrawOpen.setText(HSingApplication.getResString(R.string.start_game));
            tvDrawOpen.setBackgroundResource(R.drawable.shape_orange_btn_63px_normal);
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
            setInSeat(KRoomCore.getInstance().isOnMic());
        }
    }

    @Override
    public void setInSeat(boolean isInSeat) {
        // Three cases in order: a user who canHandle gets the start button, a seated user sees a
        // grey waiting label, anyone else sees a yellow join label.
        KRoomUserInfo user = KRoomCore.getInstance().getSelfUser();
        if (user != null && user.canHandle()) {
            tvDrawOpen.setText(HSingApplication.getResString(R.string.start_game));
            tvDrawOpen.setBackgroundResource(R.drawable.shape_orange_btn_63px_normal);
            ivClose.setVisibility(View.VISIBLE);
        } else if (isInSeat) {
            tvDrawOpen.setText(HSingApplication.getResString(R.string.waiting_to_start));
            tvDrawOpen.setBackgroundResource(R.drawable.shape_bg_grayb_r30);
        } else {
            tvDrawOpen.setText(HSingApplication.getResString(R.string.join_game));
            tvDrawOpen.setBackgroundResource(R.drawable.shape_bg_yellow_r30);
        }
    }

    /**
     * Main round-state switch: state 0 is choosing a word, states 1 and 2 are drawing, state 3 is
     * the result; other values only update the seat state.
     */
    @Override
    public void showGuessResult(int uid, int state, int countdown, String nick, String score, String word) {
        Logger.d("DrawViewDelegate onGuessAuthorState uid=%s, state=%s, countDown=%s, nick=%s, bingoNum=%s,answer=%s", uid, state, countdown, nick, score, word);
        // Span count 8 marks that resetDraw has already run, so a callback that arrives first
        // still gets the round layout.
        if (seatLayoutManager.getSpanCount() != 8) {
            resetDraw();
        }
        adapter.setSeatState(uid, state);
        if (state == 0) {
            // A new round makes every gift button usable again, undoing the dimming done when a
            // gift was sent.
            for (int i = 0; i < drawFace.getChildCount(); i++) {
                drawFace.getChildAt(i).setEnabled(true);
                drawFace.getChildAt(i).setAlpha(1f);
            }
            if (shareGuide != null) {
                shareGuide.dismiss();
                shareGuide = null;
            }
            if (colorGuide != null) {
                colorGuide.dismiss();
                colorGuide = null;
            }
            if (lavClock.isAnimating()) {
                lavClock.cancelAnimation();
            }
            ffDrawEvaluate.setVisibility(View.GONE);
            lavClock.setImageResource(R.drawable.kroom_draw_clock);
            drawView.clearCanvas();
            tvTitle.setVisibility(View.GONE);
            ffStart.setVisibility(View.GONE);
            ffNoStart.setVisibility(View.GONE);
            ffSelectTopic.setVisibility(View.INVISIBLE);
            tvDrawWordsAndTip.setVisibility(View.INVISIBLE);
            tvDrawWordsAndTip.setText("");
            drawResultAction.setVisibility(View.GONE);
            guessAdapter.clear();
            // Non-drawers see who is picking a word and a read-only board, while the drawer gets
            // the word panel and can draw.
            if (HSingApplication.getInstance().getUid() != uid) {
                ivClose.setImageResource(R.drawable.kroom_draw_close_white);
                drawView.setEnabled(false);
                drawView.setSelfDraw(false);
                selectWordsDesc.setText("");
                llUserSelectWord.setVisibility(View.VISIBLE);
                KRoomUserInfo[] list = KRoomCore.getInstance().getMicUsers();
                for (int i = 0; i < list.length; i++) {
                    KRoomUserInfo item = list[i];
                    if (item != null && item.getUid() == uid) {
                        // The shown seat number is the array index plus one, so the user at index
                        // 2 is shown as seat 3.
                        selectWordsDesc.setText(Utils.formatNonNull(HSingApplication.getResString(R.string.kroom_draw_num_select_words), String.valueOf(i + 1)));
                        KRoomUserInfo.PropersBean second = item.getPropers();
                        if (second != null) {
                            ImageLoader.getInstance().displayImage(second.getAvatar(), ivUserAvatar);
                        }
                        break;
                    }
                }
            } else {
                drawView.setSelfDraw(true);
                drawView.setEnabled(true);
                ffSelectTopic.setVisibility(View.VISIBLE);
                llUserSelectWord.setVisibility(View.INVISIBLE);
                ivClose.setImageResource(R.drawable.kroom_draw_close_gray);
            }
            llClock.setVisibility(View.VISIBLE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            tvClock.setText(String.valueOf(countdown));
            // With a countdown of 0 or less no timer starts, and the clock stays at the number
            // just written.
            if (countdown > 0) {
                // The countdown is given in seconds and the timer takes milliseconds. A countdown
                // of 60 gives 60000 ms with a tick every 1000 ms, and onTick shows millisUntilFinished / 1000
                // truncated, so 59999 ms reads as 59.
                countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvClock.setText(String.valueOf(millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                countDownTimer.start();
            }
        } else if (state == 1 || state == 2) {
            if (shareGuide != null) {
                shareGuide.dismiss();
                shareGuide = null;
            }
            // Runs only when entering the drawing phase, so a state 1 followed by state 2 does not
            // clear messages or restart the clock.
            if (ffStart.getVisibility() != View.VISIBLE) {
                for (int i = 0; i < drawFace.getChildCount(); i++) {
                    drawFace.getChildAt(i).setEnabled(true);
                    drawFace.getChildAt(i).setAlpha(1f);
                }
                ffDrawEvaluate.setVisibility(View.GONE);
                guessAdapter.clear();
                tvDrawResultDesc.setVisibility(View.GONE);
                if (HSingApplication.getInstance().getUid() == uid) {
                    drawView.setSelfDraw(true);
                    drawView.setEnabled(true);
                } else {
                    drawView.setSelfDraw(false);
                    drawView.setEnabled(false);
                }
                ffStart.setVisibility(View.VISIBLE);
                ffSelectTopic.setVisibility(View.GONE);
                ffNoStart.setVisibility(View.GONE);
                llClock.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                ivClose.setImageResource(R.drawable.kroom_draw_close_gray);
                if (lavClock.isAnimating()) {
                    lavClock.cancelAnimation();
                }
                lavClock.setImageResource(R.drawable.kroom_draw_clock);
                // The drawer sees the drawing tools; everyone else sees the gift buttons and the
                // add-topic button.
                if (HSingApplication.getInstance().getUid() == uid) {
                    llDrawTool.setVisibility(View.VISIBLE);
                    drawFace.setVisibility(View.GONE);
                    tvDrawAddTopic.setVisibility(View.GONE);
                } else {
                    llDrawTool.setVisibility(View.GONE);
                    drawFace.setVisibility(View.VISIBLE);
                    tvDrawAddTopic.setVisibility(View.VISIBLE);
                }

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                tvClock.setText(String.valueOf(countdown));
                if (countdown > 0) {
                    countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvClock.setText(String.valueOf(millisUntilFinished / 1000));
                            // Within the last 10 seconds the alarm animation starts; the
                            // isAnimating check stops it from being restarted on every tick, so a
                            // 30 second countdown starts it once, on the first tick at or below
                            // 10000 ms.
                            if (millisUntilFinished <= 10 * 1000 && !lavClock.isAnimating()) {
                                lavClock.setAnimation("lottie/kroom_draw/alarm_clock/alarm_clock.json");
                                lavClock.playAnimation();
                            }
                        }

                        @Override
                        public void onFinish() {
                            tvClock.setText("0");
                        }
                    };
                    countDownTimer.start();
                }
            }
        } else if (state == 3) {
            // Result phase: stops the clock and any animation, shows the save and share actions,
            // the score line and the answer, and locks the board.
            ffDrawEvaluate.setVisibility(View.GONE);
            if (colorGuide != null) {
                colorGuide.dismiss();
                colorGuide = null;
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (lavClock.isAnimating()) {
                lavClock.cancelAnimation();
            }
            lavClock.setImageResource(R.drawable.kroom_draw_clock);
            llClock.setVisibility(View.VISIBLE);
            drawResultAction.setVisibility(View.VISIBLE);
            // Only the drawer had the tool row showing, so only the drawer hides it here.
            if (HSingApplication.getInstance().getUid() == uid) {
                llDrawTool.setVisibility(View.GONE);
            }
            // When countdown is 0 or less no new timer starts and the clock text is left as it
            // was.
            if (countdown > 0) {
                tvClock.setText(String.valueOf(countdown));
                countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvClock.setText(String.valueOf(millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        tvClock.setText("0");
                    }
                };
                countDownTimer.start();
            }
            tvDrawResultDesc.setVisibility(View.VISIBLE);
            // The result line is filled from the nick and score strings received with this state.
            Delegate.setDrawResultText(tvDrawResultDesc, nick, score);
            tvDrawWordsAndTip.setVisibility(View.GONE);
            tvDrawWordsAndTip.setText("");
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(Utils.formatNonNull(HSingApplication.getResString(R.string.answer_is_s), word));
            drawView.setEnabled(false);
            drawView.setSelfDraw(false);
            // Queues the share pointer; it appears only if the checks in showShareGuide pass when
            // the button is drawn.
            showShareGuide();
        }
    }

    @Override
    public void showGuessOptions(int uid, List<GuessQuestionInfo> questions, boolean isFirstRefresh, int refershPrice) {
        // Every client receives the word list, but only the drawer's refresh label is updated
        // below.
        wordsAdapter.setData(questions);
        if (uid == HSingApplication.getInstance().getUid()) {
            // The label is priced when this is the first refresh or the daily-free flag is off;
            // for example with price 10 it reads the change-words text followed by (coin 10).
            // Otherwise it reads the change-words text with the free-today note.
            boolean firstFreeToday = LoginedSPUtil.getInstance().isDrawChangeTopicToday();
            if (isFirstRefresh || !firstFreeToday) {
                SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(HSingApplication.getResString(R.string.kroom_draw_change_batch));
                ssb.append("(");
                ssb.append(goldIconSpan).append(String.valueOf(refershPrice)).append(")");
                tvRefresh.setText(ssb);
                // When the priced label is shown while the daily flag is still set, the flag is
                // cleared through the preference helper.
                if (firstFreeToday) {
                    LoginedSPUtil.getInstance().setDrawChangeTopicShown(false);
                }
            } else {
                tvRefresh.setText(Utils.formatNonNull("%s(%s)", HSingApplication.getResString(R.string.kroom_draw_change_batch), HSingApplication.getResString(R.string.kroom_draw_free_first_time_today)));
            }
        }
    }

    @Override
    public void showGuessQuestion(int uid, GuessQuestionInfo guessQuestionInfo) {
        Logger.d("DrawViewDelegate onSelectQuestion uid=%s, question=%s", uid, JsonParser.toJson(guessQuestionInfo));
        // Only the drawer sees the chosen word; a null question leaves the drawer's label as it
        // was, while others always have the label hidden.
        if (uid == HSingApplication.getInstance().getUid()) {
            if (guessQuestionInfo != null) {
                tvDrawWordsAndTip.setText(guessQuestionInfo.name);
                tvDrawWordsAndTip.setVisibility(View.VISIBLE);
            }
        } else {
            tvDrawWordsAndTip.setVisibility(View.GONE);
        }

    }

    @Override
    public void showTopic(String gameId) {
        // The game has ended: its results are shown, then the board goes back to idle.
        view.onGameResultReceived(gameId);
        resetToIdle();
    }

    @Override
    public void updateGuessers(SparseArray<KGuessUserInfo> seats) {
        adapter.setGuessUsers(seats);
        KGuessUserInfo user = seats.get(HSingApplication.getInstance().getUid());
        if (user != null && user.status != 3
                && drawCore.drawerUid != HSingApplication.getInstance().getUid()
                && (drawCore.gameType == 1 || drawCore.gameType == 2)) {
            view.setInputMode(2);
        } else {
            view.setInputMode(0);
        }
    }

    @Override
    public void showGifts(List<DrawGiftItem> gifts, List<Integer> disabledItems) {
        // drawFace is null until show has bound the layout, and then the call does nothing.
        if (drawFace != null) {
            // The gift row is rebuilt from scratch on each call, one inflated item per gift in
            // list order.
            drawFace.removeAllViews();
            for (int pos = 0; pos < gifts.size(); pos++) {
                View newGiftLayout = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.view_game_draw_gift, drawFace, false);
                drawFace.addView(newGiftLayout);
                DrawGiftItem item = gifts.get(pos);
                ImageView ivDrawLike = newGiftLayout.findViewById(R.id.ivDrawLike);
                TextView tvDrawLike = newGiftLayout.findViewById(R.id.tvDrawLike);
                ImageLoader.getInstance().displayImage(item.getUrl(), ivDrawLike);
                // A start drawable of 0 means the price has no icon; beans and coins each get
                // their own icon.
                int left = 0;
                if (item.isBean()) {
                    left = R.drawable.gift_bean_s;
                } else if (item.isCoin()) {
                    left = R.drawable.kroom_draw_gold;
                }
                tvDrawLike.setText("" + item.getPrice());
                // A price of 0 hides the label, so free gifts show only their image.
                tvDrawLike.setVisibility(item.getPrice() != 0 ? View.VISIBLE : View.GONE);
                tvDrawLike.setCompoundDrawablesRelativeWithIntrinsicBounds(left, 0, 0, 0);
                // Gifts listed as disabled are shown at 0.3 alpha and cannot be tapped.
                if (disabledItems.contains(item.getGid())) {
                    newGiftLayout.setEnabled(false);
                    newGiftLayout.setAlpha(0.3f);
                }
                newGiftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gift ids 1, 2 and 3 each report their own click code; other ids report
                        // nothing but are still sent.
                        switch (item.getGid()) {
                            case 1:
                                ReportUtil.reportClick(258);
                                break;
                            case 2:
                                ReportUtil.reportClick(257);
                                break;
                            case 3:
                                ReportUtil.reportClick(259);
                                break;
                            default:
                                break;
                        }
                        // The button dims and disables itself before sending so one tap sends the
                        // gift once; the next state 0 or drawing phase enables it again.
                        newGiftLayout.setEnabled(false);
                        newGiftLayout.setAlpha(0.3f);
                        drawCore.sendGift(item);
                    }
                });
            }
        }
    }

    @Override
    public void showDrawer(int draw_round, int gid, KRoomUserInfo userInfo, String word) {
        // The local drawer with a nonzero round and a non-empty word gets the word as a tip; any
        // other case plays the gift animation with the gift id and sender in the evaluation view.
        if (userInfo != null && userInfo.getUid() == HSingApplication.getInstance().getUid() && draw_round != 0 && !TextUtils.isEmpty(word)) {
            view.showTip(word);
        } else {
            if (ffDrawEvaluate != null) {
                ffDrawEvaluate.setVisibility(View.VISIBLE);
                ffDrawEvaluate.enqueueGift(new DrawGiftItem(gid), userInfo);
            }
        }
    }

    @Override
    public void showWord(int uid, String word) {
        // The drawer's own word is set by showGuessQuestion, so this path writes the word only for
        // other users.
        if (uid != HSingApplication.getInstance().getUid()) {
            tvDrawWordsAndTip.setVisibility(View.VISIBLE);
            tvDrawWordsAndTip.setText(word);
        }
    }
}
