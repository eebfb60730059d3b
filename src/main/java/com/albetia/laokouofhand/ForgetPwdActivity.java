/*
 * Resets a password by phone number: the user asks for a verification code, then submits it with a
 * new password typed twice. Both server calls run on worker threads and post GET_CODE or
 * FORGET_PWD, with the server code in arg1, to handler on the main thread. A successful code
 * request starts a java.util.Timer that lowers seconds from 60 once per second and posts
 * SHOW_TIME, which the handler shows on the get-code button. seconds is shared by the timer
 * thread, onClick and the handler; while it is above 0 new code requests are refused.
 */
package com.albetia.laokouofhand;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.laokouofhand.data.JsonParse;
import com.albetia.laokouofhand.data.UserDataManager;
import com.albetia.laokouofhand.utils.WJHFormatUtils;
import com.albetia.utils.ui.BaseActivity;
import com.albetia.zhangshanglaokou.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：忘记密码
 *
 */
@SuppressLint("HandlerLeak")
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEditText, codeEditText, pwdEditText, checkPwdEditText;// 电话号码、验证码、新密码、确认密码
    private TextView getCodeTextView;// 获取验证码
    private TextView sureTextView;// 确定
    private final int FORGET_PWD = 1;// 修改密码
    private final int GET_CODE = 2;// 获取验证码
    /**
     * Posted by the timer on each tick; unlike the other messages it never closes the progress
     * dialog.
     */
    private final int SHOW_TIME = 3;

    // 倒计时剩余秒数
    private int seconds = 0;

    // 定时器
    private Timer timer;
    // 是否显示，如果显示，就不要在重新显示
    private boolean timerStarted = false;

    /**
     * 加载界面布局
     */
    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_forget_pwd, null);
        phoneEditText = getView(view, R.id.et_log_phone);
        getCodeTextView = getView(view, R.id.tv_get_verify_code);
        codeEditText = getView(view, R.id.et_verify_code);
        pwdEditText = getView(view, R.id.et_log_pwd);
        checkPwdEditText = getView(view, R.id.et_sure_pwd);
        sureTextView = getView(view, R.id.tv_sure);
        addViewToContainer(view);
    }

    /**
     * 加载数据
     */
    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.find_pwd);
    }

    /**
     * 设置监听器
     */
    @Override
    protected void initListeners() {
        getCodeTextView.setOnClickListener(this);
        sureTextView.setOnClickListener(this);
    }

    /**
     * 布局控件的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verify_code:
                // While the countdown runs (seconds > 0), taps on the get-code button are ignored.
                if (seconds <= 0) {
                    // Only emptiness is checked before asking for a code; a badly formed number
                    // comes back from the server as code 103.
                    if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
                        showToast(R.string.input_reg_phone);
                    } else {
                        getVerifyCode();
                    }
                }
                break;
            case R.id.tv_sure:
                forgetPwd();
                break;
        }
    }

    /**
     * 功能：忘记密码
     */
    public void forgetPwd() {
        final String sure_pwd = checkPwdEditText.getText().toString().trim();
        final String new_pwd = pwdEditText.getText().toString().trim();
        final String verify_code = codeEditText.getText().toString().trim();
        final String user_tel = phoneEditText.getText().toString().trim();

        // Checks run in order and the first failure shows its toast: phone empty, phone format,
        // code, new password, confirmation, then equality; for example "abc" and "abd" pass all
        // but the last and show input_unequal.
        if (TextUtils.isEmpty(user_tel)) {
            showToast(R.string.input_reg_phone);
        } else if (!WJHFormatUtils.isTel(user_tel)) {
            showToast(R.string.phone_error);
        } else if (TextUtils.isEmpty(verify_code)) {
            showToast(R.string.input_verify_code);
        } else if (TextUtils.isEmpty(new_pwd)) {
            showToast(R.string.input_reg_pwd);
        } else if (TextUtils.isEmpty(sure_pwd)) {
            showToast(R.string.input_sure_pwd);
        } else if (!new_pwd.equals(sure_pwd)) {
            showToast(R.string.input_unequal);
        } else {
            // The dialog stays up until handleMessage receives FORGET_PWD.
            showProgressDialog(R.string.updating);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Arguments are passed as new password, verification code, then phone number.
                    String result = UserDataManager.forgetPwd(new_pwd, verify_code, user_tel);
                    Log.i("chh", "forget pwd result===" + result);
                    int code = JsonParse.getResponceCode(result);
                    Message msg = handler.obtainMessage();
                    msg.arg1 = code;
                    msg.what = FORGET_PWD;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 功能：获取验证码
     */
    public void getVerifyCode() {
        final String user_tel = phoneEditText.getText().toString().trim();
        // No progress dialog is shown for this request; the button text alone reflects the
        // countdown.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = UserDataManager.getVerifyCode(user_tel);
                int code = JsonParse.getResponceCode(result);
                Log.i("chh", "verify code result is====" + result);
                Message msg = handler.obtainMessage();
                msg.arg1 = code;
                msg.what = GET_CODE;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 显示时间
     */
    public void showTime() {
        // timerStarted stays true from a successful code request until the countdown ends, so a second
        // success cannot start a second timer.
        if (!timerStarted) {
            seconds = 60;
            timer = new Timer();
            // The first run has no delay, so 60 drops to 59 at once; about 59 seconds later a run
            // leaves seconds at 0, and the following run cancels the timer and posts one last
            // SHOW_TIME.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (seconds == 0) {
                        // Cancelling ends all further runs of this timer, so no more ticks are
                        // posted after 0.
                        timer.cancel();
                        handler.sendEmptyMessage(SHOW_TIME);
                    } else {
                        seconds--;
                        handler.sendEmptyMessage(SHOW_TIME);
                    }
                }
            }, 0, 1 * 1000);
        }
    }

    @SuppressWarnings("deprecation")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Countdown ticks leave the dialog of a pending request open.
            if (msg.what != SHOW_TIME) {
                dismissProgressDialog();
            }
            switch (msg.what) {
                case FORGET_PWD:
                    // Each server code maps to its own toast; only 100 closes the screen.
                    switch (msg.arg1) {
                        case -1:
                            showToast(R.string.net_error);
                            break;
                        case 100:
                            showToast(R.string.update_su);
                            // The screen closes only after a successful reset.
                            finish();
                            break;
                        case 103:
                            showToast(R.string.phone_format);
                            break;
                        case 104:
                            showToast(R.string.no_exist);
                            break;
                        case 105:
                            showToast(R.string.code_error);
                            break;
                        case 106:
                            showToast(R.string.code_time_out);
                            break;
                        default:
                            showToast(R.string.update_fa);
                            break;
                    }
                    break;
                case GET_CODE:
                    switch (msg.arg1) {
                        // A failed code request starts no countdown, so the button can be used
                        // again straight away.
                        case -1:
                            showToast(R.string.net_error);
                            break;
                        case 100:
                            showToast(R.string.get_verify_code_su);
                            // timerStarted is set after showTime has checked it, so this first start is
                            // not blocked.
                            showTime();
                            timerStarted = true;
                            break;
                        case 103:
                            showToast(R.string.phone_format);
                            break;
                        default:
                            showToast(R.string.get_fa);
                            break;
                    }
                    break;
                case SHOW_TIME:
                    // At 0 the countdown is over: timerStarted is cleared and the button offers to resend.
                    if (seconds == 0) {
                        timerStarted = false;
                        getCodeTextView.setText(R.string.send_again);
                    } else {
                        // Example: seconds = 42 shows "42" followed by the send_latter text.
                        getCodeTextView.setText(seconds + getString(R.string.send_latter));
                    }
                    break;

            }

        }

        ;
    };

    // A running countdown stops with the screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null if no code request ever succeeded, hence the check.
        if (timer != null) {
            timer.cancel();
        }
    }
}
