/*
 * Bottom dialog that shows a FaceLayout of face groups for one face type and forwards the face the
 * user picks to an outside listener. newInstance stores the type in the arguments, and
 * onViewCreated reads it, then posts loadFaces, which asks FaceManager again every 8 seconds while
 * it returns no groups. A click dismisses the dialog and passes the face on; for faces with
 * delayEnabled it also blocks further clicks for 10 seconds until enableFaceRunnable runs. Both
 * runnables share the handler: destroy clears it and sets it to null, and onViewCreated and the
 * click path create a new one when it is missing.
 */
package com.quavovo.hsing.ui.face;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.yinlang.app.R;

import java.util.ArrayList;

public class FaceDialogFragment extends BaseBottomDialogFrament {

    /**
     * 是否触发效果(防止连续触发效果)
     */
    boolean faceEnabled = true;

    /**
     * 效果控制
     */
    FaceLayout.OnFaceClickListener faceClickListener;

    /**
     * 表情控件
     */
    FaceLayout faceLayout;

    Handler handler = new Handler();

    /**
     * Used until onViewCreated reads a value from the arguments.
     */
    int faceType = FaceManager.TYPE_DEFAULT;

    protected Runnable loadFaces = new Runnable() {
        @Override
        public void run() {
            ArrayList<FaceGroup> groups = FaceManager.getFaceGroups(faceType);
            faceLayout.setFaces(groups);
            // An empty result means no groups are available yet, so it tries again in 8000 ms; the
            // loop ends once groups arrive or onDestroy removes the callback.
            if(groups.isEmpty()){
                handler.postDelayed(loadFaces,8*1000);
            }
        }
    };

    public static FaceDialogFragment newInstance(int faceType) {
        Bundle bundle = new Bundle();
        FaceDialogFragment fragment = new FaceDialogFragment();
        bundle.putInt("face_type", faceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void destroy() {
        if(handler != null) {
            handler.removeCallbacks(enableFaceRunnable);
            // A null token removes every pending callback and message, including loadFaces, and
            // once the handler is null, later posts need a new Handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        getDialog().getWindow().setDimAmount(0);
        return inflater.inflate(R.layout.face_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        if(handler != null) {
            // Stops the retry loop so it does not call setFaces after the fragment is destroyed.
            handler.removeCallbacks(loadFaces);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        faceLayout = view.findViewById(R.id.faceLayout);
        // Pushes the current flag first, so a lockout still in progress also holds for the new
        // view.
        faceLayout.setFaceEnabled(faceEnabled);
        if(getArguments() != null) {
            faceType = getArguments().getInt("face_type", FaceManager.TYPE_DEFAULT);
        }
        if(handler == null) handler = new Handler();
        // Posted rather than run directly, so the first load happens on the next pass of the
        // message loop.
        handler.post(loadFaces);
        faceLayout.setViewGroupVisibility(View.GONE);
        faceLayout.setOnFaceClickListener(new FaceLayout.OnFaceClickListener() {
            @Override
            public void onFaceClick(String groupId, Face face) {
                // Clicks made during the lockout are ignored here as well as being disabled in the
                // layout.
                if(!faceEnabled) return;

                // The dialog is dismissed before the listener runs.
                dismiss();

                if (faceClickListener != null) {
                    faceClickListener.onFaceClick(groupId, face);
                }
                if(face.delayEnabled){
                    faceEnabled = false;
                    faceLayout.setFaceEnabled(faceEnabled);
                    // The handler may be null after destroy(), so it is created again before the
                    // delayed post.
                    if(handler == null) handler = new Handler();
                    // 10 * 1000 = 10000 ms until enableFaceRunnable lifts the lockout.
                    handler.postDelayed(enableFaceRunnable,10*1000);
                }
            }
        });
    }

    /**
     * Posted only from the click path, after onViewCreated has set faceLayout.
     */
    private Runnable enableFaceRunnable = new Runnable() {
        @Override
        public void run() {
            faceEnabled = true;
            faceLayout.setFaceEnabled(faceEnabled);
        }
    };

    /**
     * With no listener set, a click only dismisses the dialog and applies any lockout.
     */
    public void setFaceClickListener(FaceLayout.OnFaceClickListener faceClickListener) {
        this.faceClickListener = faceClickListener;
    }
}
