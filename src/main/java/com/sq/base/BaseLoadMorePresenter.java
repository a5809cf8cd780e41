/*
 * Pages a list for a load-more view: requestData starts at offset zero on refresh or at the
 * running count on load-more, and the subclass's loadPage must answer through onDataLoaded or
 * onLoadError with that same offset. Pages build up in listData, which observers watch.
 */
package com.sq.base;

import androidx.lifecycle.MutableLiveData;

import com.km.base.ui.BasePresenter;
import com.sq.base.ui.BaseLoadMoreView;
import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadMorePresenter<T> extends BasePresenter<BaseLoadMoreView> {
    public MutableLiveData<List<T>> listData = new MutableLiveData<>();

    protected int offset = 0;

    public void requestData(boolean loadMore) {
        offset = loadMore ? offset : 0;
        loadPage(loadMore, offset);
    }

    public void onDataLoaded(boolean loadMore, int requestOffset, List<T> list) {
        // A reply whose offset no longer matches is stale and is dropped; for example, a load-more
        // at 20 answered after a refresh reset offset to 0.
        if (offset != requestOffset) {
            return;
        }
        if (list == null || list.isEmpty()) {
            if (loadMore)
                view.showLoadMoreEnd();
            else view.showEmpty();
        } else {
            List<T> currentList = listData.getValue();
            // Moves past this page: offset 0 plus a 20-item page gives 20, where the next
            // load-more starts.
            offset += list.size();
            if (currentList == null)
                currentList = new ArrayList<>();
            // A page at offset 0 replaces the old list rather than extending it.
            if (requestOffset == 0) {
                currentList.clear();
            }
            currentList.addAll(list);
            listData.setValue(currentList);
        }
    }

    public void onLoadError(boolean loadMore, int requestOffset, int error, String message) {
        if (offset != requestOffset)
            return;
        if (loadMore) {
            view.showLoadMoreError();
        } else {
            // Codes -1 and 34567 show the given message, and any other code shows the no_net text.
            if (error != -1 && 34567 != error) {
                view.showError(HSingApplication.getResString(R.string.no_net));
            } else view.showError(message);
        }
    }


    public abstract void loadPage(boolean loadMore, int offset);
}
