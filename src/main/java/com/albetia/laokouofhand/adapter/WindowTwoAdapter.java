/*
 * Shows ShoppingListModel items as text rows in the item_list_window layout, each with a right
 * arrow after the text. The text is colored main_base_top when getSelectState() is true and
 * black_text otherwise. Rows are reused through a holder stored in the view tag.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.laokouofhand.model.ShoppingListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class WindowTwoAdapter extends SimpleBaseAdapter<ShoppingListModel>{

	public WindowTwoAdapter(Context context, List<ShoppingListModel> infos) {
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
		ShoppingListModel model = list.get(position);
		// The arguments are left, top, right and bottom, so right_arrow sits after the text and 0
		// leaves the other sides empty; it is set on every bind, not only at inflation.
		holder.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
		holder.nameTextView.setText(model.getWindowShowName());
		Log.i("easy", "tr=="+model.getSelectState()+"--"+position);
		// Both branches set the color, so recycled rows drop the previous item's selected color.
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
