/*
 * Shows a small round, rotating room cover in a system overlay window that stays above other apps
 * and is driven by EventBus events. Event 6606 stores the cover URL and sets
 * HSingApplication.isMiniKroomActive. Event 6605 shows the badge when KRoomCore reports being in a
 * room and overlay permission is granted; without permission, a dialog offers to open the overlay
 * settings screen. Event 6604 hides the badge, and 6603 hides it and clears the flag. Dragging
 * moves the window, a near-zero drag posts 6601, and the close button posts 6602. release() ends
 * the subscription and drops the Activity.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.km.kroom.KRoomCore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class MiniKroomView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener, EventBus.EventSubscriber {
    /**
     * Created lazily by the first addToWindow() and reused after that; onTouch replaces
     * layoutParams with the params the window currently holds for this view.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Hosts the permission dialog and launches the settings screen. Once release() sets it to
     * null, onEvent ignores every event and showIfPermitted() skips the permission check.
     */
    private Activity activity;
    private Animation rotateAnimation;
    private BorderRoundImageView coverImage;
    /**
     * Set only from a 6606 payload and passed to ImageLoader as it is, so it is null until such an
     * event arrives.
     */
    private String picUrl;
    private RcConfirmDialog permissionDialog;

    public MiniKroomView(Activity context) {
        super(context);
        init(context);
        initView();
    }

    private ImageView closeButton;

    /**
     * Builds the dialog once and caches it. dismissPermissionDialog() clears the cache, so the
     * next call builds a new dialog against the current activity.
     */
    private RcConfirmDialog getPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new RcConfirmDialog(activity);
            permissionDialog.setMessageGravity(Gravity.CENTER);
            permissionDialog.setPositiveButton(HSingApplication.getResString(R.string.allow_permission), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int id) {
                    dialog.dismiss();
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        // The result goes to the host Activity with request code 101; nothing in
                        // this class handles it.
                        activity.startActivityForResult(intent, 101);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        // With no settings screen to open, the cached dialog is shown again.
                        showPermissionDialog();
                    }
                }
            });
            permissionDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int id) {
                    dialog.dismiss();
                }
            });
        }
        return permissionDialog;

    }

    private void closeRoom() {
        // Unlike hide() alone, this also clears the application-wide flag that 6606 sets.
        hide();
        HSingApplication.isMiniKroomActive = false;
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Passing this as root attaches the inflated children directly to this RelativeLayout.
        View layout = layoutInflater.inflate(R.layout.kroom_mini_layout, this);
        coverImage = layout.findViewById(R.id.cover_riv);
        coverImage.setmBorder(ViewUtil.dpToPxApp(3.0F));
        coverImage.setmBorderColor(Color.parseColor("#CCCCCC"));
        closeButton = layout.findViewById(R.id.iv_close_room);
        closeButton.setOnClickListener(this);
    }

    private void addToWindow() {
        if (windowManager == null) {
            // Uses the application's WindowManager, so the overlay window is not tied to the
            // Activity window.
            windowManager = (WindowManager) HSingApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= 26) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams.width = ViewUtil.dpToPxApp(74.0F);
            layoutParams.height = ViewUtil.dpToPxApp(74.0F);
            // With TOP|START gravity, x and y are offsets from the top-left corner. For the 74dp
            // badge, width minus 94dp leaves a 20dp gap on the right, and height minus 142dp
            // leaves a 68dp gap below. For example, a 1080px-wide screen at density 3 gives x =
            // 1080 - 282 = 798px.
            layoutParams.x = ViewUtil.getScreenWidth() - ViewUtil.dpToPxApp(94.0F);
            layoutParams.y = ViewUtil.getScreenHeight() - ViewUtil.dpToPxApp(142.0F);
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            // Not focusable, so key input keeps going to the window underneath.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        try {
            // addView throws if the view is already attached or the permission is missing. The
            // exception is only printed, so show() carries on even when no window was added.
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRotation() {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_ani);
        }
        coverImage.startAnimation(rotateAnimation);
    }

    private void stopRotation() {
        coverImage.clearAnimation();
    }

    public void dismissPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    public void release() {
        EventBus.getInstance().unsubscribe(this);
        dismissPermissionDialog();
        activity = null;
    }

    public void showIfPermitted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            show();
            return;
        }
        // Stays -1 when no op check runs, and -1 never equals MODE_ALLOWED.
        int checkOp = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) HSingApplication.getInstance().getSystemService(Context.APP_OPS_SERVICE);
            checkOp = manager.checkOpNoThrow("android:system_alert_window", Process.myUid(), HSingApplication.getInstance().getPackageName());
        }

        // Permission counts as granted if either canDrawOverlays or the app-op check reports it.
        if (!Settings.canDrawOverlays(activity) && checkOp != AppOpsManager.MODE_ALLOWED) {
            showPermissionDialog();
        } else {
            show();
        }
    }

    public void showPermissionDialog() {
        // A dialog cannot be shown once the activity has been released or is finishing.
        if (activity != null && !activity.isFinishing()) {
            permissionDialog = getPermissionDialog();
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }
    }

    /**
     * addToWindow runs on every call. Calling show() twice without hide() makes addView throw, and
     * the caught exception is only logged.
     */
    public void show() {
        addToWindow();
        loadCover();
        setVisibility(View.VISIBLE);
        startRotation();
    }

    public void loadCover() {
        ImageLoader.getInstance().displayImage(picUrl, coverImage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_room:
                // Only the close button registers this listener.
                EventBus.Event exitFloatingEvent = new EventBus.Event(6602);
                exitFloatingEvent.payload = false;
                EventBus.getInstance().post(exitFloatingEvent);
                closeRoom();
                break;
        }
    }


    /**
     * lastX/lastY hold the previous pointer position for step-by-step drag deltas. downX/downY
     * keep the press point for tap detection.
     */
    int lastX = 0, lastY = 0;
    private int downX, downY;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Raw screen coordinates are used because the view itself moves during a drag, which would
        // shift view-relative coordinates.
        final int rawX = (int) motionEvent.getRawX();
        final int rawY = (int) motionEvent.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = rawX;
                downY = rawY;
                lastX = (int) motionEvent.getRawX();
                lastY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int mx = (int) motionEvent.getRawX();
                int my = (int) motionEvent.getRawY();
                // The offset is the previous position minus the current one, so subtracting it
                // moves the window with the finger. For example, lastX 500 and mx 520 give xoff
                // -20, and x grows by 20.
                int xoff = lastX - mx;
                int yoff = lastY - my;
                layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
                layoutParams.x = layoutParams.x - xoff;
                layoutParams.y = layoutParams.y - yoff;
                if (windowManager != null) {
                    try {
                        windowManager.updateViewLayout(this, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                lastX = mx;
                lastY = my;
                break;

            case MotionEvent.ACTION_UP:
                int x = (int) motionEvent.getRawX() - downX;
                int y = (int) motionEvent.getRawY() - downY;
                // Straight-line pixel distance from press to release, truncated to an int. A move
                // of (6,8) gives 10 and counts as a tap; (9,12) gives 15 and does not. The
                // threshold is in raw pixels and is not scaled by density.
                int dis = (int) Math.sqrt(x * x + y * y);

                // a short movement counts as a tap
                if (dis < 15) {
                    EventBus.getInstance().post(new EventBus.Event(6601));
                }
        }
        // Returning false lets the view's own touch handling run after this listener.
        return false;
    }

    private void init(Activity context) {
        this.activity = context;
        setClickable(true);
        setOnTouchListener(this);
        EventBus.getInstance().subscribe(this, 6606, 6605, 6604, 6603);
    }

    public void hide() {
        // removeView throws if the view is not attached. That exception is caught and printed, so
        // a repeated hide() only logs it.
        stopRotation();
        setVisibility(View.INVISIBLE);
        if (windowManager != null) {
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEvent(EventBus.Event evt) {
        // Every event is dropped after release() or while the activity is finishing.
        if (activity == null || activity.isFinishing())
            return;
        switch (evt.type) {
            case 6603:
                closeRoom();
                break;
            case 6604:
                hide();
                break;
            case 6605:
                if (KRoomCore.getInstance().isInRoom()) {
                    showIfPermitted();
                }
                break;
            case 6606:
                KRoom room = (KRoom) evt.payload;
                // A null payload keeps the previous URL, but the flag is still set.
                if (room != null)
                    picUrl = room.getPic_url();
                HSingApplication.isMiniKroomActive = true;
                break;
        }
    }
}
