/*
 * Sets the challenge and report labels on a list item's holder by resource id.
 */
package com.sq.delegate;

import com.quavovo.hsing.adapter.BaseViewHolder;
import com.yinlang.app.R;

public class JudgeAdapterDeleage {

    public void setupActions(BaseViewHolder holder) {
        holder.setTextRes(R.id.tvchallenge, R.string.challenge);
        holder.setTextRes(R.id.tvReport, R.string.report);
    }
}
