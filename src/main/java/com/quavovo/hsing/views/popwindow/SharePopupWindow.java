/*
 * Builds a share sheet on top of BasePopupWindow from an inflated layout. It has a title row,
 * hidden when the title is null or empty, and a four-column grid of the ShareItems that
 * ShareTypeFactory gives for the type. A cancel text closes the sheet. The adapter reports taps
 * back through onShare, which closes the sheet and then runs the item's share with the callback
 * set by setShareCallback.
 */
package com.quavovo.hsing.views.popwindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.adapter.ShareSongGridAdapter;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.utils.ShareTypeFactory;
import com.yinlang.app.R;

/**
 * Bottom sheet with a title and the share channels of a type (ShareTypeFactory); a tap on a
 * channel closes it and hands the share to the callback.
 */
public class SharePopupWindow extends BasePopupWindow implements ShareSongGridAdapter.IOnShareClickListener {
    /**
     * Null until setShareCallback is called; while it is null, a tapped channel only closes the
     * sheet.
     */
    private ShareItem.IShareCallback shareCallback;

    public SharePopupWindow(Activity activity, PopupWindow.OnDismissListener dismissListener, String title, int type) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_share_grid, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_share_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        RecyclerView grid = (RecyclerView) view.findViewById(R.id.rv_share);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        ShareSongGridAdapter adapter = new ShareSongGridAdapter(activity, ShareTypeFactory.create().getShareItems(type));
        adapter.setOnShareClickListener(this);
        grid.setAdapter(adapter);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces the base class's own dismiss listener, so its onDismiss no longer runs; the
        // overridden dismiss() still restores the window's alpha.
        if (dismissListener != null) {
            setOnDismissListener(dismissListener);
        }
    }

    public void setShareCallback(ShareItem.IShareCallback callback) {
        shareCallback = callback;
    }

    @Override
    public void onShare(ShareItem item) {
        // Closing first restores the dimmed window before the share starts.
        dismiss();
        if (shareCallback != null) {
            item.share(shareCallback);
        }
    }
}
