package com.albetia.laokouofhand.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albetia.laokouofhand.adapter.SortListAdapter;
import com.albetia.laokouofhand.adapter.WindowAdapter;
import com.albetia.laokouofhand.adapter.WindowChildAdapter;
import com.albetia.laokouofhand.adapter.WindowTwoAdapter;
import com.albetia.laokouofhand.imp.OnWindowItemClickListener;
import com.albetia.laokouofhand.imp.WindowName;
import com.albetia.laokouofhand.model.ClassListModel;
import com.albetia.laokouofhand.model.ShoppingListModel;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表筛选栏的弹窗(分类、价格、排序), 显示在筛选栏下方。
 * 点击一项时先回调 onWindowItemClick 再关闭, 每次关闭都回调 onWindowDismiss。
 */
public class WindowUtils {

	/**
	 * 网格弹窗(价格), 回调 onWindowItemClick(position, position)
	 */
	public static void showWindow(View anchor, List<? extends WindowName> list,
			OnWindowItemClickListener listener) {
		showOneListWindow(anchor, R.layout.include_window, R.id.gv_window, R.id.fl_record_ground,
				new WindowAdapter(anchor.getContext(), new ArrayList<WindowName>(list)), listener);
	}

	/**
	 * 列表弹窗(排序), 回调 onWindowItemClick(position, position)
	 */
	public static void showListWindow(View anchor, List<? extends WindowName> list,
			OnWindowItemClickListener listener) {
		showOneListWindow(anchor, R.layout.include_list_window, R.id.lv_window, R.id.fl_window_ground,
				new SortListAdapter(anchor.getContext(), new ArrayList<WindowName>(list)), listener);
	}

	/** 只有一个列表(网格)的弹窗: 点击一项回调 onWindowItemClick(position, position) */
	private static void showOneListWindow(View anchor, int layoutId, int listId, int groundId,
			ListAdapter adapter, final OnWindowItemClickListener listener) {
		View view = View.inflate(anchor.getContext(), layoutId, null);
		AbsListView listView = (AbsListView) view.findViewById(listId);
		final PopupWindow window = createWindow(anchor, view, view.findViewById(groundId), listener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				listener.onWindowItemClick(position, position);
				window.dismiss();
			}
		});
		showBelow(anchor, window);
	}

	/**
	 * 两级列表弹窗(分类): 左边父分类, 右边所选父分类的子分类。
	 * 点击子分类回调 onWindowItemClick(子分类下标, 父分类下标)
	 */
	public static void showTwoWindow(View anchor, final List<ShoppingListModel> list,
			final OnWindowItemClickListener listener) {
		final Context context = anchor.getContext();
		View view = View.inflate(context, R.layout.include_window_two, null);
		ListView leftListView = (ListView) view.findViewById(R.id.lv_window_left);
		final ListView rightListView = (ListView) view.findViewById(R.id.lv_window_right);
		final PopupWindow window = createWindow(anchor, view,
				view.findViewById(R.id.fl_two_window), listener);
		// 默认显示已选中的父分类, 没有则显示第一个
		int parentIndex = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSelectState()) {
				parentIndex = i;
				break;
			}
		}
		final int[] parent = { parentIndex };
		final WindowTwoAdapter leftAdapter = new WindowTwoAdapter(context, list);
		leftListView.setAdapter(leftAdapter);
		rightListView.setAdapter(new WindowChildAdapter(context, getChildList(list, parentIndex)));
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				parent[0] = position;
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setSelectState(i == position);
				}
				leftAdapter.notifyDataSetChanged();
				rightListView.setAdapter(new WindowChildAdapter(context, getChildList(list, position)));
			}
		});
		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				listener.onWindowItemClick(position, parent[0]);
				window.dismiss();
			}
		});
		showBelow(anchor, window);
	}

	private static List<ClassListModel> getChildList(List<ShoppingListModel> list, int position) {
		if (position < list.size()) {
			return list.get(position).getChild_class_list();
		}
		return new ArrayList<ClassListModel>();
	}

	/**
	 * 创建弹窗, 点击半透明背景关闭
	 */
	private static PopupWindow createWindow(View anchor, View view, View groundView,
			final OnWindowItemClickListener listener) {
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// 高度为筛选栏以下的部分
		int height = anchor.getRootView().getHeight() - location[1] - anchor.getHeight();
		final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setAnimationStyle(R.style.anim_window_select);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onWindowDismiss();
			}
		});
		groundView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		return window;
	}

	/**
	 * 从屏幕左边开始显示在筛选栏下方
	 */
	private static void showBelow(View anchor, PopupWindow window) {
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		window.showAsDropDown(anchor, -location[0], 0);
	}
}
