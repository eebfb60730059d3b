// Small working replacement for the TagListView widget library: lays tags out left to right, in rows.
// Each tag is the app's layout tag (a TextView with id tv_tag), built by setTags; a click on it is passed on with its
// Tag, and the listener decides how it looks.
package com.niceapp.lib.tagview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Rebuilds one TextView per Tag on each setTags, keeping the Tag as the view's tag for
 * getViewByTag. onMeasure and onLayout share layoutRows, which places children left to right with
 * spacing, wrapping when one would pass the right padding; a row's first child never wraps.
 */
public class TagListView extends ViewGroup {

	/** 标签间距 */
	private final int spacing;
	private OnTagClickListener listener;

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	/** 清空后按 tags 重建 */
	public void setTags(List<Tag> tags) {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (final Tag tag : tags) {
			final TextView view = (TextView) View.inflate(getContext(), com.albetia.zhangshanglaokou.R.layout.tag, null);
			view.setTag(tag);
			view.setText(tag.getTitle());
			view.setTextColor(tag.textColor);
			if (tag.backgroundResId != 0) {
				view.setBackgroundResource(tag.backgroundResId);
			}
			view.setTextSize(tag.textSize);
			int padding = (int) (tag.padding * density);
			view.setPadding(padding, padding, padding, padding);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTagClick(view, tag);
					}
				}
			});
			addView(view);
		}
	}

	public View getViewByTag(Tag tag) {
		return findViewWithTag(tag);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int height = layoutRows(width, false);
		setMeasuredDimension(resolveSize(width == Integer.MAX_VALUE ? 0 : width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutRows(r - l, true);
	}

	/**
	 * 逐个排列，放不下换行
	 * 
	 * @return 总高度
	 */
	private int layoutRows(int width, boolean place) {
		int right = width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += rowHeight + spacing;
				rowHeight = 0;
			}
			if (place) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
		return y + rowHeight + getPaddingBottom();
	}

	public interface OnTagClickListener {
		void onTagClick(View tagView, Tag tag);
	}
}
