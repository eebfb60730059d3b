/*
 * A shared BaseAdapter base for lists backed by a List<T>, leaving getView to subclasses; it
 * reports a null list as empty and uses positions as item IDs.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.albetia.hhbaseutils.HHImageUtils;

import java.util.List;

/**
 * 列表适配器的基类,子类只需实现getView
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	/** 图片加载工具,沿用应用设置的缓存目录 */
	protected HHImageUtils imageUtils;

	public SimpleBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		this.imageUtils = HHImageUtils.getInstance(null);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Reads the list directly; the list view asks only for positions in 0..getCount()-1.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	protected <V extends View> V getViewByID(View parent, int id) {
		return (V) parent.findViewById(id);
	}
}
