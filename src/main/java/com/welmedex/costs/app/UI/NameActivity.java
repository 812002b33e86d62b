/*
 * Lets the user edit the display name, filled in first from preferences. Saving an empty name
 * shows a message, an unchanged name just closes the screen, and a new name is sent to the server.
 * onUpdateMember updates preferences and closes the screen only on a successful reply.
 */
package com.welmedex.costs.app.UI;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welmedex.costs.app.Custom.SPUtils;
import com.welmedex.costs.app.Entity.Pojo.Member;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.R;
import com.welmedex.costs.app.Service.Annotation.ServiceCallback;
import com.welmedex.costs.app.UI.Base.BaseActivity;

public class NameActivity extends BaseActivity {
    @BindView(R.id.et_name)
    EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        etName.setText(SPUtils.getName(currentContext));
    }

    @OnClick(R.id.ib_back)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        String oldName = SPUtils.getName(currentContext);
        name = etName.getText().toString();

        if (TextUtils.isEmpty(name)) {
            Result.showMsg(currentContext, "请填写昵称");
        } else {
            if (oldName.equals(name)) {
                finish();
            } else {
                Member member = new Member();
                member.setDisplayName(name);
                apiServiceContext.updateMember(member);
            }
        }
    }

    /**
     * onSaveClick sets this and onUpdateMember reads it, so the name stored locally is the one
     * last submitted.
     */
    private String name;

    @ServiceCallback("update.member")
    public void onUpdateMember(Result result) {
        // On failure the screen stays open and the old name stays stored.
        if (result.isSucceed(currentContext)) {
            SPUtils.setName(currentContext, name);

            finish();
        }
    }
}
