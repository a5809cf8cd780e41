/*
 * Bottom-sheet dialog that previews an item either as a frame around the current user's avatar or
 * as an SVGA animation. A caller picks the mode and resource URL through showAvatarFrame or
 * showSvga before the dialog shows. onViewCreated reads both once, hides the unused view and hands
 * the URL to GiftSenderView or SvgaRes. Tapping the close icon or the content area dismisses the
 * dialog.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sq.anima.SvgaRes;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.views.GiftSenderView;
import com.yinlang.app.R;

import org.jetbrains.annotations.NotNull;

public class ProductPreviewDialogFragment extends BaseBottomDialogFrament implements SVGAParser.ParseCompletion {
    private SVGAImageView svgaImage;
    private GiftSenderView avatarView;
    /**
     * 0 selects the avatar frame and 1 selects SVGA. It defaults to 0, so without either setter
     * the avatar frame path runs with a null resUrl.
     */
    private int mode;
    private String resUrl;

    /**
     * Like showSvga, this only records the choice. Calling it after the view exists has no effect
     * on what is shown, since mode is read only in onViewCreated.
     */
    public void showAvatarFrame(String resUrl) {
        this.mode = 0;
        this.resUrl = resUrl;
    }

    public void showSvga(String resUrl) {
        this.mode = 1;
        this.resUrl = resUrl;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Near-full dimming, 0.9 on a scale of 0 to 1, of whatever lies behind the dialog window.
        dialog.getWindow().setDimAmount(0.9f);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root of pop_product_preview are not
        // applied.
        return View.inflate(getContext(), R.layout.pop_product_preview, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        svgaImage =  view.findViewById(R.id.siv_product);
        view.findViewById(R.id.iv_product_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
       avatarView = view.findViewById(R.id.riv_user_avater);
        NewUserInfo selfInfo = NewUserInfoUtil.getInstance().getUserInfo();
        // The avatar is loaded only when user info exists; in mode 0 the frame is still set
        // without it.
        if (null != selfInfo) {
            avatarView.setAvatarUrl(selfInfo.getAvatar());
        }
        view.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        switch (mode) {
            case 0: {
                // INVISIBLE rather than GONE keeps the hidden view's space, so the layout does not
                // shift between modes.
                svgaImage.setVisibility(View.INVISIBLE);
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setAvatarFrame(resUrl);
                break;
            }
            case 1: {
                avatarView.setVisibility(View.INVISIBLE);
                svgaImage.setVisibility(View.VISIBLE);
                SvgaRes.getInstance().display(svgaImage, resUrl);
                break;
            }
            default:
                break;
        }

    }


    @Override
    public void onComplete(@NotNull SVGAVideoEntity videoItem) {

    }

    @Override
    public void onError() {

    }
}
