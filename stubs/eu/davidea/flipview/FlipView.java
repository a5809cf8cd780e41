// Stands in for eu.davidea:flipview's FlipView: the only version Maven Central serves (1.2.0) is
// compiled for Java 21 and can't be loaded by this Java 17 build. A two-sided view: the front side
// shows first; flip turns to the rear side (animated), flipSilently without animation.
package eu.davidea.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class FlipView extends ViewFlipper {
    private final ImageView front;
    private final ImageView rear;

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        front = new ImageView(context);
        rear = new ImageView(context);
        addView(front);
        addView(rear);
    }

    public boolean isFlipped() {
        return getDisplayedChild() == 1;
    }

    public final void flip(boolean showRear) {
        setInAnimation(new AlphaAnimation(0f, 1f));
        setDisplayedChild(showRear ? 1 : 0);
    }

    public final void flipSilently(boolean showRear) {
        setInAnimation(null);
        setDisplayedChild(showRear ? 1 : 0);
    }

    public void setRearImage(int resId) {
        rear.setImageResource(resId);
    }
}
