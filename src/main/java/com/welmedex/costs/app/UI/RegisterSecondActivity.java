/*
 * Registration step two: takes a password and sends it, with the mobile number and code received
 * from RegisterFirstActivity, as a Register request. On a successful reply it returns mobile and
 * password to the caller with result code 0. The mobile and password fields are filled when the
 * request is sent and read back in the reply handler.
 */
package com.welmedex.costs.app.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welmedex.costs.app.Entity.Pojo.Register;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.R;
import com.welmedex.costs.app.Service.Annotation.ServiceCallback;
import com.welmedex.costs.app.UI.Base.BaseActivity;

public class RegisterSecondActivity extends BaseActivity {
    @BindView(R.id.et_psw)
    EditText etPsw;

    /**
     * Set in onFinishClick just before the request, so onRegister returns the values that were
     * actually submitted.
     */
    private String mobile;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_second);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        initTitle("注册", null);
    }

    @OnClick(R.id.iv_finish)
    public void onFinishClick() {
        password = etPsw.getText().toString();

        // An empty password stops here with a message, and no request is sent.
        if (TextUtils.isEmpty(password)) {
            Result.showMsg(currentContext, getResources().getString(R.string.error_psw));
        } else {
            mobile = getIntent().getStringExtra("Mobile");
            String code = getIntent().getStringExtra("Code");

            apiServiceContext.register(new Register(mobile, code, password));
        }
    }

    @ServiceCallback("register")
    public void onRegister(Result result) {
        if (result.isSucceed(currentContext)) {
            Result.showMsg(currentContext, "注册成功");

            // Replies through the launching intent, in the shape RegisterFirstActivity reads in
            // its onActivityResult.
            Intent intent = getIntent();
            intent.putExtra("Mobile", mobile);
            intent.putExtra("Password", password);
            setResult(0, intent);
            finish();
        }
    }
}
