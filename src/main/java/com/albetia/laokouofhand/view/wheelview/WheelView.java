/*
 * A custom vertical picker View that draws items from a WheelAdapter around a highlighted center
 * row and lets the user drag between them. Touch moves feed doScroll, which turns the accumulated
 * pixel offset into whole-item steps through setCurrentItem and keeps the remainder in
 * scrollingOffset. On release, justify starts a Scroller whose increments computeScroll feeds back
 * through doScroll until the wheel rests on an item. Index changes from any source notify the
 * registered OnWheelChangedListeners.
 */
package com.albetia.laokouofhand.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 上下拖动选择, 松手后停在最近的一项, 中间一项为当前项(后面显示label)
 */
public class WheelView extends View {

	/**
	 * Five rows fill the measured height; onDraw paints one extra row above and below so that rows
	 * sliding in during a drag are visible.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private String label;
	private int itemHeight;
	/** 当前项偏离中间的距离, 向下为正 */
	private int scrollingOffset = 0;
	private float lastY;
	private int lastScrollerY;
	private Scroller scroller;
	private Paint itemPaint, valuePaint;
	private Drawable centerDrawable;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		// Row height is twice the 18sp text size, and every pixel offset converts to items through
		// this one value.
		itemHeight = (int) (textSize * 2);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(getResources().getColor(R.color.gray_text));
		// Copy of itemPaint with a darker color, used for the center item and the label.
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(getResources().getColor(R.color.black_text));
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		scroller = new Scroller(context);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		// Layout is requested because the measured width depends on the adapter's maximum length;
		// currentItem is kept, so callers re-set it when the new adapter is smaller.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项, 循环时超出范围的下标取模, 否则取首尾
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// The double modulo maps any index into range: with count 12, index -1 gives 11 and
			// index 13 gives 1.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Any jump to a new index discards the partial drag offset; doScroll restores its own
		// remainder afterwards.
		scrollingOffset = 0;
		// Listeners fire only on a real change and receive the old and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 第index项的文字, 不循环时超出范围为null
	 */
	private String getItemText(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (cyclic) {
			// In non-cyclic mode, out-of-range rows return null, and onDraw leaves them blank
			// beyond the ends.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int length = adapter == null ? 0 : adapter.getMaximumLength();
			// Without an exact width, the width is one zero's width times (maximum digits + 2)
			// plus the label width, so 4 digits give six zero widths.
			width = (int) (valuePaint.measureText("0") * (length + 2)
					+ (label == null ? 0 : valuePaint.measureText(label)));
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = itemHeight * VISIBLE_ITEMS;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
		centerDrawable.draw(canvas);
		// Shifts the baseline so the text is centered vertically on each row's middle line.
		float textOffset = -(valuePaint.ascent() + valuePaint.descent()) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text != null) {
				// Row i sits i row heights from the center plus the current drag offset, so a
				// positive offset moves everything down.
				canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight
						+ scrollingOffset + textOffset, i == 0 ? valuePaint : itemPaint);
			}
		}
		String value = getItemText(currentItem);
		if (label != null && value != null) {
			// valuePaint is shared with item drawing, so its alignment is switched to LEFT for the
			// label and restored afterwards; the label starts 4 px to the right of the centered
			// value's right edge.
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, (getWidth() + valuePaint.measureText(value)) / 2f + 4,
					centerY + textOffset, valuePaint);
			valuePaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Touching stops any running snap animation, so the finger takes over from the current
			// offset.
			scroller.forceFinished(true);
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastY);
			// Advances by the truncated int delta rather than jumping to event.getY(), so
			// fractional pixels carry into the next move.
			lastY += delta;
			doScroll(delta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			justify();
			break;
		}
		// Consumes every event, even without an adapter, so the rest of the gesture keeps arriving
		// here.
		return true;
	}

	/**
	 * 滚动delta像素, 每滚过一项换一次当前项
	 */
	private void doScroll(int delta) {
		int offset = scrollingOffset + delta;
		// Integer division truncates toward zero: with itemHeight 100, scrollingOffset 30 and
		// delta 150, offset 180 gives count 1, which moves back one item and leaves 80 px over.
		int count = offset / itemHeight;
		int position = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		if (!cyclic) {
			// 不循环时停在首尾
			if (position < 0) {
				count = currentItem;
				position = 0;
				// Pins the wheel at the first item: currentItem 1 and offset 250 give count 1,
				// position 0 and offset 100, which leaves scrollingOffset at 0.
				offset = Math.min(offset, count * itemHeight);
			} else if (position >= itemsCount) {
				count = currentItem - itemsCount + 1;
				position = itemsCount - 1;
				offset = Math.max(offset, count * itemHeight);
			}
		}
		// Must come before the next line, because setCurrentItem zeroes scrollingOffset.
		setCurrentItem(position);
		scrollingOffset = offset - count * itemHeight;
		invalidate();
	}

	/**
	 * 松手后滚到最近的一项
	 */
	private void justify() {
		int target = 0;
		// Past half a row, the snap continues to the next boundary, where doScroll steps one item;
		// otherwise it returns to 0. With itemHeight 100, offset 70 scrolls 30 more and ends on
		// the previous item, while offset 40 scrolls -40 back.
		if (scrollingOffset > itemHeight / 2) {
			target = itemHeight;
		} else if (scrollingOffset < -itemHeight / 2) {
			target = -itemHeight;
		}
		lastScrollerY = 0;
		// The Scroller starts from y 0 and runs for 200 ms; lastScrollerY is reset so that
		// computeScroll can turn its positions into per-frame deltas.
		scroller.startScroll(0, 0, 0, target - scrollingOffset, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; the invalidate in doScroll requests the next frame until the
		// Scroller finishes.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollerY);
			lastScrollerY = y;
		}
	}
}
