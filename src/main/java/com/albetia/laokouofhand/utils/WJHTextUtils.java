package com.albetia.laokouofhand.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * 文本样式辅助类
 */
public class WJHTextUtils {

	/**
	 * 给[start,end)的文字设置颜色, 超出文字长度的部分不设置
	 */
	public static void setTextColor(TextView textView, String text, int color,
			int start, int end) {
		SpannableString span = new SpannableString(text);
		end = Math.min(end, text.length());
		start = Math.min(start, end);
		span.setSpan(new ForegroundColorSpan(color), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}

	/**
	 * 给[start,end)的文字设置大小(px)、颜色和字体样式(Typeface.NORMAL、BOLD...)
	 */
	public static void setTextSizeColorAndType(TextView textView, String text,
			int size, int color, int style, int start, int end) {
		SpannableString span = new SpannableString(text);
		end = Math.min(end, text.length());
		start = Math.min(start, end);
		span.setSpan(new AbsoluteSizeSpan(size), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(color), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new StyleSpan(style), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}
}
