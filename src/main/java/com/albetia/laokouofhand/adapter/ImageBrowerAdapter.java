/*
 * Pages through images full screen, each page a zoomable view that shows the default drawable
 * until its image loads. When a large-image list is given, it is read instead of the main list at
 * the same position. Both lists must therefore line up, and bigList needs an entry for every
 * position the pager requests. Tapping any page finishes the hosting activity.
 */
package com.albetia.laokouofhand.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.ImageBrowerActivity;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.utils.adapter.SimplePagerAdapter;
import com.albetia.utils.view.scaleimage.PhotoViewAttacher;
import com.albetia.utils.view.scaleimage.ScaleImageView;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

/**
 * 图片的浏览器
 *
 */
public class ImageBrowerAdapter extends SimplePagerAdapter<String> {

	private List<String> bigList;
	private HHImageUtils imageUtils;
	private ImageBrowerActivity activity;
	
	public ImageBrowerAdapter(ImageBrowerActivity context, List<String> list,List<String> bigList) {
		super(context, list);
		this.bigList = bigList;
		this.activity = context;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view per page, built from the container's context.
		final ScaleImageView imageView = new ScaleImageView(container.getContext());
		imageView.setImageResource(R.drawable.default_image);
		imageView.setTag(position);
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				// Any tap on the image closes the browser.
				activity.finish();
			}
		});
		// Null bigList means the main list holds the URLs to show directly.
		if(bigList == null){
			imageUtils.loadImage(R.drawable.default_image, list.get(position), imageView, true);
		}else{
			imageUtils.loadImage(R.drawable.default_image, bigList.get(position), imageView, true);
		}
		// Fills the container both ways so the zoomable view covers the page.
		container.addView(imageView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		return imageView;
	}
}
