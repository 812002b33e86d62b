/*
 * Runs the first step of password recovery: it collects a mobile number and an SMS code, then
 * hands both to ForgotSecondActivity. Tapping the code label starts a 60-second countdown on a
 * Timer thread and asks the service to send a code. Each tick posts through a Handler, which
 * rewrites the label on the main thread, so the shared timeCode field is written on one thread and
 * read on the other. The second screen is started for a result; when it comes back with data, the
 * mobile and password are passed on to this screen's caller and this screen finishes. onDestroy
 * cancels any running timer.
 */
package com.welmedex.costs.app.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welmedex.costs.app.Custom.FormatUtils;
import com.welmedex.costs.app.Entity.Pojo.Code;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.R;
import com.welmedex.costs.app.Service.Annotation.ServiceCallback;
import com.welmedex.costs.app.UI.Base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ForgotFirstActivity extends BaseActivity {
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    /**
     * Seconds left in the countdown. It holds 60 both at the start and once the countdown ends,
     * and the handler treats message 60 as "idle".
     */
    private int timeCode;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_first);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * @Event 方法
     */

    @OnClick(R.id.tv_code)
    public void onCodeClick() {
        String code = tvCode.getText().toString();
        String mobile = etMobile.getText().toString();
        // Acts only while the label shows the send text. During the countdown the label shows the
        // resend count, so taps do nothing and a second code request cannot start.
        if (code.equals(getResources().getString(R.string.code_send))) {
            if (!FormatUtils.isMobile(mobile)) {
                Result.showMsg(currentContext, getResources().getString(R.string.error_mobile));
            } else {
                // The countdown starts before the send request, whatever the request's outcome.
                countDown();
                apiServiceContext.sendCode(new Code(mobile, 4));
            }
        }
    }

    @OnClick(R.id.iv_next)
    public void onNextClick(){
        String code = etCode.getText().toString();
        String mobile = etMobile.getText().toString();
        if (!FormatUtils.isMobile(mobile)) {
            Result.showMsg(currentContext, getResources().getString(R.string.error_mobile));
        }else if(TextUtils.isEmpty(code)){
            Result.showMsg(currentContext, getResources().getString(R.string.error_code));
        }else{
            // Request code 0 here matches the check in onActivityResult.
            Intent intent = new Intent(currentContext, ForgotSecondActivity.class);
            intent.putExtra("Mobile",mobile);
            intent.putExtra("Code",code);
            startActivityForResult(intent,0);
        }
    }

    /**
     * @Private 方法
     */

    private void initView() {
        initTitle("找回密码", null);
    }

    /**
     * The task runs first with no delay and then every 1000 ms. Tick 1 makes 59, so the label
     * changes at once. Tick 60 makes 0, which is reset to 60, cancels the timer and sends message
     * 60, which restores the send text.
     */
    private void countDown() {
        timeCode = 60;
        timer = new Timer();
        final TimerTask task = new TimerTask() {
            public void run() {
                --timeCode;
                if (timeCode == 0) {
                    timeCode = 60;
                    timer.cancel();
                }
                // msg.what selects the handler case, but the label text is built from the timeCode
                // field itself.
                handler.sendEmptyMessage(timeCode);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Built without a Looper argument, so it is tied to the thread that creates the activity, the
     * main thread. That is what makes the label updates from the timer thread legal.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 60:
                    tvCode.setText(getResources().getString(R.string.code_send));
                    break;
                default:
                    tvCode.setText("重新发送(" + timeCode + ")");
                    break;
            }
        }
    };

    /**
     * @ServiceCallback 方法
     */

    @ServiceCallback("validationCodes")
    public void onSendCode(Result result) {
        // The boolean result is not used. Neither outcome changes this screen's state.
        result.isSucceed(currentContext);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The result code 0 is the same value as Activity.RESULT_CANCELED, which a back press also
        // returns. A back press brings no data, so this null check is what separates a finished
        // reset from leaving the screen.
        if (data!=null) {
            if (requestCode==0 && resultCode==0) {
                String mobile = data.getStringExtra("Mobile");
                String password = data.getStringExtra("Password");
                // Reuses this screen's own launching intent as the result, so any extras the
                // caller put in it go back too.
                Intent intent = getIntent();
                intent.putExtra("Mobile",mobile);
                intent.putExtra("Password",password);
                setResult(0,intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
