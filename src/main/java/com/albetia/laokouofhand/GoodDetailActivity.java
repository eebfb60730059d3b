/*
 * Shows one product's detail screen. initValues reads the "id" and "image" extras, makes the pager
 * square and starts the detail request. Background threads (getData, getCarNum, addShopCar,
 * collect) and a Timer post Messages to the handler. In each Message, what picks the branch and
 * arg1 carries the server's response code. The fields model, number and time are written off the
 * main thread and read in the handler. model and dialog stay null until a GET_DATA reply with code
 * 100 has run setData, and the click, page and timer paths all read them.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.laokouofhand.adapter.GoodDetailAdapter;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.imp.OnGoodTagClickListener;
import com.albetia.laokouofhand.model.GoodDetailModel;
import com.albetia.laokouofhand.model.GoodPhotoModel;
import com.albetia.laokouofhand.model.SpecificationModel;
import com.albetia.laokouofhand.utils.GoodDetailDialogUtils;
import com.albetia.laokouofhand.utils.TimeUtils;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.SelectCircleView;
import com.albetia.zhangshanglaokou.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the views wired in initListeners and as the page listener for
 * the photo pager.
 */
public class GoodDetailActivity extends BaseDataActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	/** 商品*/
	private TextView xqTextView,pjTextView,timeTextView;
	/**标题,市场价，vip特价，优惠数，规格，收藏夹，购物车，加入购物车，立即购买 */
	private TextView titleTextView,marketTextView,vipTextView,countTextView,ggTextView,collecTextView,carTextView
	,addTextView,buyTextView,stockTextView,carNumTextView,sizeTextView,saleText,cpcsTextView;
	/** viewpager */
	private  ViewPager viewPager;
	/**选中图标 */
	private SelectCircleView circleView;
	/**默认图片 */
	private ImageView imageView;
	private ImageView videoImageView;
	/**model,选择 */
	private GoodDetailModel model;
	/**
	 * Cart count text as the server returns it, set by the cart and add-to-cart threads; setCarNum
	 * hides the badge when it is empty or "0".
	 */
	private String number="";
	/**
	 * Product id from the "id" extra; sent with the detail and collect requests and passed on to
	 * the comment list.
	 */
	private String id = "";
	private static final int ADD_SHOP_CAR = 4;
	/**
	 * Taken from the "image" extra and only handed to the GoodDetailDialogUtils constructor in
	 * setData.
	 */
	private String image = "";
	/**
	 * Created in setData, so it is null until the first successful load.
	 */
	private GoodDetailDialogUtils dialog;
	/**
	 * The message codes GET_DATA 1, COLLECT 2, SHOW_TIME 3, ADD_SHOP_CAR 4 and CAR_NUM 6 are
	 * distinct, which keeps the handler's switch branches apart.
	 */
	private final int GET_DATA=1;
	private final int COLLECT=2;private final int CAR_NUM=6;private final int SHOW_TIME=3;
	/**时间 */
	private long time;private int width=0;private boolean start = false;
	//处理各线程返回的消息
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message but the one-second SHOW_TIME ticks, so a progress dialog stays
			// until its request answers.
			if(msg.what!=SHOW_TIME){dismissProgressDialog();}
			// For SHOW_TIME and other empty messages arg1 is 0, but only the request branches read
			// it.
			int code = msg.arg1;
			switch (msg.what) {
			// Code 100 fills the views and then reports success, 101 shows the empty state, and
			// any other code shows the load failure.
			case GET_DATA://请求返回
				if(code==100){
					setData();onFirstLoadSuccess();
				}else if(code==101){
					onFirstLoadNoData();
				}else{
					onFirstLoadDataFailed();
				}
				break;
				case COLLECT://收藏
				// collect sends one request for both actions, and the reply code decides the
				// result: 100 means it was collected and 103 means it was removed. The local
				// is_collect flag and the icon follow that reply.
				if(code==100){
					showToast(R.string.collect_suc);
					model.setIs_collect("1");
					collecTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collected, 0, 0);
				}else if(code==101){
					showToast(R.string.collect_fail);
				}else if(code==103){
					showToast(R.string.cancle_collect);
					model.setIs_collect("0");
					collecTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_colloct, 0, 0);
				}else if(code==104){
					showToast(R.string.cancle_collect_fail);
				}else if(code==-1){
					showToast(R.string.net_error);
				}else{
					showToast(R.string.data_error);
				}
				break;
			// Each tick rewrites the label from the start or end time string, not from the time
			// field. When time reaches 0, setTime runs again against the clock. A countdown to the
			// start then becomes a countdown to the end, and after the end the label shows
			// good_end.
			case SHOW_TIME:
				if(start){
					if(time==0){
						setTime();
					}else{
						timeTextView.setText(getString(R.string.start_time)+TimeUtils.OldTime(context, model.getStart_time()));
					}
				}else{
					if(time==0){
						setTime();
					}else{
						timeTextView.setText(getString(R.string.end_time)+TimeUtils.OldTime(context, model.getEnd_time()));
					}
				}
				break;
				// arg2 is the type passed to addShopCar. 1 opens the cart with the returned
				// shop_cart_id, and any other value shows a toast and refreshes the badge. On
				// success both paths send the "refresh_car_list" local broadcast and close the
				// choice dialog.
				case ADD_SHOP_CAR:
				switch (msg.arg1) {
				case 100:
					if(msg.arg2==1){
						Intent intent = new Intent();
						intent.setClass(context, ShopCarActivity.class);
						intent.putExtra("shop_cart_id", msg.obj.toString());
						startActivity(intent);
					}else{
						showToast(R.string.add_su);setCarNum();
					}
					Intent intent = new Intent("refresh_car_list");
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					dialog.dismiss();
					break;
				// On a failure code the dialog stays open. Each listed code gets its own message,
				// and any unlisted code falls to add_fa.
				case -1:
					showToast(R.string.net_error);
					break;
				case 100001:
					showToast(R.string.data_error);
					break;
				case 103:
					TipUtils.showToast(context, R.string.activity_no_start);
					break;
				case 104:
					TipUtils.showToast(context, R.string.activity_is_end);
					break;
				case 105:
					TipUtils.showToast(context, R.string.no_num);
					break;
				default:
					TipUtils.showToast(context, R.string.add_fa);
					break;
				}
				break;
				// Runs whatever the reply code was; on failure number keeps its earlier value.
				case CAR_NUM:
					setCarNum();
					break;
			default:
				break;
			}
		};
	};

	/**
	 * Inflates the screen layout, binds every view used below and hands the view to the base class
	 * container.
	 */
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_good_detail, null);
		viewPager = getView(view, R.id.viewpager);circleView = getView(view, R.id.scv_view_posi);imageView = getView(view, R.id.iv_nature_defailt);
		videoImageView=getView(view, R.id.iv_video);titleTextView = getView(view, R.id.tv_detail_title);marketTextView = getView(view, R.id.tv_detail_market);
		vipTextView = getView(view, R.id.tv_detail_vip);countTextView = getView(view, R.id.tv_detail_count);cpcsTextView=getView(view, R.id.tv_detail_cpcs);
		ggTextView = getView(view, R.id.tv_detail_gg);pjTextView = getView(view, R.id.tv_detail_pj);xqTextView = getView(view, R.id.tv_detail_detail);
		collecTextView = getView(view, R.id.tv_detail_collect);carTextView = getView(view, R.id.tv_detail_car);addTextView = getView(view, R.id.tv_detail_add);
		buyTextView = getView(view, R.id.tv_detail_buy);timeTextView = getView(view, R.id.tv_detail_time);stockTextView = getView(view, R.id.tv_detail_stock);
		carNumTextView = getView(view, R.id.tv_car_count);sizeTextView = getView(view, R.id.tv_detail_size);saleText = getView(view, R.id.tv_detail_sales_volume);
		addViewToContainer(view);
	}
	/**
	 * setViewPagerHeight runs before getData so width is set before setTopImage uses it for the
	 * placeholder image.
	 */
	@Override
	protected void initValues() {
		Intent intent = getIntent();titleBaseTextView.setText(R.string.spxq);id = intent.getStringExtra("id");
		image = intent.getStringExtra("image");setViewPagerHeight();getData();
	}
	@Override
	protected void initListeners() {
		pjTextView.setOnClickListener(this);xqTextView.setOnClickListener(this);collecTextView.setOnClickListener(this);
		carTextView.setOnClickListener(this);addTextView.setOnClickListener(this);buyTextView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);sizeTextView.setOnClickListener(this);		
	}
	/**
	 * Refreshes the cart badge each time the screen comes back, only for a logged-in user.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(UserInfoUtils.isLogin(context)){
			getCarNum();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown stops with the screen.
		if(timer!=null){timer.cancel();}
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	/**
	 * The pager gets its adapter only in setTopImage, so the selected position indexes the loaded
	 * photo list. Types "2" and "3" show the video icon.
	 */
	@Override
	public void onPageSelected(int position) {
		if(model.getGoodsphotolist().get(position).getType().equals("3")||model.getGoodsphotolist().get(position).getType().equals("2")){
			videoImageView.setVisibility(View.VISIBLE);
		}else{
			videoImageView.setVisibility(View.GONE);
		}
		circleView.setSelected(position);
	}
	
	/**
	 * Retries the detail request, and the GET_DATA branch reports the new outcome.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();getData();
	}
	/**获取购物车数量 */
	private void getCarNum() {
		// number is only replaced on code 100; the handler then shows whatever value it holds.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.getShopCarNum(uid);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				if(code==100){
					number = JsonParse.getResult(result , "result", "shop_cart_num",1);
				}
				msg.arg1 = code;
				msg.what = CAR_NUM;
				handler.sendMessage(msg);
				
			}
		}).start();
	}
	/**获取数据 */
	private void getData() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				// A guest sends "0" as the user id so the detail request still carries one.
				if(TextUtils.isEmpty(uid)){
					uid="0";
				}
				String result = UserDataManager.getGoodDetail(id,uid);
				int code = JsonParse.getResponceCode(result);	
				if(code==100){
					// model is assigned on this thread before the message is sent, so the handler
					// reads the new model.
					model = ModelUtils.getModel("code", "result", GoodDetailModel.class, result, true);
				}
				Message msg = new Message();msg.arg1 = code;msg.what = GET_DATA;handler.sendMessage(msg);
			}
		}).start();
	}
	private void setViewPagerHeight() {
		// Pager width and height both equal the screen width; width is reused for the placeholder
		// image.
		width = ScreenUtils.getScreenWidth(context);
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, width));
	}
	/**处理数据 */
	private void setData() {
		// The dialog is built here from the loaded model, before any add or buy click can use it.
		dialog = new GoodDetailDialogUtils(context, model, image);setTopImage();setTime();titleTextView.setText(model.getGoods_name());
		marketTextView.setText("￥"+model.getMarket_price());
		marketTextView.getPaint().setFlags(marketTextView.getPaint().getFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
		vipTextView.setText("￥"+model.getMember_price());
		float dis = 0;
		try {
			float market = Float.parseFloat(model.getMarket_price());
			float member = Float.parseFloat(model.getMember_price());
			dis = market==0 ? 0 : member/market;
		} catch (Exception e) {
		}
		// Rounds the member/market price ratio to two decimals. If either price fails to parse,
		// or the market price is 0, dis stays 0 and "0" is shown.
		dis = Math.round(dis*100)/(float)100;
		Log.i("lao", "dis--"+dis);
		// Shows ten times the member/market ratio. With 100 and 85, dis is 0.85, 85 % 10 is 5, and
		// the last branch shows 8.5. With 100 and 80, dis is 0.8, 80 % 10 is 0, and "8" is shown.
		// With 100 and 5, dis is 0.05 and 0.5 is below 1, so round(5)/10 shows 0.5.
		if((int)(dis*100)==0){
			countTextView.setText(0+"");
		}
		else if((dis*10)<1){
			dis = Math.round(dis*100)/(float)10;
			countTextView.setText(dis+"");
		}else if((dis*100)%10==0){
			countTextView.setText(((int)(dis*10))+"");
		}else{
				dis = Math.round(dis*100)/(float)10;
				countTextView.setText(dis+"");
		}
		stockTextView.setText(model.getStock_num());
		saleText.setText(model.getSale_num());
		// With two or more specifications, only the first two names follow the "choose" prefix; an
		// empty list hides the selector.
		if(model.getGoods_specification_list().size()>0){
			sizeTextView.setVisibility(View.VISIBLE);
			if(model.getGoods_specification_list().size()>1){
				sizeTextView.setText(getString(R.string.choose)+model.getGoods_specification_list().get(0).getSpecification_name()+","+model.getGoods_specification_list().get(1).getSpecification_name());
			}else{
				sizeTextView.setText(getString(R.string.choose)+model.getGoods_specification_list().get(0).getSpecification_name());
			}
		}else{
			sizeTextView.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(model.getGoods_spec())){
			ggTextView.setVisibility(View.GONE);
		}else{
			String string =String.format(getString(R.string.gg), model.getGoods_spec());
			ggTextView.setText(string);	
		}
		// Any value other than "0" is shown as collected.
		if(model.getIs_collect().equals("0")){
			collecTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.detail_colloct, 0, 0);
		}else{
			collecTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collected, 0, 0);
		}
	}
	/**设置购物车数量 */
	private void setCarNum() {
		// Hides the badge for an empty or "0" count and shows the raw text otherwise.
		if(TextUtils.isEmpty(number)||number.equals("0")){
			carNumTextView.setVisibility(View.GONE);
		}else{
			carNumTextView.setVisibility(View.VISIBLE);
			carNumTextView.setText(number);
		}
	}
	/**处理秒杀以及其他时间 */
	private void setTime() {
		// Only products flagged "1" as final_berserk or seckill get a countdown. time is whole
		// seconds: a start 90.5 s ahead gives time 90 and start true. Between start and end it
		// counts to the end; after the end it shows good_end.
		if(model.getIs_final_berserk().equals("1")||model.getIs_seckill().equals("1")){
			timeTextView.setVisibility(View.VISIBLE);
			long now = System.currentTimeMillis();
			long starttime = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", model.getStart_time()).getTime();
			long endtime = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", model.getEnd_time()).getTime();
			if(now<starttime){
				time=(starttime-now)/1000;start=true;
				showTime();
			}else if(now<endtime){
				time=(endtime-now)/1000;start=false;
				showTime();
			}else{
				timeTextView.setText(getString(R.string.good_end));
			}
		}
	}
	/**
	 * Set by showTime and cancelled in onDestroy.
	 */
	private Timer timer;
	/**开始展示时间 */
	public void showTime() {
		// A new Timer is created each time setTime finds a future start or end time; the one
		// before it is cancelled, so only one counts time down.
		if(timer!=null){timer.cancel();}
		timer = new Timer();
		// Runs on the Timer's own thread at once and then every 1000 ms, lowering time and posting
		// SHOW_TIME. At 0 it cancels itself and posts one last tick, which makes the handler call
		// setTime again.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(time==0){
					timer.cancel();	handler.sendEmptyMessage(SHOW_TIME);
				}else{time--;handler.sendEmptyMessage(SHOW_TIME);}
			}
		}, 0, 1000);
	}
	/** 设置顶部*/
	private void setTopImage() {
		// With no photos, the square placeholder image is shown and the pager is hidden.
		if(model.getGoodsphotolist()==null||model.getGoodsphotolist().size()<=0){
			imageView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
			imageView.setVisibility(View.VISIBLE);viewPager.setVisibility(View.GONE);
		}else{
			// Dots are built only for more than one photo, each 15 by 15 pixels with a 10 pixel
			// right margin.
			if(model.getGoodsphotolist().size()>1){
				circleView.removeAllButtons();circleView.addRadioButtons(model.getGoodsphotolist().size());
				for(int i=0;i<model.getGoodsphotolist().size();i++){
					RadioButton rb=(RadioButton) circleView.getChildAt(i);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);lp.rightMargin = 10;rb.setLayoutParams(lp);
					rb.setBackgroundResource(R.drawable.selector_rb_point_ad);
				}
			}
			// The first page shows the video icon for type "2" or "3", as onPageSelected does.
			if(model.getGoodsphotolist().get(0).getType().equals("2")||model.getGoodsphotolist().get(0).getType().equals("3")){videoImageView.setVisibility(View.VISIBLE);}
			GoodDetailAdapter adapter = new GoodDetailAdapter(context, model.getGoodsphotolist(), model.getGoods_name());
			viewPager.setAdapter(adapter);
		}		
	}

	/**加入购物车*/
	private void addShopCar(final int type,final String count,final String sid,final String oid){
		// The user id is read here on the calling thread, and the progress dialog is closed by the
		// handler when the reply arrives.
		final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		showProgressDialog(R.string.adding);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManager.addShopCar(user_id, model.getGoods_id(),count,sid,oid);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_SHOP_CAR;
				msg.arg1 = code;msg.arg2 = type;
				// number changes only on success, while shop_cart_id is attached to every reply;
				// the handler reads it only for code 100 with type 1.
				if(code==100){number = JsonParse.getResult(result , "result", "shop_cart_num",1);}
				msg.obj = JsonParse.getResult(result , "result", "shop_cart_id",1);
				handler.sendMessage(msg);
				
			}
		}).start();
	}
	/**各种点击 */
	@Override
	public void onClick(View v) {
		// Every purchase, cart and collect action sends a guest to LoginActivity instead. Comments
		// and the detail page open without login.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_detail_collect:
			if(UserInfoUtils.isLogin(context)){
				collect();
			}else{
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}			
			break;
		case R.id.tv_detail_car:
			if(UserInfoUtils.isLogin(context)){
				intent.setClass(context, ShopCarActivity.class);
			startActivity(intent);
			}else{
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_detail_add:
			if(UserInfoUtils.isLogin(context)){
				// A stock of "0" blocks the choice dialog with a toast.
				if("0".equals(model.getStock_num())){
					showToast(R.string.stock_num_less);
				}else{
					dialog.showChooseGoodsInfoPopupWindow(true, bottomBaseLayout, new OnGoodTagClickListener() {
						
						@Override
						public void onClick(int type, String count, String sid, String oid) {
							addShopCar(type,count,sid,oid);
						}
					});
				}
			}else{
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_detail_buy:
			if(UserInfoUtils.isLogin(context)){
				// Buy skips the stock check and always sends type 1, so a success opens the cart.
				dialog.showChooseGoodsInfoPopupWindow(true, bottomBaseLayout, new OnGoodTagClickListener() {
					
					@Override
					public void onClick(int type, String count, String sid, String oid) {
						addShopCar(1,count,sid,oid);
					}
				});
			}else{
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.tv_detail_size:
			if(UserInfoUtils.isLogin(context)){
				if("0".equals(model.getStock_num())){
					showToast(R.string.stock_num_less);
				}else{
					// Same stock check as add, but passes false as the first popup argument.
					dialog.showChooseGoodsInfoPopupWindow(false, bottomBaseLayout, new OnGoodTagClickListener() {
						
						@Override
						public void onClick(int type, String count, String sid, String oid) {
							addShopCar(type,count,sid,oid);
						}
					});
				}
			}else{
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.tv_detail_pj:
			intent.setClass(context, CommentListActivity.class);
			intent.putExtra("id", id);
			// Opens the comment list for this product id with "next" set to true.
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		case R.id.tv_detail_detail:
			intent.setClass(context, MessageDetailActivity.class);
			intent.putExtra("title", getString(R.string.spxq));
			// The detail page URL comes from the loaded model.
			intent.putExtra("url", model.getDetail_url());
			startActivity(intent);
			break;
		default:
				break;
		}		
	}
	/**
	 * 收藏或取消收藏
	 */
	private void collect() {
		// One request with the product and user ids; the reply goes to the COLLECT branch, which
		// decides from its code whether the item was collected or removed.
		showProgressDialog();
		new  Thread(new Runnable() {
			
			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManager.getCollect(id,uid);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();msg.arg1 = code;
				msg.what = COLLECT;
				handler.sendMessage(msg);
				
			}
		}).start();
	}
	
}
