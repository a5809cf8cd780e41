package com.km.kroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.ui.activity.KRoomWrapperActivity;
import com.km.kroom.ui.view.draw.DrawView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.FileUtil;
import com.sq.utils.buffer.Pack;
import com.yinlang.app.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServerRule;
import standin.nativelib.Accounts;
import standin.nativelib.DrawGame;
import standin.nativelib.RoomServer;

/** Draw and guess in a voice room: a round as the drawer, and one as a guesser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KRoomDrawTest {

    @Rule
    public ApiServerRule api = new ApiServerRule();

    private int me;
    private int other;
    private int rid;
    private final List<ActivityController<KRoomWrapperActivity>> screens = new ArrayList<>();

    @Before
    public void signIn() throws InterruptedException {
        // a fresh process, whose login fetches the draw-gift pack of the store's gifts: its own preferences, no download running
        com.quavovo.hsing.activity.AccountLoginActivityTest.freshProcess();
        com.quavovo.hsing.utils.net.Downloader.getInstance().cancelAll();
        api.store().gifts.add(Map.of("id", 1, "name", "Flower", "price", 0, "currency", "bean"));
        api.store().gifts.add(Map.of("id", 3, "name", "Crown", "price", 100, "currency", "coin"));
        me = KRoomJobsTest.signIn("8613800000071");
        other = Accounts.register("8613800000072", "pw");
    }

    @After
    public void leave() throws InterruptedException {
        KRoomJobsTest.leaveAll(screens);
    }

    /** A room of owner's with this user seated on seat mine and the other user on the other of seats 0 and 1. */
    private KRoomWrapperActivity enter(int owner, String littleGame, int mine) throws Exception {
        rid = api.store().newRoom(owner, "Draw");
        RoomServer.room(rid).propers.put("little_game_type", littleGame);
        RoomServer.join(other, "Other", "", rid, "", "{}");
        RoomServer.joinMic(other, 1 - mine);
        KRoomWrapperActivity a = KRoomJobsTest.open(rid, screens);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isInRoom());
        RoomServer.joinMic(me, mine);
        KRoomJobsTest.await(() -> KRoomCore.getInstance().isOnMic());
        return a;
    }

    /** Enters another user's draw room as a guesser; that user starts a round and draws "apple". */
    private KRoomWrapperActivity guessApple() throws Exception {
        KRoomWrapperActivity a = enter(other, "2", 1);
        KRoomJobsTest.await(() -> shows(a, R.id.tvDrawOpen));
        DrawGame.start(other);
        DrawGame.select(other, "apple", 1);
        return a;
    }

    private static boolean shows(KRoomWrapperActivity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    private static String text(KRoomWrapperActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Puts the screen in the system's task list, which ActivityUtil.getTopActivity reads (Robolectric keeps none). */
    private static void onTop(KRoomWrapperActivity a) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = a.getComponentName();
        shadowOf(a.getSystemService(android.app.ActivityManager.class)).setTasks(java.util.Collections.singletonList(task));
    }

    /** The drawer picks the first of the words offered, and the board opens with it. */
    private static String pickFirstWord(KRoomWrapperActivity a) throws InterruptedException {
        RecyclerView words = a.findViewById(R.id.recyTopic);
        KRoomJobsTest.await(() -> words.getAdapter().getItemCount() == 4 && shows(a, R.id.ffSelectTopic));
        words.measure(0, 0);
        words.layout(0, 0, 1000, 1000);
        String word = DrawGame.BANK.get(0)[1].toString();
        words.findViewHolderForAdapterPosition(0).itemView.performClick();
        KRoomJobsTest.await(() -> shows(a, R.id.llDrawTool) && word.equals(text(a, R.id.tvDrawWordsAndTip)));
        return word;
    }

    /**
     * The owner turns the room to draw and guess in the mode popup, starts, is given the pen (seat
     * 0), picks the first word offered, draws (the strokes reach the room server), and when the
     * guesser has it saves the picture.
     */
    @Test
    public void theDrawerPicksAWordDrawsAndSavesTheArtwork() throws Exception {
        KRoomWrapperActivity a = enter(me, "0", 0);
        KRoomJobsTest.await(() -> a.findViewById(R.id.iv_room_mood) != null);
        a.findViewById(R.id.iv_room_mood).performClick();
        PopupWindow mode = shadowOf(HSingApplication.getInstance()).getLatestPopupWindow();
        mode.getContentView().findViewById(R.id.iv_mood_draw).performClick();
        mode.getContentView().findViewById(R.id.tv_confirm_change).performClick();
        KRoomJobsTest.await(() -> shows(a, R.id.tvDrawOpen));
        assertEquals("2", RoomServer.room(rid).propers.optString("little_game_type"));

        a.findViewById(R.id.tvDrawOpen).performClick(); // seat 0 draws first
        String word = pickFirstWord(a);

        DrawView canvas = a.findViewById(R.id.drawView);
        touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        touch(canvas, MotionEvent.ACTION_MOVE, 40, 30);
        touch(canvas, MotionEvent.ACTION_UP, 60, 50);
        KRoomJobsTest.await(() -> RoomServer.room(rid).drawData.size() == 3);

        RoomServer.text(other, word, "0", null);
        KRoomJobsTest.await(() -> shows(a, R.id.drawResultAction));
        a.findViewById(R.id.ivDrawSave).performClick();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        KRoomJobsTest.await(() -> pictures.list() != null && pictures.list().length == 1);
    }

    /**
     * In a draw room, another user draws: this one sees the hint, gets the strokes on its canvas,
     * guesses wrong then right (the guess list shows both), and gives the drawer a gift.
     */
    @Test
    public void aGuesserSeesTheStrokesGuessesAndGiftsTheDrawer() throws Exception {
        KRoomWrapperActivity a = guessApple();
        KRoomJobsTest.await(() -> "5 letters, fruit".equals(text(a, R.id.tvDrawWordsAndTip)));
        assertEquals(a.getString(R.string.answer_input), ((EditText) a.findViewById(R.id.edt_room_input)).getHint().toString());

        DrawView canvas = a.findViewById(R.id.drawView);
        Pack down = new Pack();
        down.putByte((byte) 1);
        down.putFloat(0.05f);
        down.putInt(0xFFFF0000);
        down.putFloat(0.1f);
        down.putFloat(0.1f);
        Pack up = new Pack();
        up.putByte((byte) 3);
        up.putFloat(0.1f);
        up.putFloat(0.1f);
        DrawGame.stroke(other, down.toBytes());
        DrawGame.stroke(other, up.toBytes());
        KRoomJobsTest.await(() -> {
            Bitmap shown = canvas.captureBitmap();
            return shown.getPixel((int) (shown.getWidth() * 0.1f), (int) (shown.getHeight() * 0.1f)) == 0xFFFF0000;
        });

        RecyclerView guesses = a.findViewById(R.id.recyGuess);
        for (String guess : new String[]{"pear", "apple"}) {
            ((EditText) a.findViewById(R.id.edt_room_input)).setText(guess);
            a.findViewById(R.id.iv_send_text).performClick();
        }
        KRoomJobsTest.await(() -> guesses.getAdapter().getItemCount() == 2);
        KRoomJobsTest.await(() -> shows(a, R.id.drawResultAction));

        LinearLayout gifts = a.findViewById(R.id.drawFace);
        KRoomJobsTest.await(() -> gifts.getChildCount() == 2); // the store's gifts
        onTop(a);
        gifts.getChildAt(0).performClick();
        KRoomJobsTest.await(() -> ((LottieAnimationView) a.findViewById(R.id.lavEvaluate)).getComposition() != null); // played on the board
        assertTrue(!gifts.getChildAt(0).isEnabled());
    }

    /** The room minimized and opened again twice while a word is drawn: its clock shows the round's seconds left, counted once from the round's start. */
    @Test
    public void aRoomOpenedAgainTwiceInARoundShowsTheRoundsSecondsLeft() throws Exception {
        KRoomWrapperActivity a = guessApple();
        KRoomJobsTest.await(() -> text(a, R.id.tvClock).matches("60|59")); // 59 at the timer's first tick
        KRoomWrapperActivity shown = a;
        for (int i = 0; i < 2; i++) {
            shown.findViewById(R.id.iv_room_exit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.rc_dialog_positive).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            shown = KRoomJobsTest.open(rid, screens);
        }
        KRoomWrapperActivity again = shown;
        KRoomJobsTest.await(() -> shows(again, R.id.ffStart));
        assertEquals(40, Integer.parseInt(text(again, R.id.tvClock)), 1); // 39 once the clock's timer has ticked
    }

    /**
     * This user has the pen and a guesser gives a gift: the board shows the giver with the gift's
     * tip and plays its animation, from the draw-gift pack the app fetched after its login.
     */
    @Test
    public void theDrawerSeesAGiftWithItsGiverAndTip() throws Exception {
        KRoomJobsTest.await(() -> new File(FileUtil.getGiftDir(), "drawGift.txt").exists());
        KRoomWrapperActivity a = enter(other, "2", 0);
        KRoomJobsTest.await(() -> shows(a, R.id.tvDrawOpen));
        DrawGame.start(other); // seat 0, this user, draws
        pickFirstWord(a);
        LottieAnimationView gift = a.findViewById(R.id.lavEvaluate);
        List<String> shown = new ArrayList<>(); // the giver's line on the board as the gift's animation starts
        gift.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (gift.isShown()) shown.add(text(a, R.id.tvEvaluationName));
            }
        });
        DrawGame.gift(other, 3, me);
        KRoomJobsTest.await(() -> !shown.isEmpty());
        assertEquals("Other gave a Crown", shown.get(0));
    }

    /**
     * This user draws a word that a seatless viewer and then the seated guesser, who follows this
     * user, get: when the result has shown its seconds the game ends with its results popup (the
     * players by score, the viewer in the audience, no game id as a tip) and the follow-back
     * dialog for the guesser, whose "Good" follows back.
     */
    @Test
    public void theGameEndsWithItsResults() throws Exception {
        api.store().follows.put(other, new java.util.HashSet<>(List.of(me)));
        KRoomWrapperActivity a = enter(other, "2", 0);
        KRoomJobsTest.await(() -> shows(a, R.id.tvDrawOpen));
        int viewer = Accounts.register("8613800000073", "pw");
        RoomServer.join(viewer, "Viewer", "", rid, "", "{}");
        DrawGame.start(other); // seat 0, this user, draws
        String word = pickFirstWord(a), gameId = RoomServer.room(rid).gameId;
        RoomServer.text(viewer, word, "0", null);
        RoomServer.text(other, word, "0", null);
        KRoomJobsTest.await(() -> shows(a, R.id.drawResultAction));
        onTop(a);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));

        KRoomJobsTest.await(() -> { // 1408 reaches the room screen through the room's event thread
            android.widget.PopupWindow shown = shadowOf(HSingApplication.getInstance()).getLatestPopupWindow();
            return shown != null && shown.getContentView().findViewById(R.id.rv_grade_rank) != null;
        });
        View popup = shadowOf(HSingApplication.getInstance()).getLatestPopupWindow().getContentView();
        RecyclerView ranks = popup.findViewById(R.id.rv_grade_rank);
        KRoomJobsTest.await(() -> ranks.getAdapter().getItemCount() == 2);
        ranks.measure(0, 0);
        ranks.layout(0, 0, 1000, 1000);
        View first = ranks.findViewHolderForAdapterPosition(0).itemView, second = ranks.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Game score 2", ((TextView) first.findViewById(R.id.tv_grade1)).getText().toString()); // one each for the guesser and the viewer
        assertEquals("Other", ((TextView) second.findViewById(R.id.tv_user_name)).getText().toString());
        View audience = ((LinearLayout) popup.findViewById(R.id.ll_ace)).getChildAt(0);
        assertEquals("Viewer", ((TextView) audience.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(!org.robolectric.shadows.ShadowToast.showedToast(gameId));

        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("")).getView();
        dialog.findViewById(R.id.tv_good).performClick();
        KRoomJobsTest.await(() -> api.store().follows.getOrDefault(me, java.util.Set.of()).contains(other));
    }

    /** From the idle draw table, a user sends a word with its tip to the server's word bank, an ampersand and all. */
    @Test
    public void aUserSubmitsAWord() throws Exception {
        KRoomWrapperActivity a = enter(other, "2", 1);
        androidx.fragment.app.DialogFragment dialog = wordForm(a);
        View form = dialog.getView();
        ((EditText) form.findViewById(R.id.edt_title_value)).setText("R & B");
        ((EditText) form.findViewById(R.id.edt_tip_value)).setText("music");
        form.findViewById(R.id.tv_submit).performClick();
        KRoomJobsTest.await(() -> form.findViewById(R.id.ll_upload_success).getVisibility() == View.VISIBLE);
        assertEquals("R & B", DrawGame.BANK.get(DrawGame.BANK.size() - 1)[1]);
    }

    /** The word form closed before the server answers: the late answer finds no form, and the room goes on. */
    @Test
    public void aWordFormClosedBeforeItsAnswerLeavesTheRoomRunning() throws Exception {
        KRoomWrapperActivity a = enter(other, "2", 1);
        androidx.fragment.app.DialogFragment dialog = wordForm(a);
        View form = dialog.getView();
        ((EditText) form.findViewById(R.id.edt_title_value)).setText("thunder");
        ((EditText) form.findViewById(R.id.edt_tip_value)).setText("storm");
        int words = DrawGame.BANK.size();
        form.findViewById(R.id.tv_submit).performClick();
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.dismiss();
        a.getSupportFragmentManager().executePendingTransactions();
        KRoomJobsTest.await(() -> DrawGame.BANK.size() > words && !progress.isShowing());
        assertTrue(!a.isFinishing());
    }

    /** Opens the word form from the idle draw table. */
    private static androidx.fragment.app.DialogFragment wordForm(KRoomWrapperActivity a) throws Exception {
        KRoomJobsTest.await(() -> shows(a, R.id.tvAddTopic));
        a.findViewById(R.id.tvAddTopic).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (androidx.fragment.app.DialogFragment)
                a.getSupportFragmentManager().findFragmentByTag("drawGameTitleUpLoadDialogFragment");
    }
}
