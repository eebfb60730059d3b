/*
 * Pages a list of adverts as full-width images in a ViewPager, building each page on demand in
 * instantiateItem and removing it in destroyItem. When the list is null or empty, the pager still
 * reports one page, which shows the default drawable and has no click handler. Otherwise each page
 * loads the advert's source image over the default drawable. On tap, the advert's type string
 * picks which screen to open. One image cache instance is fetched in the constructor and used for
 * every page.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.GoodDetailActivity;
import com.albetia.laokouofhand.MessageDetailActivity;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.model.AdListModel;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class AdvertAdapter extends PagerAdapter{

	private Context context;
	private HHImageUtils imageUtils;
	private List<AdListModel> list;
	
	public AdvertAdapter(Context context, List<AdListModel> list) {
		this.context = context;
		this.list = list;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}
	
	@Override
	public int getCount() {
		// Reports one page for a null or empty list so the placeholder page in instantiateItem can
		// be shown; e.g. 0 adverts gives 1 page, 3 adverts give 3.
		return list == null|| list.size() == 0 ? 1 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page is its own key: instantiateItem returns the same ImageView it adds to the
		// container.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Undoes the addView done in instantiateItem, so pages do not pile up in the container as
		// the pager moves.
		container.removeView((View) object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 没有广告时只显示默认图片
		if (list == null || list.size() == 0) {
			imageView.setImageResource(R.drawable.default_image);
			container.addView(imageView);
			return imageView;
		}
		// The position stays within the list here because getCount returned list.size() for a
		// non-empty list.
		final AdListModel model = list.get(position);
		Log.i("easy", model.getSource_img());
		imageUtils.loadImage(R.drawable.default_image, model.getSource_img(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Type "0" does nothing. Type "1" opens MessageDetailActivity with the advert
				// content as url, and "2" does the same with the link url. Any other value opens
				// GoodDetailActivity with image, key id and title. A null type throws
				// NullPointerException here.
				if(model.getType().equals("0")){
					return;
				}else if(model.getType().equals("1")){
					intent.setClass(context, MessageDetailActivity.class);
					intent.putExtra("url", model.getAdvert_content());
					intent.putExtra("title",model.getAdvert_title());
					context.startActivity(intent);
				}
				else if(model.getType().equals("2")){
					intent.setClass(context, MessageDetailActivity.class);
					intent.putExtra("url", model.getLink_url());
					intent.putExtra("title",model.getAdvert_title());
					context.startActivity(intent);
				}
				else{
					intent.setClass(context, GoodDetailActivity.class);
					intent.putExtra("image", model.getSource_img());
					intent.putExtra("id", model.getKey_id());
					intent.putExtra("title",model.getAdvert_title());
					context.startActivity(intent);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

}
