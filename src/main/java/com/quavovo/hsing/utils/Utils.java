/*
 * Static helpers for text and views: truncating strings by display units, parsing numbers with a 0
 * fallback, formatting counts and ranks, choosing drawables by sex or room level, building image
 * views and spans, and swapping image spans in a TextView once their bitmaps load. The class has
 * no fields, and its methods do not depend on one another, apart from truncateByWidth using
 * isEmojiCodePoint. Resource lookups go through the HSingApplication instance.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sq.view.CenterAlignImageSpan;
import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

import java.util.Locale;

public class Utils {

    /**
     * 根据显示宽度获得缩减后的字符串
     *
     * @param str             待显示字符串
     * @param maxWidth        允许的最大宽度
     * @return 根据显示后的宽度, 得到显示的字符串长度
     */
    public static String truncateByWidth(@NonNull String str, int maxWidth) {
        // Counts display units, not chars. A char in isEmojiCodePoint's ranges is taken together
        // with the next char as one unit. At most maxWidth - 1 units are kept, e.g. a limit
        // of 5 keeps 4.
        char[] chars = str.toCharArray();
        StringBuilder value = new StringBuilder();

        // len advances once per unit, so a two-char pair still counts as 1. For "abcdef" with
        // maxWidth 3, the loop stops after "ab". With maxWidth 1 or less the loop never runs and
        // "" is returned.
        for (int i = 0, len = 0; i < chars.length && len < (maxWidth - 1); i++, len++) {
            if (isEmojiCodePoint(chars[i])) {
                value.append(chars[i]);
                // A matching char at the very end of the string is appended alone.
                if (i + 1 < chars.length) {
                    value.append(chars[i + 1]);
                    i++;
                }
            }
            else {
                value.append(chars[i]);
            }
        }
        return value.toString();
    }

    /**
     * 判断字符是否是emoji的code
     *
     * @param ch 要判断的字符
     * @return true为emoji
     */
    private static boolean isEmojiCodePoint(int ch) { // 判断是否是emoji字符的方法
        // The 0xD800–0xDFFF range covers both halves of a surrogate pair, so a character outside
        // the BMP matches on its first char and truncateByWidth keeps both halves together.
        return (ch >= 0x2600 && ch <= 0x27BF) // 杂项符号与符号字体
                || ch == 0x303D
                || ch == 0x2049
                || ch == 0x203C
                || (ch >= 0x2000 && ch <= 0x200F)
                || (ch >= 0x2028 && ch <= 0x202F)
                || ch == 0x205F
                || (ch >= 0x2065 && ch <= 0x206F)
                /* 标点符号占用区域 */
                || (ch >= 0x2100 && ch <= 0x214F)// 字母符号
                || (ch >= 0x2300 && ch <= 0x23FF)// 各种技术符号
                || (ch >= 0x2B00 && ch <= 0x2BFF)// 杂项符号和箭头
                || (ch >= 0x2900 && ch <= 0x297F)// 箭头B
                || (ch >= 0x3200 && ch <= 0x32FF)// 中文符号
                || (ch >= 0xD800 && ch <= 0xDFFF)// 代理区
                || (ch >= 0xE000 && ch <= 0xF8FF)// 私有使用区
                || (ch >= 0xFE00 && ch <= 0xFE0F)// 变异选择器
                || ch >= 0x10000; // Plane在第二平面以上的，char都不可以存，全部都转
    }

    /**
     * Only the exact string "0" selects the boy label; any other value, null included, gives the
     * girl label.
     */
    public static int getHomeLabelRes(String sex) {
        if ("0".equals(sex)) {
            return R.drawable.home_label_boy;
        }
        else {
            return R.drawable.home_label_girl;
        }
    }

    /**
     * Returns the decimal string of count, except that a negative count gives "0".
     */
    public static String formatNumber(int count) {
        String str = String.valueOf(count);
        if (count > 1000) {

        }
        else {
            if (count < 0) {
                str = "0";
            }
        }
        return str;
    }

    /**
     * Any failure, including null or non-numeric text, yields 0, so a real "0" and bad input give
     * the same result.
     */
    public static int parseIntSafe(String countStr) {
        try {
            return Integer.parseInt(countStr);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same 0 fallback as parseIntSafe, for long values.
     */
    public static long parseLongSafe(String countStr) {
        try {
            return Long.parseLong(countStr);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Null or empty input gives ""; otherwise the result is the trimmed string, trimmed again
     * while it still ends in a newline.
     */
    public static String trimTrailingNewlines(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        String trimmed = str.trim();
        if (trimmed.endsWith("\n")) {
            return trimTrailingNewlines(trimmed.substring(0, trimmed.lastIndexOf("\n")));
        }
        return trimmed;
    }

    public static double parseDoubleSafe(String dist) {
        try {
            return Double.parseDouble(dist);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @param totalRank 排名
     * @return totalRank <= 0 时为未上榜文案，小于 10 时为以 "0" 开头的2位数 如 "07"，大于 3000 时为 "3000+"
     */
    public static String formatRank(int totalRank) {
        String countStr = String.valueOf(totalRank);
        // Worked cases: 0 or -5 give the not-on-rank text, 7 gives "07", 10 through 3000 pass
        // through unchanged, and 3001 gives "3000+".
        if (totalRank <= 0) {
            countStr = HSingApplication.getResString(R.string.not_on_the_rank);
        }
        else if (totalRank < 10) {
            countStr = String.format(Locale.US, "0%s", totalRank);
        }
        else if (totalRank > 3000) {
            countStr = String.format(Locale.US, "%s+", 3000);
        }

        return countStr;
    }

    /**
     * @param count 数量
     * @param cap   上限
     * @return count 小于 0 时为 "0"，大于 cap 时为 "cap+"，否则为 count
     */
    public static String formatWithCap(int count, int cap) {
        String countStr = String.valueOf(count < 0 ? 0 : count);
        // With cap 99, a count of 150 gives "99+", 99 stays "99" and -3 gives "0".
        if (count > cap) {
            countStr = String.format(Locale.US, "%s+", cap);
        }

        return countStr;
    }

    /**
     * ImageLoader fills the view asynchronously, so the returned view may show nothing until the
     * image arrives.
     */
    public static View createImageViewFromUrl(Context context, String url) {
        ImageView iv = new ImageView(context);
        ImageLoader.getInstance().displayImage(url, iv);
        return iv;
    }

    public static View createImageViewFromRes(Context context, int resId) {
        ImageView iv = new ImageView(context);
        iv.setImageResource(resId);
        return iv;
    }

    /**
     * Uses the same rule as getHomeLabelRes: only "0" picks the boy background.
     */
    @DrawableRes
    public static int getSexBackgroundRes(String sex) {
        if ("0".equals(sex)) {
            return R.drawable.shape_home_report_sex_boy_bg;
        }
        else {
            return R.drawable.shape_home_report_sex_girl_bg;
        }
    }

    /**
     * Null entries are replaced with "" inside the args array itself, so an array passed directly
     * is changed in place. The US locale keeps number formatting independent of the device
     * language.
     */
    public static String formatNonNull(String format, Object... args) {
        final int length = args.length;
        for (int i = 0; i < length; i++) {
            if (args[i] == null) {
                args[i] = "";
            }
        }
        return String.format(Locale.US, format, args);
    }

    public static Spannable createSpannable(Object what, String text) {
        // Null or empty text gives an empty Spannable, and the span then covers the range 0 to 0.
        Spannable span = SpannableString.valueOf(TextUtils.isEmpty(text) ? "" : text);
        span.setSpan(what, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Compares thread identity with the main Looper's thread rather than comparing Looper
     * instances.
     */
    public static boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();
        return mainThread == Thread.currentThread();
    }

    /**
     * 设置等级背景
     *
     * @param level
     */
    public static void setRoomLevelBackground(int level, View rootView) {
        // Levels 1–10 map to bg1, 11–15 to bg2, 16–20 to bg3, 21–25 to bg4 and 26–29 to bg5. A
        // level of 0, a negative level and any level of 30 or above all fall through to bg6.
        if (level > 0 && level <= 10) {
            rootView.setBackgroundResource(R.drawable.shape_room_level_bg1);
        }
        else if (level > 10 && level <= 15) {
            rootView.setBackgroundResource(R.drawable.shape_room_level_bg2);
        }
        else if (level > 15 && level <= 20) {
            rootView.setBackgroundResource(R.drawable.shape_room_level_bg3);
        }
        else if (level > 20 && level <= 25) {
            rootView.setBackgroundResource(R.drawable.shape_room_level_bg4);
        }
        else if (level > 25 && level <= 29) {
            rootView.setBackgroundResource(R.drawable.shape_room_level_bg5);
        }
        else {
            rootView.setBackgroundResource(R.drawable.shape_room_level_bg6);
        }
    }

    /**
     * Starts one load per image span that has a URL. Each completed load replaces every span with
     * that URL by a new span holding the bitmap, keeping the old span's range, width and height.
     * The text is then pushed to the view, but only if the view is still tagged with this same
     * Spannable.
     */
    public static void loadImageSpans(final TextView textView, final Spannable text, final int width, final int height, final float radius) {
        // The tag records which Spannable the view expects now. A load that finishes after the
        // view has been given other text skips setText, so it does not overwrite the newer
        // content.
        textView.setTag(R.id.image_span_url, text);
        final int length = text.length();
        final CenterAlignImageSpan[] spans = text.getSpans(0, length, CenterAlignImageSpan.class);
        for (CenterAlignImageSpan span : spans) {
            if (TextUtils.isEmpty(span.url)) {
                continue;
            }
            ImageLoader
                    .getInstance()
                    .loadImage(span.url, new ImageSize(width, height), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {
                            if (radius > 0) {
                                loadedImage = ImageUtil.toRoundedBitmap(loadedImage, ViewUtil.dpToPxApp(20));
                            }
                            final int length = text.length();
                            final CenterAlignImageSpan[] spans = text.getSpans(0, length, CenterAlignImageSpan.class);
                            for (CenterAlignImageSpan span : spans) {
                                if (imageUri.equals(span.url)) {
                                    final int spanStart = text.getSpanStart(span);
                                    final int spanEnd = text.getSpanEnd(span);
                                    // The old span is removed before the new one is set on the
                                    // same start and end, so the range keeps a single image span.
                                    text.removeSpan(span);
                                    text.setSpan(
                                            new CenterAlignImageSpan(HSingApplication
                                                    .getInstance(), loadedImage, span.width, span.height),
                                            spanStart,
                                            spanEnd,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }

                            // Identity comparison (==) is intended here: only this exact Spannable
                            // instance counts.
                            Object tag = textView.getTag(R.id.image_span_url);
                            if (tag == text) {
                                textView.setText(text);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }
    }
}
