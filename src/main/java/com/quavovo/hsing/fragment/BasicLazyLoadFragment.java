/*
 * Lazy-loading base fragment that keeps its own visibility flag instead of the system hint and
 * runs startLazyLoad once per view lifetime, the first time the fragment becomes visible.
 * Visibility arrives from setUserVisibleHint during ViewPager paging or from onStart, and each
 * change is pushed down to the current page of the fragment's own viewPager, recursing through
 * nested lazy fragments. Every visibility change goes through setUserVisible, which stops the
 * player when hidden and calls onVisibilityChanged. onDestroyView resets all three flags, so a
 * recreated view loads again.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.utils.RTLSupportViewPager;

public abstract class BasicLazyLoadFragment extends BasicFragment {
    private boolean loaded;

    private boolean userVisible;

    // 当前Fragment是否处于创建完成状态
    private boolean viewCreated;

    /**
     * Set by subclasses that host nested pages; while it is null, visibility is not passed any
     * further down.
     */
    protected RTLSupportViewPager viewPager;

    /**
     * 开始懒加载数据
     */
    protected void startLazyLoad() {
    }

    private void lazyLoad() {
        // startLazyLoad runs before the loaded flag is set, and the final setUserVisible(true)
        // delivers onVisibilityChanged(true) right after the load.
        startLazyLoad();
        markLoaded();
        setUserVisible(true);
    }

    /**
     * 根据父容器的情况判断当前 Fragment 是否可见
     */
    private boolean isParentVisible() {
        // Returns the system hint of the outermost fragment in an unbroken chain of lazy parents:
        // for a child C inside a lazy P that has no parent, C asks P, and P returns its own super
        // hint.
        Fragment fragment = getParentFragment();
        if (fragment == null) {
            return isSuperUserVisible();
        } else {
            if (fragment instanceof BasicLazyLoadFragment) {
                return ((BasicLazyLoadFragment) fragment).isParentVisible();
            } else {
                return isSuperUserVisible();
            }
        }
    }


    /**
     * 将子 Fragment 自身的可见情况和父容器的可见情况结合起来，判断子 Fragment 的可见性进行分发
     *
     * @param viewPager 目标父容器 ViewPager
     * @param isVisible 可见
     */
    private void dispatchVisibility(ViewPager viewPager, boolean isVisible) {

        if (viewPager != null) {
            // Assumes the adapter is a FragmentStatePagerAdapter whose pages are
            // BasicLazyLoadFragment; any other adapter or page type throws ClassCastException.
            // Only the page at the current item is updated.
            BasicLazyLoadFragment childFragment = (BasicLazyLoadFragment) ((FragmentStatePagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
            if (!childFragment.viewCreated) {
                // 如果子 Fragment 的视图尚未创建，则不应该被处理
                return;
            }
            if (!childFragment.loaded && isVisible) {
                // 对应子容器中的懒加载处理
                childFragment.lazyLoad();
                childFragment.dispatchVisibility(childFragment.viewPager, isVisible);
            } else {
                // 对子 Fragment 进行可见性的调整和处理
                childFragment.setUserVisible(isVisible);
                childFragment.dispatchVisibility(childFragment.viewPager, isVisible);
            }
        }

    }

    private final boolean isSuperUserVisible() {
        // Goes to super because getUserVisibleHint is overridden to return the tracked flag.
        return super.getUserVisibleHint();
    }

    /**
     * 控制子 Fragment 可见性切换时的处理。
     */
    private void setUserVisible(boolean visible) {
        this.userVisible = visible;
        if (!visible) {
            stopPlayer();
        }
        onVisibilityChanged(visible);
    }

    protected void markLoaded() {
        loaded = true;
    }

    /**
     * 返回本 Fragment 自行维护的可见状态，而不是系统的可见提示。
     */
    @Override
    public final boolean getUserVisibleHint() {
        return userVisible;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view as ready, so a parent's dispatchVisibility can now reach this fragment.
        viewCreated = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Resetting these makes the next view creation load again and blocks dispatch until that
        // view is ready.
        loaded = false;
        userVisible = false;
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads on start only when both this fragment's system hint and its outermost lazy
        // parent's hint are true; lazyLoad marks the fragment visible, so onUserVisible then fires
        // as well.
        if (!loaded && isSuperUserVisible() && isParentVisible()) {
            lazyLoad();
        }
        if (getUserVisibleHint()) {
            onUserVisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the hint is only stored by super; the lazy check then happens
        // later in onStart.
        if (getView() == null) {
            return;
        }
        // The first visible hint triggers the load, and any other hint just updates the flag; both
        // paths then push the same value down to nested pages.
        if (!loaded && isVisibleToUser) {
            lazyLoad();
            dispatchVisibility(viewPager, isVisibleToUser);
        } else {
            setUserVisible(isVisibleToUser);
            dispatchVisibility(viewPager, isVisibleToUser);
        }
    }

    @Override
    public void setInitialSavedState(@Nullable Fragment.SavedState state) {
        // 忽略传入的保存状态
    }

    protected abstract void onVisibilityChanged(boolean userVisible);

    /**
     * 可见时回调
     */
    protected void onUserVisible() {
    }

    /**
     * 不可见时回调
     */
    protected void onUserInvisible() {
    }
}
