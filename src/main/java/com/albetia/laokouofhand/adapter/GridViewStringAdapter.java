/*
 * Fills a grid from a list of image URL strings, each cell a RoundImageView sized to a quarter of
 * the screen width after 60dp is taken off. The size is set only when a cell is inflated. Recycled
 * cells keep that size and just load the new URL.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.view.RoundImageView;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class GridViewStringAdapter extends SimpleBaseAdapter<String> {

	public GridViewStringAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_gv_string, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.img_gv);
			int width = ScreenUtils.getScreenWidth(context);
			// E.g. 1080px at density 3 gives (1080 - 180) / 4 = 225px square cells; integer
			// division drops the remainder.
			int img_width = (width - DensityUtils.dip2px(context, 60))/4;
			AbsListView.LayoutParams ll = new AbsListView.LayoutParams(img_width, img_width);
			holder.imageView.setLayoutParams(ll);//gridview 图片大小
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The cache instance is looked up on every bind instead of being kept in a field, and
		// default_img shows until the URL loads.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_img, list.get(position), holder.imageView);
		return convertView;
	}
	
	private class ViewHolder{
		RoundImageView imageView;
	}
}
