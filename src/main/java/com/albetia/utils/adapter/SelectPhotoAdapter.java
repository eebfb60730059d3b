/*
 * Shows system photos in a three-column grid of square cells and loads each cell's image from the
 * model's file path. The view ids and placeholder drawable are looked up by resource name in the
 * constructor.
 */
package com.albetia.utils.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.SystemUtils;

import java.util.List;

public class SelectPhotoAdapter extends SimpleBaseAdapter<SystemPhotoModel> {

	private int resID = 0;
	private int imageID = 0;
	private int defaultImageID = 0;
	public SelectPhotoAdapter(Context context, List<SystemPhotoModel> list) {
		super(context, list);
		Log.i("devtag","开始加载adapter");
		resID = SystemUtils.getResourceID(context, "item_select_photo", "layout");
		imageID = SystemUtils.getResourceID(context, "img_select_photo", "id");
		defaultImageID = SystemUtils.getResourceID(context, "default_image", "drawable");
		Log.i("devtag","结束加载adapter==="+resID+"=="+imageID+"==="+defaultImageID);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Log.i("devtag","开始加载item====="+String.valueOf(list.get(position)));
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, resID, null);
			holder.imageView = getViewByID(convertView, imageID);
			// The cell side is the parent width minus 20dp, split in three: a 1080-pixel parent at
			// a density where 20dp is 60 pixels gives 340. It is computed only when a view is
			// inflated.
			int width = parent.getWidth() - DensityUtils.dip2px(context, 20);
			width = width/3;
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width,width);
			convertView.setLayoutParams(lp);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			// A recycled cell is reset to the placeholder before loading, so it does not keep
			// showing the previous photo while the new one loads.
			holder.imageView.setImageResource(defaultImageID);
		}
		SystemPhotoModel model = list.get(position);
		imageUtils.loadImage(false,holder.imageView, model.getFilePath(), 300, 300, null);
		return convertView;
	}
	
	private class ViewHolder{
		ImageView imageView;
	}
	

}
