/*
 * Lists nearby PoiInfo results. Each row shows the place name above its address, and both
 * TextViews are cached in a ViewHolder kept in the row's tag.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.zhangshanglaokou.R;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 周边位置列表: 名称和地址
 */
public class PositionListAdapter extends SimpleBaseAdapter<PoiInfo> {

	public PositionListAdapter(Context context, List<PoiInfo> infos) {
		super(context, infos);
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		// Both TextViews are found once for each inflated row, and recycled rows reuse the holder
		// from the tag.
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.item_position_list, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertview.findViewById(R.id.tv_address);
			holder.addressTextView = (TextView) convertview.findViewById(R.id.tv_address_info);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		PoiInfo info = list.get(position);
		holder.nameTextView.setText(info.name);
		holder.addressTextView.setText(info.address);
		return convertview;
	}

	private class ViewHolder {
		TextView nameTextView, addressTextView;
	}

}
