/*
 * Registration step one: collects a mobile number, requests a verification code for it, and hands
 * the number and the typed code to RegisterSecondActivity. Tapping the code label sends the
 * request and starts a 60-second countdown on a Timer thread, whose ticks reach the label through
 * the Handler. When the second screen returns result code 0 with data, the mobile and password it
 * sends back are passed on to this screen's caller and this screen finishes.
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

public class RegisterFirstActivity extends BaseActivity {
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;

    /**
     * Seconds left in the resend countdown, written by the timer thread and read by the handler
     * when it builds the label.
     */
    private int timeCode;
    private Timer timer;
    // Shows the remaining seconds, or restores the send label once the countdown resets to 60
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 60) {
                tvCode.setText(getResources().getString(R.string.code_send));
            } else {
                tvCode.setText("重新发送(" + timeCode + ")");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        initTitle("注册", null);
    }

    @OnClick(R.id.tv_code)
    public void onCodeClick() {
        String code = tvCode.getText().toString();
        String mobile = etMobile.getText().toString();

        // The label reads as the send text only when no countdown is running, so taps during a
        // countdown do nothing.
        if (code.equals(getResources().getString(R.string.code_send))) {
            if (!FormatUtils.isMobile(mobile)) {
                Result.showMsg(currentContext, getResources().getString(R.string.error_mobile));
            } else {
                // The countdown starts before the request, and its first tick changes the label,
                // which blocks further sends through the check above.
                countDown();
                apiServiceContext.sendCode(new Code(mobile, 1));
            }
        }
    }

    @OnClick(R.id.btn_confirm)
    public void onNextClick() {
        String code = etCode.getText().toString();
        String mobile = etMobile.getText().toString();

        // Only the number's format and a non-empty code are checked here; the code itself is sent
        // with the registration on the next screen.
        if (!FormatUtils.isMobile(mobile)) {
            Result.showMsg(currentContext, getResources().getString(R.string.error_mobile));
        } else if (TextUtils.isEmpty(code)) {
            Result.showMsg(currentContext, getResources().getString(R.string.error_code));
        } else {
            Intent intent = new Intent(currentContext, RegisterSecondActivity.class);
            intent.putExtra("Mobile", mobile);
            intent.putExtra("Code", code);
            // Request code 0 is what onActivityResult below matches on.
            startActivityForResult(intent, 0);
        }
    }

    private void countDown() {
        // Example: the first tick fires at once and takes 60 to 59, so the label shows 59. The
        // 60th tick takes it to 0, which resets it to 60, cancels the timer and sends message 60,
        // restoring the send label.
        timeCode = 60;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeCode--;
                if (timeCode == 0) {
                    timeCode = 60;
                    timer.cancel();
                }
                handler.sendEmptyMessage(timeCode);
            }
        }, 0, 1000);
    }

    @ServiceCallback("validationCodes")
    public void onSendCode(Result result) {
        // The result is only passed to isSucceed, and nothing on this screen changes with it.
        result.isSucceed(currentContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only returns from RegisterSecondActivity with result code 0 and non-null data are
            // forwarded.
            if (requestCode == 0 && resultCode == 0) {
                String mobile = data.getStringExtra("Mobile");
                String password = data.getStringExtra("Password");

                // Reuses the intent that started this screen as the reply and adds mobile and
                // password, so the caller receives both with result code 0.
                Intent intent = getIntent();
                intent.putExtra("Mobile", mobile);
                intent.putExtra("Password", password);
                setResult(0, intent);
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
