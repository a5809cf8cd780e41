/*
 * Routes taps on the back and again views to an optional listener, then dismisses the popup.
 */
package com.quavovo.hsing.views.popwindow;

import android.view.View;

import com.quavovo.hsing.utils.ButtonUtils;
import com.yinlang.app.R;

public class GameSettlementPopWindow extends BasePopupWindow implements View.OnClickListener {
    private GameSettlementClickListener clickListener;

    public void setClickListener(GameSettlementClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The listener runs before dismiss, and a fast repeated tap skips only the
                // callback; the popup is dismissed either way.
                if (clickListener != null && !ButtonUtils.isFastDoubleClick(v.getId())) {
                    clickListener.onBack();
                }
                dismiss();
                break;
            case R.id.tv_again:
                if (clickListener != null && !ButtonUtils.isFastDoubleClick(v.getId())) {
                    clickListener.onAgain();
                }
                dismiss();
                break;
        }
    }

    public interface GameSettlementClickListener {
        void onBack();

        void onAgain();
    }
}
