/*
 * Hidden touch gesture that flips the static switchOn flag and shows a toast. It takes three
 * gestures in a row. A press in the top-right quarter released in the bottom-left arms the left
 * stage. A press in the top-left released in the bottom-right then arms the right stage. Finally a
 * press in the top half that moves through top-left, bottom-left, bottom-right and top-right in
 * that order before release toggles the flag.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.quavovo.hsing.HSingApplication;

public class SwitchTestView extends View {
    public static boolean switchOn = false;
    private int sequenceStep;
    private boolean rightArmed;
    private boolean leftArmed;


    public SwitchTestView(Context context) {
        super(context);
    }

    public SwitchTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void toggleSwitch() {
        leftArmed = false;
        rightArmed = false;
        sequenceStep = 0;
        switchOn = !switchOn;
        String state = switchOn ? "open" : "close";
        Toast.makeText(HSingApplication.getInstance(), state, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            // Steps advance only in order, so visiting a quarter out of sequence is ignored rather
            // than resetting progress; points exactly on a midline match no quarter.
            case MotionEvent.ACTION_MOVE:
                if (rightArmed) {
                    if (y < getHeight() / 2 && x < getWidth() / 2) {
                        if (sequenceStep == 0) {
                            sequenceStep = 1;
                        }
                    } else if (y > getHeight() / 2 && x < getWidth() / 2) {
                        if (sequenceStep == 1) {
                            sequenceStep = 2;
                        }
                    } else if (y > getHeight() / 2 && x > getWidth() / 2) {
                        if (sequenceStep == 2) {
                            sequenceStep = 3;
                        }
                    } else if (y < getHeight() / 2 && x > getWidth() / 2) {
                        if (sequenceStep == 3) {
                            sequenceStep = 4;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (rightArmed) {
                    sequenceStep = 0;
                    if (y > getHeight() / 2) {
                        leftArmed = false;
                        rightArmed = false;
                        // Returning false from ACTION_DOWN stops this gesture's later events, and
                        // clearing the armed flags makes the sequence start over.
                        return false;
                    }
                } else if (leftArmed) {
                    if (y > getHeight() / 2 || x > getWidth() / 2) {
                        leftArmed = false;
                        return false;
                    }
                } else if (y > getHeight() / 2 || x < getWidth() / 2) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (rightArmed) {
                    // A release short of step 4 keeps the right stage armed, so the loop can be
                    // retried with a new press.
                    if (sequenceStep == 4) {
                        toggleSwitch();
                    }
                } else if (leftArmed) {
                    if (y > getHeight() / 2 && x > getWidth() / 2) {
                        rightArmed = true;
                    }
                } else if (y > getHeight() / 2 && x < getWidth() / 2) {
                    leftArmed = true;
                }
                break;
        }
        return true;
    }
}
