package com.km.base.ui;

/**
 * Holds the view a presenter reports to. Subclasses that register listeners remove them in
 * destroy and call super.
 */
public class BasePresenter<V extends BaseView> implements IPresenter<V> {
    protected V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * The view stays attached, so a reply that arrives late still finds it.
     */
    @Override
    public void destroy() {
    }
}
