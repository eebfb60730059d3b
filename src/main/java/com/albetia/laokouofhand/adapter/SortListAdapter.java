/*
 * Shows WindowName items as single text rows in the item_list_window layout. The text is colored
 * main_base_top when the item's getSelectState() is true and black_text otherwise. Recycled rows
 * get their holder back from the view tag.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.laokouofhand.imp.WindowName;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class SortListAdapter extends SimpleBaseAdapter<WindowName>{

	public SortListAdapter(Context context, List<WindowName> infos) {
		super(context, infos);
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.item_list_window, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertview.findViewById(R.id.tv_list_window);
			
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		WindowName model = list.get(position);
		holder.nameTextView.setText(model.getWindowShowName());
		// Logs the selection state and position under the tag "easy" on every bind.
		Log.i("easy", "tr=="+model.getSelectState()+"--"+position);
		// The color is set in both branches, so a recycled row drops the previous item's color.
		if (model.getSelectState()) {
			holder.nameTextView.setTextColor(context.getResources().getColor(R.color.main_base_top));
		}else {
			holder.nameTextView.setTextColor(context.getResources().getColor(R.color.black_text));
		}
		return convertview;
	}

	private class ViewHolder {
		TextView nameTextView;
	}
	
}
