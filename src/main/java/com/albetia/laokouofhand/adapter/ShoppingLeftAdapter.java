/*
 * Fills the left-hand category list of the shopping page, one row per class name. The row whose
 * model returns true from isSelectIgnore() gets a white background and a visible marker image.
 * Views are inflated once and then reused through a holder stored in the view tag.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.laokouofhand.model.ShoppingListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 购物大全左边分类的适配器
 *
 */
public class ShoppingLeftAdapter extends SimpleBaseAdapter<ShoppingListModel>{

	public ShoppingLeftAdapter(Context context, List<ShoppingListModel> infos) {
		super(context, infos);
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertview == null) {
			convertview = View.inflate(context, R.layout.item_shopping_left, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) convertview.findViewById(R.id.tv_shopping);
			holder.imageView = (ImageView) convertview.findViewById(R.id.iv_shopping);
			holder.layout = (RelativeLayout) convertview.findViewById(R.id.rl_shop_left);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		ShoppingListModel model = list.get(position);
		holder.nameTextView.setText(model.getClass_name());
		// Both branches set the background and the marker, so a reused row never keeps the look of
		// the row it showed before.
		if (model.isSelectIgnore()) {
			Log.i("easy", "tr");
			holder.layout.setBackgroundResource(R.color.white);
			holder.imageView.setVisibility(View.VISIBLE);
		}else {
			// The transparent color comes from a library's R class rather than this app's.
			holder.layout.setBackgroundResource(com.niceapp.lib.tagview.R.color.transparent);
			// INVISIBLE rather than GONE keeps the marker's space, so the text does not shift when
			// the selection moves.
			holder.imageView.setVisibility(View.INVISIBLE);
		}
		return convertview;
	}

	private class ViewHolder {
		private TextView nameTextView;
		private ImageView imageView;
		private RelativeLayout layout;
	}
	
}
