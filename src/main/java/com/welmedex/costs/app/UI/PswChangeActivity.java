/*
 * Changes the password. The three fields are checked on save, and only a request that passes every
 * check is sent to the server. The screen closes with a confirmation message only after a
 * successful reply.
 */
package com.welmedex.costs.app.UI;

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

public class PswChangeActivity extends BaseActivity {
    @BindView(R.id.et_psw_old)
    EditText etPswOld;
    @BindView(R.id.et_psw_new1)
    EditText etPswNew1;
    @BindView(R.id.et_psw_new2)
    EditText etPswNew2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {

    }

    @OnClick(R.id.ib_back)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        String pswOld = etPswOld.getText().toString();
        String pswNew1 = etPswNew1.getText().toString();
        String pswNew2 = etPswNew2.getText().toString();

        // Checks run in order and stop at the first failure: an empty old password, then an empty
        // new field, then two new entries that differ. For example, old "a" with new "b" and "c"
        // fails only the last check.
        if (TextUtils.isEmpty(pswOld)) {
            Result.showMsg(currentContext, "请输入旧密码");
        } else if (TextUtils.isEmpty(pswNew1) || TextUtils.isEmpty(pswNew2)) {
            Result.showMsg(currentContext, "请输入新密码");
        } else if (!pswNew1.equals(pswNew2)) {
            Result.showMsg(currentContext, "两次输入的密码不一致");
        } else {
            // Only the first new entry is sent; at this point it equals the second.
            apiServiceContext.changePassword(new Password(pswOld, pswNew1));
        }
    }

    @ServiceCallback("change.password")
    public void onChangePassword(Result result) {
        // A failed reply leaves the screen open with the fields still filled in.
        if (result.isSucceed(currentContext)) {
            Result.showMsg(currentContext, "修改成功");

            finish();
        }
    }
}
