/*
 * Startup screen that starts periodic location updates and makes sure the image save directory
 * exists. It then branches on a stored "count" flag. On first launch it shows a three-page guide
 * pager whose start button appears on the last page. On later launches it shows a splash image and
 * opens MainActivity after about two seconds. Both paths end by starting MainActivity and
 * finishing this screen.
 */
package com.albetia.laokouofhand;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.albetia.laokouofhand.adapter.FirstPagerAdapter;
import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

import java.io.File;

/**
 * 加载页面
 *
 */
public class LoadingActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	ViewPager vp;
	RelativeLayout firstLayout;
	private ImageView[] dots;
	/** 记录当前选中位置  */
	private int currentIndex;
	private Button startButton;
	/**
	 * 开场界面图片资源
	 */
	private int[] pics = { R.drawable.loading1,
			R.drawable.loading2,R.drawable.loading3 };
	/**
	 * The location client is shared through the application object rather than created here.
	 */
	private LocationClient mLocationClient;
	FirstPagerAdapter pagerAdapter;
	boolean isShow = true;
	boolean  isScroll = false;
	private ImageView imageView;
	int pageindex=0;

	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_load, null);
		imageView=getView(view, R.id.img_first);
		startButton = getView(view, R.id.bn_loading_start);
		firstLayout =  getView(view, R.id.relative_first);
		/***
		 * 百度地图
		 */
		mLocationClient = ((HHApplication) getApplication()).mLocationClient;
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The base header is hidden so the guide or splash fills the screen.
		topHeaderLayout.setVisibility(View.GONE);
		// Creates the save directory that ImageBrowerActivity writes into.
		File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if(!file.exists()){
			file.mkdirs();
		}
		InitLocation();
 		// An empty "count" value marks a first launch.
 		String count = UserInfoUtils.getUserInfo(this, "count");
		Log.i("lao","count=="+count);
		if(TextUtils.isEmpty(count)){
 			setImage();
		}else{
			showLoad();
			
		}

	}

	@Override
	protected void initListeners() {
		startButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing after launching main keeps Back from returning to the guide.
				Intent intent = new Intent();
				intent.setClass(LoadingActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		
	}
	/**
	 * 百度地图定位
	 */
		// 设置定位坐标系
			private String tempcoor = "bd09ll";
			/**
			 * Requests the bd09ll coordinate type, updates every 360000 ms (6 minutes) and address
			 * details, then starts the client.
			 */
			private void InitLocation(){
				LocationClientOption option = new LocationClientOption();
				option.setLocationNotify(true);
				option.setCoorType(tempcoor);//设置坐标系
				option.setScanSpan(360000);// 定位时间间隔   毫秒数
				option.setAddrType("all");//设置返回值中包含地址信息
				mLocationClient.setLocOption(option);
				mLocationClient.start();
			} 
 
	/**
	 * 初始化引导图片资源
	 */
	private void setImage() {
		firstLayout.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		vp = (ViewPager) findViewById(R.id.vp_load);
		pagerAdapter = new FirstPagerAdapter(pics, this);
		vp.setAdapter(pagerAdapter);
		vp.setOnPageChangeListener(this);
		// The flag is stored as soon as the guide is shown, so it appears only once even if the
		// user leaves before pressing start.
		UserInfoUtils.saveUserInfo(context, "count", "1");
 	}

   
	
	  
	
	
	/**
	 * Waits 2000 ms on a background thread and then opens main and finishes; an interrupt only
	 * cuts the wait short.
	 */
	public void showLoad() {
		imageView.setVisibility(View.VISIBLE);
		Log.i("lao","cccccccc");
		  new Thread(){
			public void run() {
 				try {
 					sleep(2000);
				} catch (InterruptedException e) {
				}
				  Intent intent = new Intent();
				  intent.setClass(LoadingActivity.this, MainActivity.class);
				  startActivity(intent);
 				  finish();
			};
		}.start();
		 
	}
	 
	@Override
	public void onPageScrollStateChanged(int arg0) {
 		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
 
 	}

	@Override
	public void onPageSelected(int position) {
		 
		// The start button is shown only on the third page (index 2) and hidden when swiping back.
		if(position==2)
			startButton.setVisibility(View.VISIBLE);
		else
			startButton.setVisibility(View.GONE); 		
	}

}
