// Small working replacement for the SlidingMenu widget library: a menu that opens from the left over the
// activity's content. attachToActivity moves the content view into it; showMenu/showContent show and
// hide the menu (the content dims by fadeDegree while it is open); a tap beside the open menu is a click
// on this view; a horizontal drag opens or closes it (from anywhere, or from the left edge only in
// TOUCHMODE_MARGIN). The menu is behindOffset narrower than the screen.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	/** 内容 */
	private final FrameLayout above;
	/** 菜单 */
	private final FrameLayout behind;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private float fadeDegree;
	private boolean showing;
	private OnOpenedListener openedListener;
	private final int touchSlop;
	/** 屏边可滑动的宽度 */
	private final int margin;
	private float downX;
	private float downY;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = (int) (48 * getResources().getDisplayMetrics().density);
		above = new FrameLayout(context);
		behind = new FrameLayout(context);
		behind.setBackgroundColor(Color.WHITE);
		// 菜单空白处的点击不落到内容上
		behind.setClickable(true);
		behind.setVisibility(View.GONE);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	/** 只有 LEFT */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** 菜单边缘的阴影，这里不画 */
	public void setShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/**
	 * 把 activity 的内容移入菜单下面，SLIDING_CONTENT 时调用
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeView(child);
			above.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		behind.removeAllViews();
		View.inflate(getContext(), layoutId, behind);
	}

	public boolean isMenuShowing() {
		return showing;
	}

	/** 已打开时什么也不做 */
	public void showMenu() {
		if (showing) {
			return;
		}
		showing = true;
		behind.setVisibility(View.VISIBLE);
		above.setAlpha(1 - fadeDegree);
		if (openedListener != null) {
			openedListener.onOpened();
		}
	}

	public void showContent() {
		if (!showing) {
			return;
		}
		showing = false;
		behind.setVisibility(View.GONE);
		above.setAlpha(1);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		behind.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				if (!showing && dx > 0 && (touchModeAbove == TOUCHMODE_FULLSCREEN || downX < margin)) {
					dragging = true;
					showMenu();
				} else if (showing && dx < 0) {
					dragging = true;
					showContent();
				}
				if (dragging) {
					// 横向拖动归菜单，取消子控件的触摸
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
			break;
		default:
			break;
		}
		return dragging || super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 菜单打开时，点在菜单外是点击本控件
		return ev.getActionMasked() == MotionEvent.ACTION_DOWN && showing && ev.getX() > behind.getWidth();
	}

	public interface OnOpenedListener {
		void onOpened();
	}
}
