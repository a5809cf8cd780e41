/*
 * Shows the seats of a voice room in a RecyclerView, where each position is locked, empty or held
 * by a user. Binding fills in the avatar, name, charm counter, mic state and role marks for seat
 * type 4, or the simpler type 8 layout. Data comes in through setData, and an optional
 * ISeatAdapter binds extra content before and after the shared binding. The adapter puts its own
 * observer between itself and the RecyclerView, so notifyDataSetChanged usually rebinds the
 * visible holders in place and keeps their animations running. Voice volumes and face animations
 * are applied by walking the attached children and matching each holder's last bound user by uid.
 */
package com.km.kroom.ui.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.km.kroom.KRoomCore;
import com.km.kroom.entity.CharmInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.opensource.svgaplayer.SVGAImageView;
import com.sq.anima.SvgaRes;
import com.sq.view.CenterAlignImageSpan;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.ui.face.FaceManager;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

import io.agora.rtc.IRtcEngineEventHandler;

public class KroomSeatsAdapter extends RecyclerView.Adapter<KroomSeatsAdapter.RadioSeatsViewHolder>
{

  /**
   * Clears the seat adapter only if the caller passes the instance currently set, so an older
   * adapter cannot remove a newer one. Then it rebinds so holders drop their custom items.
   */
  public void removeSeatAdapter(@NonNull ISeatAdapter seatAdapter)
  {
    if(seatAdapter == this.seatAdapter) {
      this.seatAdapter = null;
      notifyDataSetChanged();
    }
  }

  /**
   * Only a real change of type marks the next change as a full refresh, because the layouts differ
   * and holders must be recreated. The same type just rebinds the visible holders in place.
   */
  public void setSeatType(int type)
  {
    if(type != seatType) {
      fullRefresh = true;
    }
    seatType = type;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount()
  {
    // A null seat array gives zero items, so bindContent never reads seats while it is null.
    return seats == null ? 0 : seats.length;
  }

  @Override
  public int getItemViewType(int position)
  {
    // Every item reports the current seat type as its view type, so a type change invalidates all
    // pooled holders of the old layout.
    return seatType;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView)
  {
    super.onAttachedToRecyclerView(recyclerView);
    // The attached RecyclerView is kept for the in-place rebind, playFace, onVolumeIndication and
    // setSelfYinbo. It is cleared on detach, which turns those calls into no-ops.
    this.recyclerView = recyclerView;
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView)
  {
    super.onDetachedFromRecyclerView(recyclerView);
    this.recyclerView = null;
  }

  @Override
  public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer)
  {
    // The RecyclerView's own observer is not registered with the base class. It is stored as the
    // target of dataObserver, which decides whether to pass each change on. Only one target is
    // held at a time.
    dataObserver.setTarget(observer);
  }

