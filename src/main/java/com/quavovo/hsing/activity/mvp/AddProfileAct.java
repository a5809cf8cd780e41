/*
 * Presenter activity for the add-profile screen: getDelegateClass hands the framework
 * AddProfileDelegate, which supplies the layout and toolbar.
 */
package com.quavovo.hsing.activity.mvp;

import android.view.View;

import com.kymjs.frame.presenter.ActivityPresenter;

public class AddProfileAct extends ActivityPresenter<AddProfileDelegate> implements View.OnClickListener {
    @Override
    protected Class<AddProfileDelegate> getDelegateClass() {
        return AddProfileDelegate.class;
    }

    @Override
    public void onClick(View view) {

    }
}
