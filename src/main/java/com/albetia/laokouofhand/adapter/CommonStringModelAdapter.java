/*
 * Shows each CommonStringModel's name, not its id, in a one-TextView row of item_common_string,
 * reusing rows through a ViewHolder stored in the view's tag.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.laokouofhand.model.CommonStringModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 字符串选择列表
 */
public class CommonStringModelAdapter extends SimpleBaseAdapter<CommonStringModel> {

	public CommonStringModelAdapter(Context context, List<CommonStringModel> infos) {
		super(context, infos);
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		// The TextView is looked up once for each inflated row. Recycled rows take the holder from
		// the tag, and only the text is reset.
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.item_common_string, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertview.findViewById(R.id.tv_ics);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		holder.nameTextView.setText(list.get(position).getName());
		return convertview;
	}

	private class ViewHolder {
		TextView nameTextView;
	}

}
