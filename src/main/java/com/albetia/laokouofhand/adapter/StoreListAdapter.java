/*
 * Shows stores as rows of shop name and distance taken from StoreListModel. It inflates item_store
 * only when no recycled view is given and otherwise reuses the holder saved in the view's tag.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.laokouofhand.model.StoreListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class StoreListAdapter extends SimpleBaseAdapter<StoreListModel>{

	public StoreListAdapter(Context context, List<StoreListModel> infos) {
		super(context, infos);
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.item_store, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertview.findViewById(R.id.tv_store_name);
			holder.distanceTextView = (TextView) convertview.findViewById(R.id.tv_store_distance);
			// Storing the holder in the tag lets later binds skip findViewById.
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		StoreListModel model = list.get(position);
		holder.nameTextView.setText(model.getShop_name());
		// The distance goes to the text view as the model returns it, with no unit or formatting
		// added here.
		holder.distanceTextView.setText(model.getDistance());
		return convertview;
	}

	private class ViewHolder {
		TextView nameTextView,distanceTextView;
	}
	
}
