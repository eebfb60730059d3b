/*
 * Sends the text typed in the feedback box, together with a user id, to the server on a worker
 * thread and reports the server code through handler on the main thread. A user who is not logged
 * in is sent as id "0". Code 100 shows success and closes the screen, -1 shows a network error,
 * and any other code shows a failure message.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

/**
 * 功能：反馈
 *
 */
@SuppressLint("HandlerLeak")
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText feedBackEditText;
    private TextView submitTextView;
    /**
     * Set on the main thread in feedBack before the worker thread starts, then read by that
     * thread.
     */
    private String user_id = "";

    /**
     * Message.what value for the feedback answer.
     */
    private final int FEED_BACK = 0x00;

    /**
     * 加载界面布局
     */
    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_feed_back, null);
        feedBackEditText = getView(view, R.id.et_feed_back);
        submitTextView = getView(view, R.id.tv_submit);
        addViewToContainer(view);
    }

    /**
     * 加载数据
     */
    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.feed_back);
        // Lets long feedback scroll inside the box instead of growing the layout.
        feedBackEditText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 设置监听器
     */
    @Override
    protected void initListeners() {
        submitTextView.setOnClickListener(this);
    }

    /**
     * 布局控件的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                feedBack();
                break;
        }
    }

    /**
     * 功能：发表反馈意见
     */
    public void feedBack() {
        // Trimmed, so input of only spaces counts as empty and is not sent.
        final String content = feedBackEditText.getText().toString().trim();

        // 未登录时用户id为"0"
        if (UserInfoUtils.isLogin(context)) {
            user_id = UserInfoUtils.getUserInfo(context, "user_id");
        } else {
            user_id = "0";
        }

        if (TextUtils.isEmpty(content)) {
            showToast(R.string.feed_back_hint);
        } else {
            // The progress dialog stays up until handleMessage dismisses it when the answer
            // arrives.
            showProgressDialog(R.string.submiting);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String result = UserDataManager.feedBack(content, user_id);
                    Log.i("chh", "feed back result===" + result);
                    Log.i("chh", "user_id ==" + user_id);
                    Log.i("chh", "content ==" + content);
                    // The parsed code travels in arg1; handleMessage maps -1, 100 and other values
                    // to messages.
                    int code = JsonParse.getResponceCode(result);
                    Message msg = handler.obtainMessage();
                    msg.arg1 = code;
                    msg.what = FEED_BACK;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(Message msg) {
            // Dismissed before the switch, so every message sent here closes the dialog.
            dismissProgressDialog();
            switch (msg.what) {
                case FEED_BACK:
                    switch (msg.arg1) {
                        case -1:
                            showToast(R.string.net_error);
                            break;
                        case 100:
                            showToast(R.string.feed_succece);
                            // Success closes the screen after the toast.
                            finish();
                            break;
                        default:
                            showToast(R.string.feed_fail);
                            break;
                    }
                    break;

                default:
                    break;
            }

        }
    };

}
