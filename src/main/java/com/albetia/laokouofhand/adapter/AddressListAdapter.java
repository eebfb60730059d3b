/*
 * Binds each RegionModel's name into a one-TextView row of item_address for province, city or
 * district lists. Rows are reused through a ViewHolder kept as the view's tag.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.laokouofhand.model.RegionModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 省市区列表
 */
public class AddressListAdapter extends SimpleBaseAdapter<RegionModel> {

	public AddressListAdapter(Context context, List<RegionModel> infos) {
		super(context, infos);
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its TextView cached in the tag. A recycled row takes the
		// holder back, so findViewById runs once per row view.
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.item_address, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertview.findViewById(R.id.tv_address);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		holder.nameTextView.setText(list.get(position).getRegion_name());
		return convertview;
	}

	private class ViewHolder {
		TextView nameTextView;
	}

}
