/*
 * Runs the second step of password recovery: it reads the new password twice and sends a reset
 * request using the mobile and code that the first step put into the launching intent. The request
 * is answered asynchronously in onResetPassword. On success, that method returns the mobile and
 * new password with result code 0 and finishes, which the first step relies on to pass them back
 * to the login screen.
 */
package com.welmedex.costs.app.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welmedex.costs.app.Entity.Pojo.Password;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.R;
import com.welmedex.costs.app.Service.Annotation.ServiceCallback;
import com.welmedex.costs.app.UI.Base.BaseActivity;

public class ForgotSecondActivity extends BaseActivity {
    @BindView(R.id.et_psw1)
    EditText etPsw1;
    @BindView(R.id.et_psw2)
    EditText etPsw2;
    /**
     * Set on the click and read later in the reset callback, which arrives separately.
     */
    private String mobile;
    private String password1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_second);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * @Event 方法
     */

    @OnClick(R.id.iv_finish)
    public void onFinishClick() {
        // Read at click time from the extras that ForgotFirstActivity added.
        mobile = getIntent().getStringExtra("Mobile");
        String code = getIntent().getStringExtra("Code");
        password1 = etPsw1.getText().toString();
        String password2 = etPsw2.getText().toString();
        // Empty fields are checked before equality, so two empty fields get the "enter a new
        // password" message rather than the mismatch message.
        if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
            Result.showMsg(currentContext, "请输入新密码");
        } else if (!password1.equals(password2)) {
            Result.showMsg(currentContext, "两次输入的密码不一致");
        } else {
            apiServiceContext.resetPassword(new Password(mobile,password1,code));
        }
    }

    /**
     * @Private 方法
     */

    private void initView() {
        initTitle("找回密码", null);
    }

    /**
     * @ServiceCallback 方法
     */

    @ServiceCallback("reset.password")
    public void onResetPassword(Result result) {
        // Only a successful reset returns and finishes. On failure the screen stays open for
        // another try.
        if (result.isSucceed(currentContext)) {
            Result.showMsg(currentContext,"修改成功");

            Intent intent = getIntent();
            intent.putExtra("Mobile",mobile);
            intent.putExtra("Password",password1);
            // Result 0 together with non-null data is exactly what
            // ForgotFirstActivity.onActivityResult checks for.
            setResult(0,intent);

            finish();
        }
    }
}
