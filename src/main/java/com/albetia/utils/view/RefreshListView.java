/*
 * Adds pull-to-refresh to a ListView through a header that is hidden by a negative top padding
 * equal to its own height. onTouchEvent records where a pull starts while the list is at its top.
 * It turns the drag into header padding and a state of DONE, PULL_TO_REFRESH or
 * RELEASE_TO_REFRESH, and on release it either starts refreshing or collapses the header.
 * startRefresh, reached by a release or by onManualRefresh, shows the whole header and calls the
 * listener. The caller ends it with onRefreshComplete, which collapses the header and shows the
 * time. setState keeps the arrow, spinner and title in step with the state.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.SystemUtils;

import java.util.Date;

/**
 * 下拉刷新的ListView。有一个下拉刷新的头部,所以条目的位置从1开始
 */
public class RefreshListView extends ListView {
	/** 下拉的距离与头部移动距离的比例 */
	private static final int RATIO = 3;
	/**
	 * While the state is REFRESHING, moves no longer change the header; only onRefreshComplete
	 * returns it to DONE.
	 */
	protected static final int DONE = 0;
	protected static final int PULL_TO_REFRESH = 1;
	protected static final int RELEASE_TO_REFRESH = 2;
	protected static final int REFRESHING = 3;

	protected View headerView;
	private ImageView arrowImageView;
	private View loaddingView;
	private TextView titleTextView;
	private TextView timeTextView;
	protected int headerHeight;
	protected int state = DONE;
	/** 是否记录了下拉的起点 */
	private boolean isRecord = false;
	private float startY;
	/** 由调用者在onScroll中设置 */
	protected int firstVisibleItem;
	protected OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerView = View.inflate(context, getID("include_pull_to_refreshing_header", "layout"), null);
		arrowImageView = (ImageView) headerView.findViewById(getID("refreshing_header_iv_arrow", "id"));
		loaddingView = headerView.findViewById(getID("refreshing_header_iv_loading", "id"));
		titleTextView = (TextView) headerView.findViewById(getID("refreshing_header_htv_title", "id"));
		timeTextView = (TextView) headerView.findViewById(getID("refreshing_header_htv_time", "id"));
		// measure(0, 0) passes UNSPECIFIED on both axes, so the header reports its natural height
		// before any layout pass.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		// A top padding of minus the height pushes the whole header out of sight; a padding of 0
		// shows all of it.
		setHeaderPadding(-headerHeight);
		// The null data and the false flag keep the header from being selectable.
		addHeaderView(headerView, null, false);
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull can begin with this touch only if position 0, the header, is the first
			// visible row.
			if (getFirstVisiblePosition() == 0) {
				isRecord = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that starts lower down can still become a pull once scrolling brings position
			// 0 into view; the start point is then taken from this move event.
			if (!isRecord && getFirstVisiblePosition() == 0) {
				isRecord = true;
				startY = ev.getY();
			}
			if (isRecord && state != REFRESHING) {
				// Example with headerHeight 60: a drag of 240 px gives an offset of 80, which is
				// at least 60, so the state is RELEASE_TO_REFRESH with top padding 20. A drag of
				// 90 px gives an offset of 30, so the state is PULL_TO_REFRESH with padding -30.
				int offset = (int) ((ev.getY() - startY) / RATIO);
				if (offset > 0) {
					setState(offset >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					setHeaderPadding(offset - headerHeight);
				} else if (state != DONE) {
					// Dragging back to or above the start point collapses the header. The check on
					// DONE keeps an ordinary upward scroll from resetting it on every move.
					setState(DONE);
					setHeaderPadding(-headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the threshold starts a refresh, and releasing short of it only
			// collapses the header; in REFRESHING the header is left as it is.
			if (state == RELEASE_TO_REFRESH) {
				startRefresh();
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
				setHeaderPadding(-headerHeight);
			}
			// Cleared so the next gesture records a fresh start point.
			isRecord = false;
			break;
		default:
			break;
		}
		// The event still reaches ListView, so the list keeps scrolling and handling touches
		// during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 显示刷新中并调用onRefresh
	 */
	public void onManualRefresh() {
		// Scrolls to position 0, the header, so the refreshing header is in view.
		setSelection(0);
		startRefresh();
	}

	/**
	 * 刷新完成:收起头部,记录刷新时间
	 */
	public void onRefreshComplete() {
		setState(DONE);
		setHeaderPadding(-headerHeight);
		// The pattern is precise to the minute, and the result is appended after the last_refresh
		// text.
		String time = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm", new Date());
		timeTextView.setText(getContext().getString(getID("last_refresh", "string")) + time);
		timeTextView.setVisibility(View.VISIBLE);
	}

	private void startRefresh() {
		setState(REFRESHING);
		// A padding of 0 leaves the whole header visible while refreshing.
		setHeaderPadding(0);
		// With no listener set, the header stays in REFRESHING until onRefreshComplete is called.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	protected void setState(int state) {
		this.state = state;
		boolean refreshing = state == REFRESHING;
		arrowImageView.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		loaddingView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		// The arrow turns 180 degrees only in RELEASE_TO_REFRESH, so it flips as the pull crosses
		// the threshold.
		arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		String title;
		if (refreshing) {
			title = "refresh_ing";
		} else if (state == RELEASE_TO_REFRESH) {
			title = "realse_refresh";
		} else {
			title = "pull_refresh";
		}
		titleTextView.setText(getID(title, "string"));
	}

	private void setHeaderPadding(int top) {
		// Only the top padding changes; the other three keep the values the layout gave them.
		headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
	}

	private int getID(String name, String type) {
		return SystemUtils.getResourceID(getContext(), name, type);
	}
}
