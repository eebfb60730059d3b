/*
 * Shows a web page whose URL and title come from the launching intent, keeping the WebView hidden
 * until the page finishes loading and then marking the first load done. When the url extra is null
 * or empty, nothing loads and onFirstLoadSuccess is never called.
 */
package com.albetia.laokouofhand;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.zhangshanglaokou.R;

public class MessageDetailActivity extends BaseDataActivity {

	private WebView webView;
	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_system_message_detail, null);
		webView = getView(view, R.id.wv_system_message);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		Log.i("lao", "url--"+url);
		if(!TextUtils.isEmpty(url)){
			titleBaseTextView.setText(title);
			webView.loadUrl(url);
			// Kept hidden until onPageFinished shows it.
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
	}

	@Override
	protected void initListeners() {
	}
}
