/*
 * Shows the details of one notice in a WebView. noticeInfo reads the id extra and fetches the
 * notice on a worker thread, then parses it into model and posts the response code to handler. On
 * the main thread, handler either reports a failure or fills an HTML template from assets with the
 * notice content and loads it. onLoad runs the same fetch again, so a retry repeats the whole
 * path.
 */
package com.albetia.laokouofhand;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.laokouofhand.constant.ConstantParam;
import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.NoticeListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.zhangshanglaokou.R;

/**
 * 消息通知详情
 * 
 */
public class NoticeInfoActivity extends BaseDataActivity {

	private NoticeListModel model;
	private WebView webView;
	/**
	 * The what value that marks a fetch result message for handler.
	 */
	private final int  NOTICE_INFO=1;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_notice_info, null);
		webView = getView(view, R.id.wv_msg_message);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.notice_info);
		noticeInfo();
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void onLoad() {
		super.onLoad();
		noticeInfo();
	}
	private void noticeInfo(){
		final String system_id=getIntent().getStringExtra("id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result= UserDataManager.noticeInfo(system_id);
				Log.i("lao","rss=="+result);
				// model is written on the worker thread, and setDataString reads it on the main
				// thread only after the message is handled.
				model= ModelUtils.getModel("code","result",NoticeListModel.class,result,true);
				int code= JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				msg.what=NOTICE_INFO;
				msg.arg1=code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	private void setDataString(){
		String result = ConstantParam.getFromAssets(context,
				"mobilearticletem_new.htm");

		// The title and subtitle placeholders are blanked, so only the content is filled in.
		// model.getContent() must not be null, or replace throws.
		result = result.replace("$title", "");
		result = result.replace("$subtitle","");
		result = result.replace("$content", model.getContent());
		WebSettings settings=webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView
				.loadDataWithBaseURL("", result, "text/html", "utf-8","");
		webView.setBackgroundColor(Color.WHITE);
		// The view stays hidden until onPageFinished makes it visible and calls onFirstLoadSuccess
		// again.
		webView.setVisibility(View.GONE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.setVisibility(View.VISIBLE);
				onFirstLoadSuccess();
			}
		});
	}
	 
	private Handler handler=new Handler(){
		public  void handleMessage(Message msg)
		{
			switch (msg.what){
				case NOTICE_INFO:
					// Only codes -1 and 100001 take the failure path. Any other code reports
					// success and builds the page from model.
					if(msg.arg1==-1||msg.arg1==100001){
						onFirstLoadDataFailed();
					}else {
						onFirstLoadSuccess();
						setDataString();
					}
					break;
			}
		};
	}; 
}
