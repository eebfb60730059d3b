/*
 * Shows goods two to a row: row `position` holds item 2×position on the left and, if it exists,
 * item 2×position+1 on the right. The constructor sets a square image size from the screen width,
 * and the type argument decides whether sold-out overlays are used. getView sizes both cells and
 * fills their text, images, video icons and sold-out badges, then makes each cell open
 * GoodDetailActivity for its item. getCount reports rows rather than items, so the list asks for
 * ceil(n/2) positions.
 */
package com.albetia.laokouofhand.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.GoodDetailActivity;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.model.RecommentListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.zhangshanglaokou.R;

import java.util.List;

public class MainGoodAdapter extends SimpleBaseAdapter<RecommentListModel> {

	/**
	 * Side length in pixels of every goods image and sold-out overlay, computed once in the
	 * constructor.
	 */
	private int width = 0;
	/**
	 * True only when the adapter is built with type "4" or "5"; when false, getView never changes
	 * the sold-out overlays' visibility.
	 */
	private boolean showSoldOut = false;
	private HHImageUtils imageUtils;
	public MainGoodAdapter(Context context, List<RecommentListModel> list,String type) {
		super(context, list);
		// The 24dp margin is subtracted before halving so two squares fit across the screen; for a
		// 1080 px screen where 24dp is 72 px, each image is (1080 - 72) / 2 = 504 px.
		int padding = DensityUtils.dip2px(context, 24);
		width = (ScreenUtils.getScreenWidth(context) - padding) / 2;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		// type must not be null, because equals is called on it.
		if(type.equals("4")||type.equals("5")){
			showSoldOut = true;
		}
	}

	@Override
	public int getCount() {
		// Counts rows, not items; see getListCount.
		return list == null? 0 : getListCount();
	}
	@Override
	public Object getItem(int position) {
		return list == null? 0 : list.get(position);
	}

