/*
 * ViewPager whose swiping can be switched off: after setScanScroll(false) both touch hooks return
 * false without consulting ViewPager, so user drags never change pages, while paging from code is
 * left untouched.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
  private boolean scrollEnabled = true;

  public CustomViewPager(Context context) {
    super(context);
  }

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    return scrollEnabled && super.onInterceptTouchEvent(e);
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    return scrollEnabled && super.onTouchEvent(e);
	}

  @Override public  void scrollTo(int x, int y) {
    super.scrollTo(x, y);
  }

  public void setScanScroll(boolean enabled) {
    scrollEnabled = enabled;
  }
}
