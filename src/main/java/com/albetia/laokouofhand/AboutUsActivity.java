/*
 * Shows a web page whose address the server returns for the intent's "mark" extra, and sets the
 * screen title from that same extra. aboutUs fetches and parses the reply on a worker thread, then
 * posts the model to handler. On the main thread, handler picks the base class's failed, no-data
 * or success state and loads the URL into webView. The fetch runs from initValues and runs again
 * from onLoad.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.model.AboutUsModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.zhangshanglaokou.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseDataActivity {
	private final int USER_HELP = 1;
	private WebView webView;
	private AboutUsModel model;
	private String mark = "";
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case USER_HELP:
				model = (AboutUsModel) msg.obj;
				// A null model goes to the failed state. A model with an empty URL goes to the
				// no-data state, so webView only loads a non-empty address.
				if (model == null) {
					onFirstLoadDataFailed();
				} else {
					if (TextUtils.isEmpty(model.getUrl())) {
						onFirstLoadNoData();
					} else {
						onFirstLoadSuccess();
						webView.loadUrl(model.getUrl());
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_about_us, null);
		webView = getView(view, R.id.webview);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		mark = getIntent().getStringExtra("mark");
		// Only marks "1", "2" and "6" set a title. Any other mark leaves the title as it was.
		if (mark.equals("1")) {
			titleBaseTextView.setText(R.string.about_us);
		}
		if (mark.equals("2")) {
			titleBaseTextView.setText(R.string.title_protocol);
		}
		if (mark.equals("6")) {
			titleBaseTextView.setText(R.string.investment_cooperation);
		}
		aboutUs();
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		aboutUs();
	}

	public void aboutUs() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String mark = getIntent().getStringExtra("mark");
				String aboutUs = UserDataManager.aboutUs(mark);
				Log.i("chh", "result is ==" + aboutUs);
				model = ModelUtils.getModel("code", "result",
						AboutUsModel.class, aboutUs, true);
				Message msg = handler.obtainMessage();
				msg.obj = model;
				msg.what = USER_HELP;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