	/**
	 * Rows needed for two items per row, rounding up: 4 items give 2 rows, while 5 items give 3
	 * rows and the last row has only a left cell.
	 */
	private int getListCount() {
		return list.size()%2 ==0 ? list.size() / 2 : list.size() / 2 + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and searched for its children; a recycled row returns its
		// cached holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_point, null);
			holder.leftImageView = (ImageView) convertView.findViewById(R.id.iv_point_left);
			holder.rightImageView = (ImageView) convertView.findViewById(R.id.iv_point_right);
			holder.leftVideo = (ImageView) convertView.findViewById(R.id.iv_point_video);
			holder.leftSold = (ImageView) convertView.findViewById(R.id.iv_sold_out_left);
			holder.rightSold = (ImageView) convertView.findViewById(R.id.iv_sold_out_right);
			holder.rightVideo = (ImageView) convertView.findViewById(R.id.iv_point_right_video);
			holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.ll_point_left);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_point_right);
			holder.nameLeft = (TextView) convertView.findViewById(R.id.tv_point_name);
			holder.nameRight = (TextView) convertView.findViewById(R.id.tv_point_name_right);
			holder.leftMarket = (TextView) convertView.findViewById(R.id.tv_point_left_market);
			holder.rightMarket = (TextView) convertView.findViewById(R.id.tv_point_right_market);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_point_time);
			holder.rightTime = (TextView) convertView.findViewById(R.id.tv_point_time_right);
			holder.leftPrice = (TextView) convertView.findViewById(R.id.tv_point_left_price);
			holder.rightPrice = (TextView) convertView.findViewById(R.id.tv_point_right_price);
			holder.leftPriceLayout = (LinearLayout) convertView.findViewById(R.id.ll_point_left_price);
			holder.rightPriceLayout = (LinearLayout) convertView.findViewById(R.id.ll_point_right_price);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The left item always exists, because getCount never reports more than ceil(n/2) rows.
		final RecommentListModel leftModel = list.get(position * 2);
		// One width×width LayoutParams is shared by both images and both overlays, so all four are
		// the same square.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		holder.leftImageView.setLayoutParams(params);
		holder.leftSold.setLayoutParams(params);
		holder.rightSold.setLayoutParams(params);
		holder.rightImageView.setLayoutParams(params);
		// Visibility is set in both branches because the row may be recycled from an item of
		// another type; type "2" shows the video icon.
		if(leftModel.getType().equals("2")){
			holder.leftVideo.setVisibility(View.VISIBLE);
		}else {
			holder.leftVideo.setVisibility(View.GONE);
		}
		if(showSoldOut){
			// A stock string that is "0" or empty counts as sold out.
			if(leftModel.getStock_num().equals("0")||TextUtils.isEmpty(leftModel.getStock_num())){
				holder.leftSold.setVisibility(View.VISIBLE);
			}else {
				holder.leftSold.setVisibility(View.GONE);
			}
		}
		holder.timeTextView.setText(leftModel.getRest_time());
		imageUtils.loadImage(R.drawable.default_img, leftModel.getGoods_image(), holder.leftImageView);
		holder.nameLeft.setText(leftModel.getGoods_name());
		
		holder.leftPriceLayout.setVisibility(View.VISIBLE);
		holder.leftPrice.setText("￥"+leftModel.getMember_price());
		holder.leftMarket.setText("￥"+leftModel.getMarket_price());
		// OR-ing the flag adds strike-through while keeping the paint's other flags, so the market
		// price shows crossed out beside the member price.
		holder.leftMarket.getPaint().setFlags(holder.leftMarket.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// leftModel is final, so the listener captures this row's item and passes its id, image
		// URL and name to the detail screen as extras.
		holder.leftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,GoodDetailActivity.class); 
				intent.putExtra("id",leftModel.getGoods_id());
				intent.putExtra("image",leftModel.getGoods_image());
				intent.putExtra("title", leftModel.getGoods_name());
				context.startActivity(intent);
				
			}
		});
		// With integer division, a right cell exists only while position < n / 2. For 5 items,
		// rows 0 and 1 pass and use right indices 1 and 3. Row 2 fails because 2 < 2 is false, so
		// it shows only index 4.
		if (list.size() > 0 && position < list.size()/2) {
			final RecommentListModel rightModel = list.get(position * 2 + 1);
			// Made visible again because a recycled row may have had its right cell hidden.
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.rightPriceLayout.setVisibility(View.VISIBLE);
			if(rightModel.getType().equals("2")){
				holder.rightVideo.setVisibility(View.VISIBLE);
			}else {
				holder.rightVideo.setVisibility(View.GONE);
			}
			if(showSoldOut){
				if(rightModel.getStock_num().equals("0")||TextUtils.isEmpty(rightModel.getStock_num())){
					holder.rightSold.setVisibility(View.VISIBLE);
				}else {
					holder.rightSold.setVisibility(View.GONE);
				}
			}
			holder.rightTime.setText(rightModel.getRest_time());
			holder.rightPrice.setText("￥"+rightModel.getMember_price());
			holder.rightMarket.setText("￥"+rightModel.getMarket_price());
			holder.rightMarket.getPaint().setFlags(holder.rightMarket.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			imageUtils.loadImage(R.drawable.default_img, rightModel.getGoods_image(), holder.rightImageView);
			holder.nameRight.setText(rightModel.getGoods_name());
			holder.rightLayout.setOnClickListener(new OnClickListener() {
				@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,GoodDetailActivity.class); 
						intent.putExtra("id",rightModel.getGoods_id());
						intent.putExtra("image",rightModel.getGoods_image());
						intent.putExtra("title", rightModel.getGoods_name());
						context .startActivity(intent);
							
					}
				});
		} else {
			// INVISIBLE rather than GONE keeps the right half's space, so a lone left cell stays
			// at half width.
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds one row's looked-up child views so getView can skip findViewById on recycled rows.
	 */
	private class ViewHolder{
		private ImageView leftImageView;
		private ImageView rightImageView;
		private ImageView leftVideo;
		private ImageView rightVideo;
		private ImageView leftSold;
		private ImageView rightSold;
		private LinearLayout leftLayout;
		private LinearLayout rightLayout;
		private TextView nameLeft;
		private TextView nameRight;
		private TextView leftMarket;
		private TextView rightMarket;
		private TextView leftPrice;
		private TextView rightPrice;
		private TextView timeTextView;
		private TextView rightTime;
		private LinearLayout leftPriceLayout;
		private LinearLayout rightPriceLayout;
	}
	
}
