/*
 * Shows a bottom popup with a grid of share targets and hands the chosen target, with an
 * HHShareModel, to FrontiaSocialShare. Every layout, view id, string, drawable and style is looked
 * up by name at runtime through getID, so the host app must provide resources with these names.
 * TARGETS drives both the grid cells (icon and label names) and the share call (target type), so a
 * grid position indexes straight into TARGETS.
 */
package com.albetia.hhbaseutils.share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.baidu.frontia.api.FrontiaSocialShare;

/**
 * 分享窗口:微信好友,微信朋友圈,QQ,新浪微博
 */
public class ShareUtils {
	private static ShareUtils instance;
	/** 分享目标的图标和名字(资源名),及分享服务的目标类型 */
	private static final String[][] TARGETS = { { "hh_share_wx", "share_wx", "weixin_friend" },
			{ "hh_share_wx_timeline", "share_wx_timeline", "weixin_timeline" }, { "hh_share_qq", "share_qq", "qqfriend" },
			{ "hh_share_sina", "share_sina", "sinaweibo" } };

	public static synchronized ShareUtils getInstance() {
		if (instance == null) {
			instance = new ShareUtils();
		}
		return instance;
	}

	/**
	 * 从底部弹出分享窗口
	 */
	public void showShareWindow(final Activity activity, final HHShareModel model) {
		View contentView = View.inflate(activity, getID(activity, "window_share", "layout"), null);
		GridView gridView = (GridView) contentView.findViewById(getID(activity, "gv_share", "id"));
		TextView cancelTextView = (TextView) contentView.findViewById(getID(activity, "tv_share_cancel", "id"));
		// The last argument makes the window focusable. With a background drawable set and outside
		// touch on, tapping outside the window dismisses it.
		final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.setAnimationStyle(getID(activity, "window_select_photo_amin", "style"));
		gridView.setAdapter(new ShareAdapter(activity));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup is dismissed before sharing, so it is gone however the share ends.
				window.dismiss();
				// 交给分享服务(Frontia),分享失败时提示没有安装对应的客户端
				new FrontiaSocialShare().share(activity, TARGETS[position][2], model.getTitle(), model.getDescription(),
						model.getLinkUrl(), model.getThumpBitmap(), new FrontiaSocialShare.FrontiaSocialShareListener() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onFailure(int errorCode, String errorMessage) {
								// Every failure code shows the same not-installed toast, and
								// success does nothing.
								TipUtils.showToast(activity, getID(activity, "no_app_install", "string"));
							}
						});
			}
		});
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// Anchored to the activity's decor view at the bottom edge, at full width.
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private static int getID(Activity activity, String name, String type) {
		return SystemUtils.getResourceID(activity, name, type);
	}

	private static class ShareAdapter extends BaseAdapter {
		private Activity activity;

		ShareAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// One cell for each TARGETS row, four in all, matching the positions used in
			// onItemClick.
			return TARGETS.length;
		}

		@Override
		public Object getItem(int position) {
			return TARGETS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is rebound below, so the label and icon always match the current
			// position.
			if (convertView == null) {
				convertView = View.inflate(activity, getID(activity, "item_window_share", "layout"), null);
			}
			TextView typeTextView = (TextView) convertView.findViewById(getID(activity, "tv_share_type", "id"));
			typeTextView.setText(getID(activity, TARGETS[position][1], "string"));
			typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, getID(activity, TARGETS[position][0], "drawable"),
					0, 0);
			return convertView;
		}
	}
}
