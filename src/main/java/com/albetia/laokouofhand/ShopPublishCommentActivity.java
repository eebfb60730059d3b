/*
 * Lets the user rate one order item, write a text review, attach pictures and submit it. The goods
 * shown come from the "model" extra. Each picked image is kept whole in bigList while a worker
 * thread writes a thumbnail and, through the handler, appends its path to smallList and rebuilds
 * the grid. Publishing runs the upload on another thread with the thumbnail paths and posts the
 * decoded server code back to the same handler, which either reports a failure or broadcasts a
 * refresh and closes the screen. Both lists and smallPath are carried across a recreation in the
 * saved state bundle.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.laokouofhand.adapter.GridViewStringAdapter;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.ShopDataManager;
import com.albetia.laokouofhand.model.ShopOrderDetailsGoodsModel;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.RoundImageView;
import com.albetia.zhangshanglaokou.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ShopPublishCommentActivity extends BaseImageActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RoundImageView goodsImageView;
	private TextView goodsPriceTextView, goodsNameTextView, publishTextView;
	private RatingBar levelRatingBar;
	private EditText contentEditText;
	private ImageView takePictureImageView;
	private GridView gridView;
	private GridViewStringAdapter adapter;
	private ShopOrderDetailsGoodsModel model;
	/**
	 * smallList holds the thumbnail paths that the grid shows and that are uploaded. bigList holds
	 * the picked originals at matching indexes and is passed on only for full-size browsing.
	 */
	private List<String> smallList, bigList;
	/**
	 * Target file for the next thumbnail, chosen on each camera-button click before the picker
	 * opens.
	 */
	private String smallPath;
	private static final int COMPRESS_IMAGE = 0; // 压缩图片
	private static final int PUBLISH_COMMENT = 1; // 上传数据
	/**
	 * Runs on the main thread, so list and grid changes made for the worker threads happen here;
	 * every message closes the progress dialog first.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case COMPRESS_IMAGE:
				// Adds the path the worker wrote, carried in the message.
				smallList.add((String) msg.obj);
				adapter = new GridViewStringAdapter(context, smallList);
				gridView.setAdapter(adapter);
				break;
			case PUBLISH_COMMENT:
				// arg1 holds the code parsed from the server reply: -1 is shown as a network
				// error, 100 as success, and any other value as a publish failure.
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					Intent intent = new Intent("refresh_comment");
					// Forwards the position this screen was opened with, or 0 if the extra is
					// absent.
					intent.putExtra("posi", getIntent().getIntExtra("posi", 0));
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					finish();
					break;
				default:
					showToast(R.string.publish_fa);

					break;
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view=View.inflate(context, R.layout.activity_publish_comment, null);
		goodsImageView=getView(view, R.id.img_pc);
		goodsPriceTextView=getView(view, R.id.tv_pc_price);
		goodsNameTextView=getView(view, R.id.tv_pc_name);
		levelRatingBar=getView(view, R.id.rb_pc_level);
		contentEditText=getView(view, R.id.et_pc_content);
		takePictureImageView=getView(view, R.id.img_pc_take_picture); 
		gridView=getView(view, R.id.gv_pc);
		publishTextView=getView(view, R.id.tv_pc_publish);
		
		addViewToContainer(view);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initValues() {
		onFirstLoadSuccess();
		// Both lists start empty; smallList grows only as thumbnails finish.
		smallList=new ArrayList<String>();
		bigList=new ArrayList<String>();
		titleBaseTextView.setText(R.string.publish_comment);
		// setGoodsInfo reads this model straight away, so the "model" extra must be present.
		model=(ShopOrderDetailsGoodsModel) getIntent().getSerializableExtra("model");
		setGoodsInfo();
	}

	@Override
	protected void initListeners() {
		takePictureImageView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		publishTextView.setOnClickListener(this);
	}
	@Override
	protected void onImageSelectFinish(String path, Intent intent) {
		compressImage(path);
		bigList.add(path);
	}

	// smallPath and the pictures already added are kept when the screen is made again, for
	// example while the picker is open.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("small_path", smallPath);
		outState.putStringArrayList("small_list", new ArrayList<String>(smallList));
		outState.putStringArrayList("big_list", new ArrayList<String>(bigList));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		smallPath = savedInstanceState.getString("small_path");
		// Appends to the existing lists rather than replacing them, then rebuilds the adapter so
		// the grid shows the restored thumbnails.
		smallList.addAll(savedInstanceState.getStringArrayList("small_list"));
		bigList.addAll(savedInstanceState.getStringArrayList("big_list"));
		adapter = new GridViewStringAdapter(context, smallList);
		gridView.setAdapter(adapter);
	}
	/**
	 * 设置显示商品信息
	 */
	private void setGoodsInfo(){
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).
		loadImage(R.drawable.default_image, 
				model.getGoods_photo(), 
				goodsImageView);
		goodsNameTextView.setText(model.getGoods_name());
		// The price is inserted into the shop_car_price format string.
		goodsPriceTextView.setText(String.format(getString(R.string.shop_car_price), model.getGoods_price()));
	}
	/**
	 * 压缩图片
	 * 
	 * @param path
	 */
	private void compressImage(final String path) {
		// smallPath was set in onClick before the picker opened; the worker keeps this value even
		// if another click sets a new one.
		final String small = smallPath;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Writes a 200 by 200 copy to small.
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path, 200, 200, small,
						70);
				handler.sendMessage(handler.obtainMessage(COMPRESS_IMAGE, small));
			}
		}).start();
	}
	/**
	 * 显示图片选择对话框
	 * @param position
	 */
	private void showImageDialog(final int position) {
		// Offers delete, full-size view or cancel for the grid item at position;
		// setCancelable(false) means back cannot close it, only one of the three buttons.
		final Dialog dialog = new Dialog(this, R.style.albetia_dialog);
		dialog.setCancelable(false);
		View view = View.inflate(this, R.layout.dialog_goods_image, null);
		dialog.setContentView(view);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog spans the screen width less 30 dp.
		params.width=ScreenUtils.getScreenWidth(this)-DensityUtils.dip2px(this, 30);
		dialog.getWindow().setAttributes(params);
		
		TextView deleteTextView=ViewHelper.getView(view, R.id.tv_user_image);
		TextView bigPhotoTextView=ViewHelper.getView(view, R.id.tv_user_big);
		TextView canceTextView=ViewHelper.getView(view, R.id.tv_user_cancel);
		
		deleteTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Removing an entry shifts every later thumbnail down one index.
				smallList.remove(position);
				// keep the original image list aligned with the thumbnails
				if (position < bigList.size()) {
					bigList.remove(position);
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		bigPhotoTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(context, ImageBrowerActivity.class);
				intent.putExtra("small", (Serializable) smallList);
				intent.putExtra("big", (Serializable) bigList);
				intent.putExtra("posi", position);
				context.startActivity(intent);
			}
		});
		
		canceTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showImageDialog(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pc_publish:
			publishComment();
			break;
		case R.id.img_pc_take_picture:
			// The picker opens only while fewer than four thumbnails exist. With 0 to 3 the click
			// goes ahead, and at 4 or more a toast is shown. Pictures still being compressed are
			// not counted yet.
			if (smallList.size()>3) {
				showToast(R.string.choose_picture_more);
			}else {
				// Each pick gets a fresh cache file named by the current time in milliseconds plus
				// ".jpg"; the inherited savePath is set the same way for the picker.
				smallPath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
				savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
				showSelectPhotoWindow(false);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 发布评论
	 */
	private void publishComment(){
		// Blank or whitespace-only text stops the publish with a prompt; a rating alone is not
		// enough.
		final String  content= contentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.input_publish_content);
		}else {
			final String user_id=UserInfoUtils.getUserInfo(context, "user_id");
			final String goods_id=model.getGoods_id();
			// The rating is cut to a whole number, so 3.5 stars is sent as "3" and 0.5 as "0".
			final String score=String.valueOf((int)levelRatingBar.getRating());
			final String order_id=getIntent().getStringExtra("order_id");
			showProgressDialog(R.string.publishing);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Uploads the thumbnail paths in smallList, not the originals, together with
					// the form fields captured on the main thread.
					String result = ShopDataManager.addGoodsComment(smallList, user_id, goods_id, content, score, order_id);
					// The reply is Base64-decoded before its code is read.
					result = Base64Utils.decode(result, Base64.NO_WRAP);
					Log.i("lao", "result==" + result);

					// The parsed code travels in arg1; the handler maps it to a toast or to the
					// success path.
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = PUBLISH_COMMENT;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
}