  @Override
  public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer)
  {
    // Drops the target whichever observer is passed in.
    dataObserver.setTarget(null);
  }

  public static class RadioSeatsViewHolder extends RecyclerView.ViewHolder
  {

    public ISeatAdapter.CustomItem customItem;
    public BorderRoundImageView avatarView;
    protected TextView nameText;
    protected ImageView micStatusView;
    protected LottieAnimationView faceView;
    protected TextView identityText;
    protected TextView hostText;
    protected LottieAnimationView yinboView;
    protected TextView readyText;
    protected SVGAImageView avatarSvga;
    protected TextView counterText;
    protected ImageView counterIcon;
    // Game parts of a seat: the singer's animation and mode marks (sing game), the state and score
    // (draw game).
    public LottieAnimationView singAnimView;
    public View modeHintView;
    public View modeIconView;
    public TextView tvGameState;
    public TextView tvScore;
    public KRoomUserInfo user;
    /**
     * Hides the voice wave when run. hideYinbo removes it from the wave view's queue, so a pending
     * hide is cancelled whenever the wave is reset.
     */
    public Runnable hideYinboRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        hideYinbo();
      }
    };

    public RadioSeatsViewHolder(View itemView)
    {
      super(itemView);
      // Children may draw outside the seat bounds, which lets face and wave animations overflow
      // the cell.
      if(itemView instanceof ViewGroup) {
        ((ViewGroup) itemView).setClipChildren(false);
      }

      readyText = itemView.findViewById(R.id.tv_ready);
      readyText.setText(HSingApplication.getResString(R.string.to_be_confirmed));

      faceView = itemView.findViewById(R.id.lav_face);
      // The face animation starts hidden and loops until clearFace or the end-of-animation
      // listener set up in playFace stops it.
      faceView.setVisibility(View.GONE);
      faceView.setImageAssetsFolder("images");
      faceView.loop(true);

      yinboView = itemView.findViewById(R.id.lav_yinbo);
      yinboView.setImageAssetsFolder("images");
      // A repeat count of -1 makes the wave repeat without end. INVISIBLE rather than GONE keeps
      // its space in the layout, so showing it does not shift the seat.
      yinboView.setRepeatCount(-1);
      yinboView.setVisibility(View.INVISIBLE);
      yinboView.loop(true);

      avatarView = itemView.findViewById(R.id.briv_user_avater);

      hostText = itemView.findViewById(R.id.tv_room_host);
      hostText.setText(HSingApplication.getResString(R.string.room_host));

      micStatusView = itemView.findViewById(R.id.iv_mike_statu);
      identityText = itemView.findViewById(R.id.tv_room_identity);
      nameText = itemView.findViewById(R.id.tv_my_name);
      avatarSvga = itemView.findViewById(R.id.aminUserAvater);
      counterText = itemView.findViewById(R.id.tvCounterCount);
      counterIcon = itemView.findViewById(R.id.ivCounter);
      singAnimView = itemView.findViewById(R.id.lav_sing_anim);
      modeHintView = itemView.findViewById(R.id.tv_mode_hint);
      modeIconView = itemView.findViewById(R.id.iv_mode_icon);
      tvGameState = itemView.findViewById(R.id.tv_game_state);
      tvScore = itemView.findViewById(R.id.tv_score);
    }

    public void setUser(KRoomUserInfo user)
    {
      // Records the user this holder was last bound to. bindContent compares it with the new user
      // before overwriting it, and the volume and face lookups match on it.
      this.user = user;
    }

    public void clearAvatarSvga()
    {
      // Releases the SVGA content, stops the animation with a clear, and hides the view so an
      // empty seat shows no avatar frame.
      SvgaRes.getInstance().clearDisplay(avatarSvga);
      avatarSvga.stopAnimation(true);
      avatarSvga.setVisibility(View.GONE);
    }

    public Runnable clearFaceRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        clearFace();
        KRoomUserInfo user = RadioSeatsViewHolder.this.user;
        if(user != null) {
          user.getUid();
          HSingApplication.getInstance().getUid();
        }
      }
    };

    public void clearFace()
    {
      // Listeners are removed before the animation is cancelled, so the cancel listener from
      // playFace does not call clearFace again. Removing the delayed runnable first stops an older
      // scheduled clear from hiding a newer face.
      faceView.removeCallbacks(clearFaceRunnable);
      faceView.removeAllAnimatorListeners();
      faceView.cancelAnimation();
      faceView.clearAnimation();
      faceView.setImageDrawable(null);
      faceView.setVisibility(View.GONE);
    }

    public void hideYinbo()
    {
      // Hides the wave, drops any pending hide and stops the animation. playAnimation in
      // setYinboVisible restarts it later.
      yinboView.setVisibility(View.INVISIBLE);
      yinboView.removeCallbacks(hideYinboRunnable);
      yinboView.cancelAnimation();
    }

    public void showAvatarFrame(String url)
    {
      SvgaRes.getInstance().display(avatarSvga, url);
    }

    public void scheduleClearFace()
    {
      // Keeps the still face image on screen for 1500 ms, then clears it. A rebind or a new face
      // in between removes the callback through clearFace.
      faceView.postDelayed(clearFaceRunnable, 1500);
    }

  }

  public interface OnItemClickListener
  {
    /**
     * Receives the adapter position of a tapped seat.
     */
    void onItemClick(int position);
  }

  /**
   * One entry per seat position. A null entry means the seat is empty.
   */
  private KRoomUserInfo[] seats;
  private ISeatAdapter seatAdapter;
  /**
   * Parallel to seats: a nonzero flag locks that position. The array may be shorter than seats,
   * and positions past its end count as unlocked.
   */
  private int[] seatLockFlags;
  private LayoutInflater inflater;
  protected RecyclerView recyclerView;
  /**
   * 4 and 8 are the two layouts handled. Other values use the regular layout, and their seats show
   * no name text or counter.
   */
  int seatType = 4;
  private OnItemClickListener itemClickListener;
  /**
   * True until a change has been passed to the RecyclerView's observer, and set again by
   * setSeatType on a type change. It starts true, so the first data change goes through
   * RecyclerView in full.
   */
  boolean fullRefresh = true;
  protected RecyclerViewDataObserver dataObserver = new RecyclerViewDataObserver();
  /**
   * Charm values keyed by user uid. They are read only when charmType is 1, and bindContent relies
   * on this map being set in that case.
   */
  protected SparseArray<CharmInfo> charmInfos;
  protected int charmType = 0;

  // Rebinds the visible holders in place unless a full refresh is needed
  class RecyclerViewDataObserver extends RecyclerView.AdapterDataObserver
  {
    /**
     * The RecyclerView's own observer, as registered through registerAdapterDataObserver. It is
     * null when none is registered.
     */
    RecyclerView.AdapterDataObserver target;

    public RecyclerViewDataObserver()
    {}

    public void setTarget(RecyclerView.AdapterDataObserver target)
    {
      this.target = target;
    }

    @Override
    public void onChanged()
    {
      super.onChanged();
      RecyclerView attachedRecyclerView = recyclerView;
      // When the number of attached children differs from the item count, the change is passed on
      // so RecyclerView can add or remove views. In that case fullRefresh stays as it is. If no
      // target is set, the loop still rebinds whatever children exist.
      if(attachedRecyclerView != null && !fullRefresh) {
        int childCount = attachedRecyclerView.getChildCount();
        if(childCount != getItemCount()) {
          if(target != null) {
            target.onChanged();
            return;
          }
        }

        for(int i = 0;i < childCount;i++) {
          RadioSeatsViewHolder holder = (RadioSeatsViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
          if(holder != null && holder.getAdapterPosition() >= 0) {
            // Calls onBindViewHolder directly on the existing holder. Views keep their identity
            // and running animations, and bindContent compares the old and new user to decide what
            // to reset.
            onBindViewHolder(holder, holder.getAdapterPosition());
          }
        }
      }else {
        if(target != null) {
          target.onChanged();
          // Cleared only after the change has actually been passed on, so a full refresh requested
          // while no observer is registered waits for the next notify.
          fullRefresh = false;
        }
      }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount)
    {
      super.onItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload)
    {
      super.onItemRangeChanged(positionStart, itemCount, payload);
    }
  }

  public KroomSeatsAdapter(Context context)
  {
    inflater = LayoutInflater.from(context);
    // Registers the intercepting observer with the base class once. The override of
    // registerAdapterDataObserver only stores RecyclerView's observer as the target.
    super.registerAdapterDataObserver(dataObserver);
  }

  public void setSeatAdapter(@NonNull ISeatAdapter seatAdapter)
  {
    // Replaces any previous seat adapter and rebinds so bindSeat and updateSeatState run for every
    // seat.
    this.seatAdapter = seatAdapter;
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RadioSeatsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    parent.setClipChildren(false);
    // The layout is chosen from the seatType field, which getItemViewType also returns. Seat type
    // 8 inflates the 8-seat layout and every other value inflates the regular one.
    if(seatType == 8) {
      RadioSeatsViewHolder holder = new RadioSeatsViewHolder(inflater.inflate(R.layout.item_kroom_radio_seats_8, parent, false));
      holder.itemView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // getAdapterPosition is -1 while the holder has no valid position, for example during a
          // pending layout, and such taps are ignored.
          if(itemClickListener != null && holder.getAdapterPosition() >= 0) {
            itemClickListener.onItemClick(holder.getAdapterPosition());
          }
        }
      });
      return holder;
    }else {
      final RadioSeatsViewHolder holder = new RadioSeatsViewHolder(inflater.inflate(R.layout.item_kroom_radio_seats, parent, false));
      holder.itemView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          if(itemClickListener != null && holder.getAdapterPosition() >= 0) {
            itemClickListener.onItemClick(holder.getAdapterPosition());
          }
        }
      });
      return holder;
    }
  }

  public KRoomUserInfo[] getSeats()
  {
    return seats;
  }

  public int getSeatType()
  {
    return seatType;
  }

  /**
   * All four values are replaced together and then one change is notified. The arrays are held as
   * passed, so later edits by the caller show up on the next bind.
   */
  public void setData(KRoomUserInfo[] seats, int[] seatLockFlags, int charmType, SparseArray<CharmInfo> charmInfos)
  {
    this.seats = seats;
    this.seatLockFlags = seatLockFlags;
    this.charmType = charmType;
    this.charmInfos = charmInfos;
    notifyDataSetChanged();
  }

  public KRoomUserInfo getSeat(int position)
  {
    if(seats == null) {
      return null;
    }
    // Position must lie within the seats array.
    return seats[position];
  }

  /**
   * Plays a face on every visible seat whose bound user has the given uid. index picks one of the
   * face's action URLs and also names the still image and the chat message shown afterwards.
   */
  public void playFace(final int uid, final Face face, final int index)
  {
    if(recyclerView == null) {
      return;
    }
    for(int i = 0,size = recyclerView.getChildCount();i < size;++i) {
      RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
      if(!(viewHolder instanceof RadioSeatsViewHolder)) {
        // Stops scanning at the first child that is not a seat holder.
        return;
      }
      final RadioSeatsViewHolder holder = (RadioSeatsViewHolder) viewHolder;
      KRoomUserInfo user = holder.user;
      if(user != null) {
        if(user.getUid() == uid) {
          // Clears any face already playing on this seat first, which also removes its listeners,
          // so only the listener added below is attached.
          holder.clearFace();
          if(face == null || face.actionUrls == null || face.actionUrls.isEmpty()) {
            return;
          }
          String url = face.actionUrls.get(0);
          // Falls back to the first URL when index is out of range. For example, index 3 with two
          // URLs plays URL 0.
          if(index < face.actionUrls.size()) {
            url = face.actionUrls.get(index);
          }

          if(TextUtils.isEmpty(url)) {
            return;
          }

          holder.faceView.setVisibility(View.VISIBLE);
          holder.faceView.addAnimatorListener(new Animator.AnimatorListener()
          {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
              if(face.delayEnabled) {
                // With delayEnabled the still image for this face and index stays until
                // scheduleClearFace removes it.
                holder.faceView.setImageBitmap(BitmapFactory.decodeFile(FaceManager.getActionPath(face.name, face.filter, index)));
                holder.scheduleClearFace();
                KRoomUserInfo user = holder.user;
                // The holder may have been rebound to someone else while the animation ran, so the
                // chat message is posted only if it still shows the same uid. The message text is
                // the face name, filter and index joined, such as "name/filter2".
                if(user != null && user.getUid() == uid) {
                  MsgItem m = new MsgItem(user, null, face.name + "/" + face.filter + index, MsgItem.MSG_TYPE_FACE);
                  KRoomCore.getInstance().addMessage(m, true);
                }
              }else {
                holder.clearFace();
              }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
              holder.clearFace();
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
          });

          FaceManager.showLottieAnimation(holder.faceView, face, url);
        }
      }
    }
  }

  public void setItemClickListener(OnItemClickListener listener)
  {
    this.itemClickListener = listener;
  }

  @Override
  public void onBindViewHolder(@NonNull RadioSeatsViewHolder holder, int position)
  {
    // The seat adapter binds first and updates state after the shared binding, so updateSeatState
    // can override what bindContent sets. With no seat adapter, a leftover custom item from an
    // earlier adapter is destroyed.
    if(seatAdapter != null) {
      seatAdapter.bindSeat(holder, position);
    }else if(holder.customItem != null) {
      holder.customItem.destroy();
      holder.customItem = null;
    }
    bindContent(holder, position);
    if(seatAdapter != null) {
      seatAdapter.updateSeatState(holder, position);
    }
  }

  private void bindContent(RecyclerView.ViewHolder holder, int position)
  {
    RadioSeatsViewHolder h = (RadioSeatsViewHolder) holder;
    // Resets the identity text in seat type 4 because a recycled holder may still carry a
    // drawable, background or padding from a role or seat-number bind.
    if(seatType == 4) {
      h.identityText.setText("");
      h.identityText.setVisibility(View.GONE);
      h.identityText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
      h.identityText.setBackgroundResource(0);
      h.identityText.setPadding(0, 0, 0, 0);
    }
    h.hostText.setVisibility(View.GONE);
    h.micStatusView.setVisibility(View.GONE);
    h.readyText.setVisibility(View.GONE);
    // Seats is non-null here because getItemCount returns 0 when it is null.
    KRoomUserInfo user = seats[position];
    SpannableStringBuilder ssb = SpannableStringBuilder.valueOf("x");
    // The single "x" is replaced by the counter icon span, and the count is appended after it. For
    // example, a charm of 120 shows as the icon followed by " 120".
    ssb.setSpan(new CenterAlignImageSpan(HSingApplication.getInstance(), R.drawable.kroom_counter_icon), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    if(seatType == 4) {
      if(charmType == 1) {
        h.counterText.setVisibility(View.VISIBLE);
      }else {
        h.counterText.setVisibility(View.GONE);
        h.counterIcon.setVisibility(View.GONE);
      }
    }
    // A lock takes precedence over an occupant, so a locked seat hides its user. Seat type 4
    // labels position 0 with the host-seat string and others as position plus one, for example
    // position 2 as "No.3".
    if(isSeatLocked(position)) {
      if(seatType == 4) {
        if(position == 0) {
          h.nameText.setText(HSingApplication.getResString(R.string.host_seat));
        }else {
          h.nameText.setText("No." + (position + 1));
        }
      }else if(seatType == 8) {
        h.nameText.setText(String.valueOf(0));
      }
      ssb.append(" 0");
      h.counterText.setText(ssb);
      h.counterIcon.setVisibility(View.GONE);

      // Cancels any pending avatar load so a late image does not replace the lock icon.
      ImageLoader.getInstance().cancelDisplayTask(h.avatarView);
      h.clearAvatarSvga();
      h.clearFace();
      h.hideYinbo();

      h.avatarView.setImageResource(R.drawable.kroom_seat_lock);
      h.avatarView.setmBorderColor(Color.parseColor("#00FFFFFF"));
    }else if(user != null) {
      if(charmType == 1) {
        // Uses the user's charm entry if one exists, otherwise a count of 0. propers.level 2 or 3
        // picks a special counter background, and the counter icon shows only when propers.max is
        // 1 and a URL is present.
        CharmInfo charmInfo = charmInfos.get(user.getUid());
        if(charmInfo != null) {
          ssb.append(" ").append(String.valueOf(charmInfo.charm));
          h.counterText.setText(ssb);
          if(charmInfo.propers == null) {
            h.counterText.setBackgroundResource(R.drawable.shape_bg_white_a20_r20);
            h.counterIcon.setVisibility(View.GONE);
          }else {
            if(charmInfo.propers.level == 2) {
              h.counterText.setBackgroundResource(R.drawable.shape_s_18d0fd_e_1e65ff_f_white_r20);
            }else if(charmInfo.propers.level == 3) {
              h.counterText.setBackgroundResource(R.drawable.kroom_counter_bg_top);
            }else {
              h.counterText.setBackgroundResource(R.drawable.shape_bg_white_a20_r20);
            }
            if(charmInfo.propers.max == 1 && !TextUtils.isEmpty(charmInfo.propers.url)) {
              h.counterIcon.setVisibility(View.VISIBLE);
              ImageLoader.getInstance().displayImage(charmInfo.propers.url, h.counterIcon);
            }else {
              h.counterIcon.setVisibility(View.GONE);
            }
          }
        }else {
          ssb.append(" ").append(String.valueOf(0));
          h.counterText.setText(ssb);
          h.counterText.setBackgroundResource(R.drawable.shape_bg_white_a20_r20);
          h.counterIcon.setVisibility(View.GONE);
        }
      }

      // Sex 1 gets a pink avatar border and any other value white.
      h.avatarView.setmBorderColor(Color.parseColor(user.getPropers().getSex() == 1 ? "#FF568A" : "#FFFFFF"));
      ImageLoader.getInstance().displayImage(user.getPropers().getAvatar(), h.avatarView);

      if(seatType == 4) {
        h.nameText.setText(user.getNick());
        h.identityText.setVisibility(View.VISIBLE);
        String avatarFrame = user.getPropers().avatarFrame;
        if(TextUtils.isEmpty(avatarFrame)) {
          h.clearAvatarSvga();
        }else {
          h.showAvatarFrame(avatarFrame);
        }
      }else if(seatType == 8) {
        h.nameText.setText(String.valueOf(0));
        h.clearAvatarSvga();
      }

      // Only the host seat in seat type 4 uses the host label for mic state. The admin mute flag
      // wins over the user's own mute op, and with neither set the label is INVISIBLE so it keeps
      // its space.
      if(position == 0 && seatType == 4) {
        h.hostText.setVisibility(View.VISIBLE);
        if(user.getPropers().mic_mute_op_admin == 1) {
          h.hostText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mike_ban, 0, 0, 0);
          h.hostText.setBackgroundResource(R.drawable.shape_bg_room_host);
        }else if(user.getPropers().getMicMuteOp() == 1) {
          h.hostText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mike_close, 0, 0, 0);
          h.hostText.setBackgroundResource(R.drawable.shape_bg_room_host_selected);
        }else {
          h.hostText.setVisibility(View.INVISIBLE);
        }
        h.hostText.setSelected(user.getPropers().getMicMuteOp() == 1);
      }else {
        h.micStatusView.setVisibility(View.VISIBLE);
        int mikeStatus = user.getPropers().getMicMuteOp();
        if(user.getPropers().mic_mute_op_admin == 1) {
          h.micStatusView.setImageResource(R.drawable.mike_ban);
        }else if(mikeStatus == 1) {
          h.micStatusView.setImageResource(R.drawable.mike_close);
        }else {
          h.micStatusView.setVisibility(View.INVISIBLE);
        }
      }
      // Any nonzero mic mute op hides the wave, whatever volume events arrive.
      if(user.getPropers().getMicMuteOp() != 0) {
        h.hideYinbo();
      }
      if(seatType == 4) {
        // Role 500 gets the houseowner drawable and role 200 the room_admin drawable. Every other
        // role shows the seat number on a padded badge.
        if(user.getRole() == 500) {
          h.identityText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.houseowner, 0, 0, 0);
        }else if(user.getRole() == 200) {
          h.identityText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_admin, 0, 0, 0);
        }else {
          h.identityText.setText("" + (position + 1));
          h.identityText.setBackgroundResource(R.drawable.shape_room_identity);
          h.identityText.setPadding(ViewUtil.dpToPxApp(4.5f), 0, ViewUtil.dpToPxApp(4.5f), 0);
        }
      }

      // h.user still holds the previous occupant here. A different uid resets the wave asset and
      // the face, while the same uid reloads the wave only if the sex changed, so an in-place
      // rebind keeps a playing face.
      if(h.user != null) {
        if(h.user.getUid() != user.getUid()) {
          h.hideYinbo();
          setSeatAnimation(h.yinboView, user.getPropers().getSex());
          h.clearFace();
        }else {
          if(h.user.getPropers().getSex() != user.getPropers().getSex()) {
            h.hideYinbo();
            setSeatAnimation(h.yinboView, user.getPropers().getSex());
          }
        }
      }else {
        h.hideYinbo();
        h.clearFace();
        setSeatAnimation(h.yinboView, user.getPropers().getSex());
      }
    }else {
      if(seatType == 4) {
        if(position == 0) {
          h.nameText.setText(HSingApplication.getResString(R.string.host_seat));
        }else {
          h.nameText.setText("No." + (position + 1));
        }
        h.counterText.setBackgroundResource(R.drawable.shape_bg_white_a20_r20);
        ssb.append(" 0");
        h.counterText.setText(ssb);
      }else if(seatType == 8) {
        h.nameText.setText(String.valueOf(0));
      }
      h.counterIcon.setVisibility(View.GONE);
      ImageLoader.getInstance().cancelDisplayTask(h.avatarView);
      // Position 0 shows the room_host image when empty and other seats the radio_sofa image, both
      // with a fully transparent border.
      h.avatarView.setImageResource(position == 0 ? R.drawable.room_host : R.drawable.radio_sofa);
      h.avatarView.setmBorderColor(Color.parseColor("#00FFFFFF"));

      h.clearFace();
      h.hideYinbo();
      h.clearAvatarSvga();
    }

    // Must come last so the comparison above sees the previous occupant.
    h.setUser(user);
  }

  /**
   * Loads the wave animation into the given view. Seat type 4 picks hongyinbo.json for sex 1 and
   * baiyinbo.json otherwise, and every other type uses one shared draw-game asset.
   */
  public void setSeatAnimation(LottieAnimationView avatarSvga, int sex)
  {
    if(seatType == 4) {
      avatarSvga.setImageAssetsFolder("images");
      avatarSvga.setAnimation(sex == 1 ? "hongyinbo.json" : "baiyinbo.json");
    }else {
      avatarSvga.setImageAssetsFolder("lottie/kroom_draw/yu_yin_zhong/images");
      avatarSvga.setAnimation("lottie/kroom_draw/yu_yin_zhong/yu_yin_zhong.json");
    }
  }

  private void setYinboVisible(RadioSeatsViewHolder holder, boolean visible)
  {
    try {
      if(visible) {

        // Acts only on a change of visibility, so repeated volume reports do not restart the
        // animation each time. In seat type 8 the mic icon gives way to the wave.
        if(holder.yinboView.getVisibility() != View.VISIBLE) {

          holder.yinboView.setVisibility(View.VISIBLE);
          holder.yinboView.playAnimation();
          if(seatType == 8) {
            holder.micStatusView.setVisibility(View.INVISIBLE);
          }

        }

      }else {
        if(holder.yinboView.getVisibility() != View.INVISIBLE) {
          holder.hideYinbo();
          // In the 8-seat layout the mic icon is hidden while the wave shows. It comes back when
          // either the admin mute flag or the mic mute op is 1.
          if(seatType == 8) {
            KRoomUserInfo user = holder.user;
            if(user != null && (user.getPropers().mic_mute_op_admin == 1 || user.getPropers().getMicMuteOp() == 1)) {
              holder.micStatusView.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    } catch(Exception e) {
      // Errors from the views are printed and swallowed, so one bad holder does not end the volume
      // loop.
      e.printStackTrace();
    }

  }

  /**
   * Shows the wave on each visible seat whose user appears in the speaker list with a volume of at
   * least 28 and hides it on all others. For example, volume 30 shows it and 27 hides it.
   */
  public void onVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers)
  {
    if(recyclerView == null || recyclerView.getChildCount() < 1) {
      return;
    }

    outer:
    for(int i = 0,size = recyclerView.getChildCount();i < size;++i) {
      RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
      if(!(viewHolder instanceof RadioSeatsViewHolder)) {
        return;
      }
      final RadioSeatsViewHolder holder = (RadioSeatsViewHolder) viewHolder;
      KRoomUserInfo user = holder.user;
      // Skips the local user, whose wave is driven by setSelfYinbo, and seats bound to uid 0.
      if(user != null && (user.getUid() == HSingApplication.getInstance().getUid() || holder.user.getUid() == 0)) {
        continue;
      }
      // An empty or null report hides every remaining wave.
      if(speakers == null || speakers.length < 1) {
        setYinboVisible(holder, false);
        continue;
      }
      for(IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
        if(user != null && speaker != null && speaker.uid == user.getUid()) {
          if(speaker.volume >= 28) {
            setYinboVisible(holder, true);
            // Moves on to the next seat as soon as a loud enough match is found, skipping the hide
            // below.
            continue outer;
          }
        }
      }
      setYinboVisible(holder, false);
    }
  }

  /**
   * Sets the wave on the first visible seat held by the local user and stops there. If that seat
   * is scrolled off, nothing changes.
   */
  public void setSelfYinbo(boolean visible)
  {
    if(recyclerView == null || recyclerView.getChildCount() < 1) {
      return;
    }

    for(int i = 0,size = recyclerView.getChildCount();i < size;++i) {
      RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
      if(!(viewHolder instanceof RadioSeatsViewHolder)) {
        return;
      }
      final RadioSeatsViewHolder holder = (RadioSeatsViewHolder) viewHolder;
      KRoomUserInfo user = holder.user;
      if(user == null || user.getUid() != HSingApplication.getInstance().getUid()) {
        continue;
      }
      setYinboVisible(holder, visible);
      break;
    }
  }

  public boolean isSeatLocked(int pos)
  {
    // A null or short flag array means unlocked. For example, flags {0, 1} lock position 1, while
    // position 5 counts as unlocked.
    return seatLockFlags != null && pos < seatLockFlags.length && seatLockFlags[pos] != 0;
  }
}
