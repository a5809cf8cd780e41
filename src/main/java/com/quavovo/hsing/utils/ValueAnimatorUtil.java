/*
 * Reads and resets ValueAnimator's private static sDurationScale through reflection so that
 * animations run at normal speed. ensureNormalDurationScale reads the value and writes 1.0 only
 * when it differs. Reflection errors are printed and swallowed.
 */
package com.quavovo.hsing.utils;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;

public class ValueAnimatorUtil {

    @SuppressWarnings("JavaReflectionMemberAccess")
    private static float getDurationScale() {
        try {
            Field field = ValueAnimatorUtil.getDurationScaleField();
            return field.getFloat(null);
        } catch (Exception e) {
            e.printStackTrace();
            // -1 marks a failed read, and because it is not 1.0 it makes ensureNormalDurationScale
            // attempt a reset.
            return -1;
        }
    }

    @NonNull
    @SuppressWarnings("JavaReflectionMemberAccess")
    private static Field getDurationScaleField() throws NoSuchFieldException {
        // The field is static, so getFloat and setFloat take null as their target.
        Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
        field.setAccessible(true);
        return field;
    }

    public static void resetDurationScale() {
        try {
            Field field = getDurationScaleField();
            field.setFloat(null, 1.0f); // 重新设置时间缩放率
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ensureNormalDurationScale() {
        if (getDurationScale() != 1.0f) {
            resetDurationScale();
        }
    }
}
