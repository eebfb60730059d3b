/*
 * Shows the device's photos in a grid and returns the tapped one to the caller. initValues starts
 * a thread that loads the list through SystemUtils.getSystemPhotoList. That thread then sends
 * GET_SYSTEM_IMAGE to the handler, which makes the container visible and sets the grid adapter.
 * onItemClick puts the chosen model, its path and its size into the result with RESULT_OK and
 * finishes.
 */
package com.albetia.utils.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.albetia.utils.adapter.SelectPhotoAdapter;
import com.albetia.utils.model.SystemPhotoModel;
import com.albetia.utils.tools.SystemUtils;

import java.util.List;

/**
 * 相册选择界面
 * 
 *
 */
@SuppressLint("HandlerLeak")
public class BaseSelectPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private GridView gridView;
	private List<SystemPhotoModel> list;
	//获取图片完成
	private static final int GET_SYSTEM_IMAGE = 0;
	/**
	 * Created with the activity, so handleMessage runs on that thread. The list field is written
	 * by the worker thread and read here only after the message arrives.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_SYSTEM_IMAGE:
				//显示布局
				containerBaseLayout.setVisibility(View.VISIBLE);
				Log.i("img_sel_log", "gridview 开始显示photo====" + gridView + "===" + list);
				//设置适配器
				gridView.setAdapter(new SelectPhotoAdapter(context, list));
				Log.i("img_sel_log", "gridview 结束显示photo====" + gridView + "===" + list);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		int layout_select_photo = SystemUtils.getResourceID(context, "activity_select_photo", "layout");
		int gv_select_photo = SystemUtils.getResourceID(context, "gv_select_photo", "id");
		View contentView = View.inflate(context, layout_select_photo, null);
		// gridView is assigned here; initListeners and the handler both depend on it.
		gridView = getView(contentView, gv_select_photo);
		Log.i("img_sel_log", "添加师徒=======" + contentView);
		addViewToContainer(contentView);
		// The loop only logs the container's children.
		int childCount = containerBaseLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = containerBaseLayout.getChildAt(i);
			Log.i("img_sel_log", "child===" + childAt + "===" + i);
		}

	}

	@Override
	protected void initValues() {
		containerBaseLayout.setVisibility(View.VISIBLE);
		int titleStringID = SystemUtils.getResourceID(context, "select_photo_title", "string");
		titleBaseTextView.setText(titleStringID);
		getImageFromSystem();
	}

	@Override
	protected void initListeners() {
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 从系统中获取图片
	 */
	private void getImageFromSystem() {
		// Loading runs off the UI thread, and the grid stays without an adapter until the message
		// is handled.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.i("img_sel_log", "开始获取图片=======");
				list = SystemUtils.getSystemPhotoList(context);
				Log.i("img_sel_log", "结束获取图片=======" + list);
				handler.sendEmptyMessage(GET_SYSTEM_IMAGE);
			}
		}).start();
	}
	//点击后返回图片Model
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same list that was given to the adapter.
		SystemPhotoModel model = list.get(position);
		Intent intent = new Intent();
		intent.putExtra("path", model.getFilePath());
		intent.putExtra("size", model.getSize());
		// "model" is the key BaseImageActivity reads; path and size are added as separate extras
		// as well.
		intent.putExtra("model", model);
		setResult(RESULT_OK, intent);
		finish();
	}
}
