/*
 * Binds comment rows showing nickname, star score, time and text, plus a nested grid of thumbnails
 * when the comment has a gallery. Row views are recycled through a ViewHolder kept as the view's
 * tag, so every bind must reset each field it touches. For that reason the grid's visibility is
 * set in both branches.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.laokouofhand.model.CommentListModel;
import com.albetia.laokouofhand.view.wheelview.DensityUtil;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.zhangshanglaokou.R;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends SimpleBaseAdapter<CommentListModel> {
	
	public CommentAdapter(Context context, List<CommentListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodlder = null;
		// Only a new row inflates the layout and runs the findViewById lookups; recycled rows take
		// the cached holder from the tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_shop_goods_details_comment, null);
			hodlder = new ViewHolder();
			hodlder.nameTextView = (TextView) convertView
					.findViewById(R.id.tv_isgdc_name);
			hodlder.levelRatingBar = (RatingBar) convertView
					.findViewById(R.id.rb_isgdc_level);
			hodlder.conteTextView = (TextView) convertView
					.findViewById(R.id.tv_isgdc_content);
			hodlder.addtimeTextView = (TextView) convertView
					.findViewById(R.id.tv_isgd_time);
			hodlder.gridView = (GridView) convertView.findViewById(R.id.gv_isgdc);
			convertView.setTag(hodlder);
		} else {
			hodlder = (ViewHolder) convertView.getTag();
		}
		// 填充数据
		CommentListModel ccm = list.get(position);
		hodlder.nameTextView.setText(ccm.getNick_name());
		// The score arrives as a string: "4.5" gives 4.5 stars, while a null or non-numeric score
		// throws from parseFloat and is not caught.
		hodlder.levelRatingBar.setRating(Float.parseFloat(ccm.getScore()));
		hodlder.addtimeTextView.setText(ccm.getAdd_time());
		hodlder.conteTextView.setText(ccm.getContent());
		
		/************************评论时间右对齐*************************/
		int screen_width = ScreenUtils.getScreenWidth(context);
		// The width is the screen width less 20dp converted to pixels; e.g. 1080px at density 3
		// gives 1080 - 60 = 1020px, recomputed on every bind.
		int temp_width = screen_width - DensityUtil.dip2px(context, 20);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(temp_width, LinearLayout.LayoutParams.WRAP_CONTENT);
		hodlder.addtimeTextView.setLayoutParams(ll);
		
		/*****************加载评论图片*************************/
		if(ccm.getCommentgallery() == null || ccm.getCommentgallery().size() == 0){
			// A recycled row may still show the previous comment's grid, so it is hidden
			// explicitly when this comment has no images.
			hodlder.gridView.setVisibility(View.GONE);
		}else{
			hodlder.gridView.setVisibility(View.VISIBLE);
			List<String> photoList = new ArrayList<String>();
			// Only thumbnail URLs are passed to the grid.
			for(int i = 0; i < ccm.getCommentgallery().size(); i++){
				photoList.add(i, ccm.getCommentgallery().get(i).getThumb_img());
			}
			// A fresh GridViewStringAdapter per bind means a recycled row never keeps another
			// comment's photos.
			hodlder.gridView.setAdapter(new GridViewStringAdapter(context, photoList));
		}
		
		return convertView;
	}

	/**
	 * Caches the row's child views so the lookups run once per inflated row.
	 */
	private class ViewHolder {
		TextView nameTextView;
		RatingBar levelRatingBar;
		TextView conteTextView;
		TextView addtimeTextView;
		GridView gridView;
	}
}
