/*
 * Builds styled text by appending list entries in order to one SpannableStringBuilder. Each entry
 * is either an inline bitmap or a string with optional color, absolute size, relative size,
 * strikethrough, underline, typeface and click spans. getText wraps one string with an optional
 * size and color into a one-entry list and passes it to getSpannableStringFromList.
 */
package com.galnovia.guyang.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 该类用来处理不同样式的文字 Describe: TextUtil 类 <br>
 */
public class TextUtil {
	/** TEXT_STRING 字符串String */
	public static final String TEXT_STRING = "string";
	/** TEXT_BITMAP 位图Bitmap */
	public static final String TEXT_BITMAP = "bitmap";
	/** color 颜色Color */
	public static final String TEXT_COLOR = "color";
	/**
	 * size 字体大小Int(绝对大小@see
	 * android.text.style.AbsoluteSizeSpan。换算为sp需要乘以手机分辨率
	 */
	public static final String TEXT_SIZE = "size";
	/** delete 是否有删除线Object */
	public static final String TEXT_DELETE = "delete";
	/** underline 是否有下划线Object */
	public static final String TEXT_UNDERLINE = "underline";
	/** typeface 字体样式（粗体，斜体）Int */
	public static final String TEXT_TYPEFACE = "typeface";
	/** href 点击事件ClickableSpan */
	public static final String TEXT_HREF = "href";
	/** relativesize 字体相对大小Float(@see android.text.style.RelativeSizeSpan) */
	public static final String TEXT_RSIZE = "relativesize";

	/**
	 * 该方法通过传入一个包含HashMap的List，返回一个拥有不同样式SpannableStringBuilder
	 * List中必须包含以下中的几个key值：string, color, size, typeface, underline, delete,
	 * bitmap, relativesize对应的value参照static final变量注释
	 * 
	 * @param msgList
	 *            包含不同参数的List
	 * @return SpannableStringBuilder 带有不同样式的字符串，传入不正确的参数时返回null
	 */
	public static SpannableStringBuilder getSpannableStringFromList(
			List<HashMap<String, Object>> msgList) {
		SpannableStringBuilder ssbRet = new SpannableStringBuilder(
				"");
		// idx is the offset where the next entry starts and must advance by exactly what was
		// appended; e.g. "ab", then a bitmap, then "cd" give spans at 0-2, 2-3 and 3-5.
		int idx = 0;
		int len;

		try {
			for (int i = 0; i < msgList.size(); i++) {
				HashMap<String, Object> hmTmp = msgList.get(i);

				// 将位图插入在当前所有字符串之后
				if (hmTmp.containsKey(TEXT_BITMAP)) {
					Bitmap mpRet = (Bitmap) hmTmp.get(TEXT_BITMAP);
					Drawable dRet = new BitmapDrawable(mpRet);
					dRet.setBounds(0, 0, dRet.getIntrinsicWidth(),
							dRet.getIntrinsicHeight());
					ImageSpan is = new ImageSpan(dRet,
							DynamicDrawableSpan.ALIGN_BASELINE);
					// The space is the single character the ImageSpan draws over.
					ssbRet.append(" ");// 位图占位字符
					ssbRet.setSpan(is, idx, idx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 当前位图用一个字符描述
					idx++;// 为保证idx所指位置与实际位置一致，
				} else {
					String str = (String) hmTmp.get(TEXT_STRING);
					ssbRet.append(str);
					// A missing string key leaves str null, which throws and ends in the catch, so
					// the method returns null.
					len = str.length();
					// Empty strings append nothing, so no span is set and idx stays where it was.
					if (len > 0) {
						if (hmTmp.containsKey(TEXT_COLOR)) {
							int ColorRet = (Integer) hmTmp.get(TEXT_COLOR);
							ssbRet.setSpan(new ForegroundColorSpan(ColorRet),
									idx, idx + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (hmTmp.containsKey(TEXT_SIZE)) {
							int sizeRet = (Integer) hmTmp.get(TEXT_SIZE);
							ssbRet.setSpan(new AbsoluteSizeSpan(sizeRet), idx,
									idx + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (hmTmp.containsKey(TEXT_RSIZE)) {
							// Values must have exactly the cast type: a Double here, or a Long for
							// size, throws, and the whole result becomes null.
							float rsizeRet = (Float) hmTmp.get(TEXT_RSIZE);
							ssbRet.setSpan(new RelativeSizeSpan(rsizeRet), idx,
									idx + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						// Only the presence of the key matters for strikethrough and underline; a
						// value of false still adds the span.
						if (hmTmp.containsKey(TEXT_DELETE)) {
							ssbRet.setSpan(new StrikethroughSpan(), idx, idx
									+ len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (hmTmp.containsKey(TEXT_UNDERLINE)) {
							ssbRet.setSpan(new UnderlineSpan(), idx, idx + len,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (hmTmp.containsKey(TEXT_TYPEFACE)) {
							int tfaceRet = (Integer) hmTmp.get(TEXT_TYPEFACE);
							ssbRet.setSpan(new StyleSpan(tfaceRet), idx, idx
									+ len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (hmTmp.containsKey(TEXT_HREF)) {
							ClickableSpan csRet = (ClickableSpan) hmTmp
									.get(TEXT_HREF);
							ssbRet.setSpan(csRet, idx, idx + len,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						idx += len;
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a null list or a wrong value type, discards the partial text
			// and returns null.
			ssbRet = null;
		}
		return ssbRet;
	}
	
	public static SpannableStringBuilder getText(String cont, int size, int color) {
		// Null or empty text returns an empty builder rather than null.
		if(TextUtils.isEmpty(cont)) {
			return new SpannableStringBuilder();
		}
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put(TextUtil.TEXT_STRING, cont);
		// A value of -1 means no size or no color; because opaque white is also -1 as an int, that
		// color cannot be set through this method.
		if(size!=-1) {
			m.put(TextUtil.TEXT_SIZE, size);
		}
		if(color!=-1) {
			m.put(TextUtil.TEXT_COLOR, color);
		}
		list.add(m);
		
		return TextUtil.getSpannableStringFromList(list);
	}
}
