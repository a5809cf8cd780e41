/*
 * Turns text holding tags like [smile=N] into displayable text. Each tag becomes either an image
 * span drawn from a drawable resource named after N, or a bracketed name from a fixed
 * index-to-name table. replaceSmileTags scans left to right, copies plain text through, and hands
 * each well-formed tag to createEmojiSpan or getEmojiTag. Emoji builds the same tag string that
 * the scanner parses. The name table is static and filled once when the class loads.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.quavovo.hsing.views.BottomAlignImageSpan;

import java.util.LinkedHashMap;

public class EmojiUtil {

	/**
	 * Maps emoji indexes 0 to 140 (141 entries, one per index) to display names. getEmojiTag reads
	 * it when tags are rendered as text rather than images.
	 */
	private static LinkedHashMap<Integer, String> emojiNames = new LinkedHashMap<Integer, String>();
	static {
		emojiNames.put(0, "大笑");
		emojiNames.put(1, "可愛");
		emojiNames.put(2, "色");
		emojiNames.put(3, "噓");
		emojiNames.put(4, "親");
		emojiNames.put(5, "呆");
		emojiNames.put(6, "口水");
		emojiNames.put(7, "呲牙");
		emojiNames.put(8, "鬼臉");
		emojiNames.put(9, "害羞");
		emojiNames.put(10, "偷笑");
		emojiNames.put(11, "調皮");
		emojiNames.put(12, "可憐");
		emojiNames.put(13, "敲打");
		emojiNames.put(14, "驚訝");
		emojiNames.put(15, "流感");
		emojiNames.put(16, "委屈");
		emojiNames.put(17, "流淚");
		emojiNames.put(18, "嚎哭");
		emojiNames.put(19, "驚恐");
		emojiNames.put(20, "怒");
		emojiNames.put(21, "酷");
		emojiNames.put(22, "閉嘴");
		emojiNames.put(23, "鄙視");
		emojiNames.put(24, "阿彌佗佛");
		emojiNames.put(25, "奸笑");
		emojiNames.put(26, "睡著");
		emojiNames.put(27, "口罩");
		emojiNames.put(28, "努力");
		emojiNames.put(29, "摳鼻孔");
		emojiNames.put(30, "疑問");
		emojiNames.put(31, "怒罵");
		emojiNames.put(32, "暈");
		emojiNames.put(33, "嘔吐");
		emojiNames.put(34, "汗");
		emojiNames.put(35, "拜一拜");
		emojiNames.put(36, "驚喜");
		emojiNames.put(37, "眨眼");
		emojiNames.put(38, "晚安");
		emojiNames.put(39, "燒香");
		emojiNames.put(40, "流汗");
		emojiNames.put(41, "賣萌");
		emojiNames.put(42, "心碎");
		emojiNames.put(43, "愛心");
		emojiNames.put(44, "鍾情");
		emojiNames.put(45, "唇");
		emojiNames.put(46, "相愛");
		emojiNames.put(47, "握手");
		emojiNames.put(48, "愛人");
		emojiNames.put(49, "鑽石");
		emojiNames.put(50, "戒指");
		emojiNames.put(51, "男孩");
		emojiNames.put(52, "女孩");
		emojiNames.put(53, "多雲");
		emojiNames.put(54, "閃電");
		emojiNames.put(55, "雨");
		emojiNames.put(56, "雪");
		emojiNames.put(57, "太陽");
		emojiNames.put(58, "有時晴");
		emojiNames.put(59, "帽子");
		emojiNames.put(60, "籃球");
		emojiNames.put(61, "足球");
		emojiNames.put(62, "壘球");
		emojiNames.put(63, "網球");
		emojiNames.put(64, "檯球");
		emojiNames.put(65, "咖啡");
		emojiNames.put(66, "啤酒");
		emojiNames.put(67, "乾杯");
		emojiNames.put(68, "檸檬汁");
		emojiNames.put(69, "餐具");
		emojiNames.put(70, "漢堡");
		emojiNames.put(71, "雞腿");
		emojiNames.put(72, "麵條");
		emojiNames.put(73, "冰淇淋");
		emojiNames.put(74, "冰沙");
		emojiNames.put(75, "生日蛋糕");
		emojiNames.put(76, "蛋糕");
		emojiNames.put(77, "糖果");
		emojiNames.put(78, "葡萄");
		emojiNames.put(79, "西瓜");
		emojiNames.put(80, "光盤");
		emojiNames.put(81, "手機");
		emojiNames.put(82, "電話");
		emojiNames.put(83, "電視");
		emojiNames.put(84, "聲音開啟");
		emojiNames.put(85, "聲音關閉");
		emojiNames.put(86, "鈴鐺");
		emojiNames.put(87, "鎖");
		emojiNames.put(88, "放大鏡");
		emojiNames.put(89, "燈泡");
		emojiNames.put(90, "錘子");
		emojiNames.put(91, "煙");
		emojiNames.put(92, "炸彈");
		emojiNames.put(93, "槍");
		emojiNames.put(94, "刀");
		emojiNames.put(95, "藥");
		emojiNames.put(96, "打針");
		emojiNames.put(97, "錢袋");
		emojiNames.put(98, "鈔票");
		emojiNames.put(99, "銀行卡");
		emojiNames.put(100, "手柄");
		emojiNames.put(101, "麻將");
		emojiNames.put(102, "調色板");
		emojiNames.put(103, "電影");
		emojiNames.put(104, "麥克風");
		emojiNames.put(105, "耳機");
		emojiNames.put(106, "音樂");
		emojiNames.put(107, "吉他");
		emojiNames.put(108, "火箭");
		emojiNames.put(109, "飛機");
		emojiNames.put(110, "火車");
		emojiNames.put(111, "公交");
		emojiNames.put(112, "轎車");
		emojiNames.put(113, "出租車");
		emojiNames.put(114, "警車");
		emojiNames.put(115, "自行車");
		emojiNames.put(116, "強");
		emojiNames.put(117, "弱");
		emojiNames.put(118, "OK");
		emojiNames.put(119, "拳頭");
		emojiNames.put(120, "勝利");
		emojiNames.put(121, "鼓掌");
		emojiNames.put(122, "發怒");
		emojiNames.put(123, "骷髏");
		emojiNames.put(124, "糞便");
		emojiNames.put(125, "火");
		emojiNames.put(126, "皇冠");
		emojiNames.put(127, "五角星");
		emojiNames.put(128, "外星人");
		emojiNames.put(129, "父母");
		emojiNames.put(130, "跳舞");
		emojiNames.put(131, "溜");
		emojiNames.put(132, "禮物");
		emojiNames.put(133, "狗");
		emojiNames.put(134, "貓");
		emojiNames.put(135, "豬");
		emojiNames.put(136, "兔子");
		emojiNames.put(137, "小雞");
		emojiNames.put(138, "公雞");
		emojiNames.put(139, "鬼");
		emojiNames.put(140, "聖誕老人");
	}

	/**
	 * Pairs an index with its tag text, for example index 5 gives "[smile=5]", which is exactly
	 * the form replaceSmileTags recognises.
	 */
	public static class Emoji {
		public int index;
		public String tag;

		public Emoji(int index) {
			this.index = index;
			this.tag = "[smile=" + this.index + "]";
		}
	}

	/**
	 * Delegates with isTag false, so every recognised tag becomes an image span.
	 */
	public static CharSequence replaceSmileTags(Context context, CharSequence cs, int bottomAlignSize) {
        return replaceSmileTags(context,cs,bottomAlignSize,false);
    }

	/**
	 * Expects cs to be a String, since it is cast to one. A null input gives an empty string. Text
	 * with no tag prefix is returned as the same object.
	 */
	public static CharSequence replaceSmileTags(Context context, CharSequence cs, int bottomAlignSize,boolean isTag) {
		if (cs == null) {
			return "";
		}
		String text = (String) cs;
		if (!text.contains("[smile=")) {
			return cs;
		}
		int index = 0;
		SpannableStringBuilder result = new SpannableStringBuilder();
		// index is the scan position. Each pass copies the text up to the next tag, then consumes
		// that tag through its closing bracket.
		while (index <= text.length() - 1) {
			int start = text.indexOf("[smile=", index);
			// No further tag: the rest of the text is copied once and the loop ends.
			if (start == -1) {
				result.append(cs.subSequence(index, cs.length()));
				break;
			} else {
				result.append(cs.subSequence(index, start));
				// Takes the first ']' after the tag start, so "[smile=3]]" ends at the first
				// bracket and the second one is copied later as plain text.
				int end = text.indexOf("]", start);
				if (end == -1) {
					// unclosed tag: the text before it was already appended
					result.append(cs.subSequence(start, cs.length()));
					break;
				} else {
					// index moves past the ']' before the number is parsed, so the continue on a
					// bad number still makes progress and cannot loop forever.
					index = end + 1;
					CharSequence charSequence = cs.subSequence(start, index);
					int emojii;
					try {
						// Drops the 7-character "[smile=" prefix and the closing ']'. For example,
						// "[smile=12]" yields "12" and then 12, while "[smile=ab]" or "[smile=]"
						// throws and is copied unchanged.
						CharSequence temp = charSequence.subSequence(7, charSequence.length() - 1);
						emojii = Integer.valueOf((String) temp);
					} catch (NumberFormatException e) {
						result.append(charSequence);
						continue;
					}
                    // In text mode the tag is replaced by the bracketed name from the table.
                    // Otherwise the original tag characters are kept and an image is laid over
                    // them.
                    if(isTag) {
                        result.append(getEmojiTag(emojii));
                    }else {
                        SpannableString spannableString = createEmojiSpan(context, (String) charSequence, emojii, bottomAlignSize);
                        result.append(spannableString);
                    }

				}
			}
		}
		return result;
	}

	/**
	 * Finds the drawable "emoji_<index>" by name, sizes it as a square of bottomAlignSize dp, and
	 * spans it over the whole tag. If no such drawable exists, getIdentifier returns 0,
	 * getDrawable throws NotFoundException, and the tag is returned as plain, unstyled text.
	 */
	public static SpannableString createEmojiSpan(Context context, String tag, int index, int bottomAlignSize) {
		SpannableString spanString = new SpannableString(tag);
		try {
			int id = context.getResources().getIdentifier("emoji_" + index, "drawable", context.getPackageName());
			Drawable drawable = context.getResources().getDrawable(id);
			drawable.setBounds(0, 0, ViewUtil.dpToPx(context, (float) bottomAlignSize), ViewUtil.dpToPx(context, (float) bottomAlignSize));
			// The second argument is true only when bottomAlignSize is exactly 15.
			BottomAlignImageSpan imageSpan = new BottomAlignImageSpan(drawable, 15 == bottomAlignSize);
			spanString.setSpan(imageSpan, 0, tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return spanString;
	}

	public static String getEmojiTag(int index) {
		// A map lookup with no entry returns null, which string concatenation renders as "[null]".
		return "[" + emojiNames.get(index) + "]";
	}

}
