/*
 * Shows ClassListModel items as single text rows in the item_list_window layout. The text is
 * colored main_base_top when getSelectState() is true and black_text otherwise. Recycled rows
 * reuse the holder stored in the view tag.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.laokouofhand.model.ClassListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class WindowChildAdapter extends SimpleBaseAdapter<ClassListModel>{

	public WindowChildAdapter(Context context, List<ClassListModel> infos) {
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
		ClassListModel model = list.get(position);
		holder.nameTextView.setText(model.getWindowShowName());
		// Logs the selection state and position under the tag "easy" on every bind.
		Log.i("easy", "tr=="+model.getSelectState()+"--"+position);
		// Both branches set the text color, so a reused row never keeps the color of the item it
		// showed before.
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
