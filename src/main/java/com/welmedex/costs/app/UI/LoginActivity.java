/*
 * Signs a user in with a phone number and password, with QQ, or with WeChat, then copies the
 * user's expenses from the server into a local SQLite table and closes. The WeChat path is a chain
 * of service callbacks: the app-level success hook builds the token URL, onWxToken builds the
 * user-info URL, and onWxUser logs in with the openid. Every path ends in onLogin, which stores
 * the member and token and requests the expenses. onExpenses writes them on a worker thread, then
 * posts to a main-thread Handler that finishes the screen. The register and forgot screens share
 * request code 0, and their results prefill the two fields.
 */
package com.welmedex.costs.app.UI;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welmedex.costs.app.CostsApplication;
import com.welmedex.costs.app.Custom.DBManger;
import com.welmedex.costs.app.Custom.DateUtils;
import com.welmedex.costs.app.Custom.FormatUtils;
import com.welmedex.costs.app.Custom.SPUtils;
import com.welmedex.costs.app.Entity.Pojo.Expense;
import com.welmedex.costs.app.Entity.Pojo.ExpenseCriteria;
import com.welmedex.costs.app.Entity.Pojo.MemberLoginInfo;
import com.welmedex.costs.app.Entity.Pojo.WxToken;
import com.welmedex.costs.app.Entity.Pojo.WxUser;
import com.welmedex.costs.app.Entity.Result.ExpenseListResult;
import com.welmedex.costs.app.Entity.Result.LoginResult;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.QQListener;
import com.welmedex.costs.app.R;
import com.welmedex.costs.app.Service.Annotation.ServiceCallback;
import com.welmedex.costs.app.UI.Base.BaseActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.List;

public class LoginActivity extends BaseActivity {
    /**
     * Fallback base address used by wxApiUrl. Paths are appended directly to it, so any
     * replacement base must also end with a slash.
     */
    private static final String wxDomin = "https://api.weixin.qq.com/";

    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    /**
     * Created in initView, so it exists before any QQ click. It is passed both to the Tencent
     * login and to the result forwarding in onActivityResult.
     */
    public QQListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * @Event 方法
     */

    @OnClick(R.id.iv_qq)
    public void onQQClick() {
        if (!CostsApplication.isNetworkReachable(currentContext)) {
            Result.showMsg(currentContext, "网络异常");
        } else {
            Tencent tencent = CostsApplication.instance(currentContext).getTencent();
            tencent.login(this, "get_simple_userinfo", listener);
        }
    }

    @OnClick(R.id.iv_wx)
    public void onWXClick() {
        if (!CostsApplication.isNetworkReachable(currentContext)) {
            Result.showMsg(currentContext, "网络异常");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The package name is sent as the request's state value.
            req.state = getPackageName();
            IWXAPI wxApi = CostsApplication.instance(currentContext).getWxApi();
            // The request is sent only when WeChat is both installed and supports the API;
            // otherwise the WeChat error string is shown.
            if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
                wxApi.sendReq(req);
            } else {
                Result.showMsg(currentContext, getResources().getString(R.string.error_wechat));
            }
        }
    }

    @OnClick(R.id.tv_create)
    public void onCreateClick() {
        Intent intent = new Intent(currentContext, RegisterFirstActivity.class);
        // Both this screen and the forgot screen use request code 0, so onActivityResult handles
        // their results the same way.
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.tv_forgot)
    public void onForgotClick() {
        Intent intent = new Intent(currentContext, ForgotFirstActivity.class);
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.iv_login)
    public void onLoginClick() {
        String mobile = etMobile.getText().toString();
        String password = etPwd.getText().toString();
        // Emptiness is checked first, so a blank field gets the login error rather than the
        // mobile-format error.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
            Result.showMsg(currentContext, getResources().getString(R.string.error_login));
        } else if (!FormatUtils.isMobile(mobile)) {
            Result.showMsg(currentContext, getResources().getString(R.string.error_mobile));
        } else {
            apiServiceContext.login(new MemberLoginInfo(mobile, password));
        }
    }

    /**
     * @Private 方法
     */

    private void initView() {
        initTitle("登录", null);

        listener = new QQListener(this, CostsApplication.instance(this).getTencent());
        // The hook is stored on the application object, so each LoginActivity created replaces the
        // one before it.
        CostsApplication.instance(this).setOnWxSuccess(new CostsApplication.OnWxSuccess() {
            @Override
            public void onWxSuccess(String code) {
                String url = wxApiUrl() + "sns/oauth2/access_token?" + "appid=" + getString(R.string.wechat_api) + "&secret=" + getString(R.string.wechat_secret) + "&code=" + code + "&grant_type=authorization_code";
                apiServiceContext.wxToken(url);

            }
        });
    }

    /**
     * WeChat's sign-in service address: the manifest's wechatApiUrl meta-data, else WeChat's own.
     */
    private String wxApiUrl() {
        String url = CostsApplication.instance(currentContext).getMetaData("wechatApiUrl", String.class);
        return url != null ? url : wxDomin;
    }

    /**
     * A plain cast, so it throws ClassCastException for any context that is not a LoginActivity.
     */
    public static LoginActivity instance(Context context) {
        return (LoginActivity) context;
    }

    /**
     * Sends the same login request as onLoginClick, for a caller that already holds a
     * MemberLoginInfo.
     */
    public void login(MemberLoginInfo loginInfo) {
        apiServiceContext.login(loginInfo);
    }

    /**
     * @ServiceCallback 方法
     */

    @ServiceCallback("wxToken")
    public void onWxToken(WxToken result) {
        // Second WeChat call: it uses the access_token and openid from the token response to fetch
        // the profile.
        String url = wxApiUrl() + "sns/userinfo?" + "access_token=" + result.access_token + "&openid=" + result.openid;
        apiServiceContext.wxUserInfo(url);
    }

    @ServiceCallback("wxUser")
    public void onWxUser(WxUser result) {
        System.out.println(result.openid + "    +++++   " + result.nickname);
        // The WeChat openid becomes the third-party id and the nickname the display name. The
        // nickname and head image are saved locally right after the login request is issued,
        // before its answer arrives.
        MemberLoginInfo loginInfo = new MemberLoginInfo();
        loginInfo.setThirdPartyId(result.openid);
        loginInfo.setDisplayName(result.nickname);
        loginInfo.setThirdPartyType(2);
        apiServiceContext.login(loginInfo);
        SPUtils.setLoginInfo(currentContext, result.nickname, result.headimgurl);
    }

    @ServiceCallback("login")
    public void onLogin(final LoginResult result) {
        if (result.isSucceed(currentContext)) {
            System.out.println(result.getMember().getMemberId());

            // The member and access token are stored before the expense request is issued.
            SPUtils.setUserInfo(currentContext, result.getMember(), result.getAccessToken());

            ExpenseCriteria criteria = new ExpenseCriteria();
            // The 1990-1-1 to 2999-1-1 range is meant to take in every expense the server holds.
            criteria.setFromDate(DateUtils.parseDate("1990-1-1"));
            criteria.setToDate(DateUtils.parseDate("2999-1-1"));
            apiServiceContext.expenses(criteria);
        }
    }

    @ServiceCallback("expenses")
    public void onExpenses(final ExpenseListResult result) {
        if (result.isSucceed(currentContext)) {
            // The database work runs off the main thread. Message 0 then brings control back to
            // the main-thread handler, which finishes the screen.
            new Thread() {
                @Override
                public void run() {
                    saveLocalData(result.data);
                    handler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    private void saveLocalData(List<Expense> expenses) {
        DBManger.initialize(currentContext);
        SQLiteDatabase db = DBManger.getInstance().openDatabase();
        // All rows are deleted first, so the table mirrors this one server list. An empty list
        // leaves the table empty.
        db.execSQL("delete from icosts");
        for (Expense expense : expenses) {
            // Each value defaults to an empty string, so a null id or missing file is stored as ""
            // instead of failing on toString.
            String id = "";
            String typeId = "";
            String typeName = "";
            String typeUrl = "";
            String audioUrl = "";
            String picUrl = "";
            String audioId = "";
            String picId = "";
            if (expense.getExpenseId() != null) {
                id = expense.getExpenseId().toString();
            }
            if (expense.getExpenseTypeId() != null) {
                typeId = expense.getExpenseTypeId().toString();
            }
            if (expense.getExpenseTypeName() != null) {
                typeName = expense.getExpenseTypeName();
            }
            if (expense.getExpenseType() != null) {
                typeUrl = expense.getExpenseType().getIconUrl();
            }
            if (expense.getAudioFile() != null) {
                audioUrl = expense.getAudioFile().getUrl();
            }
            if (expense.getPicFile() != null) {
                picUrl = expense.getPicFile().getUrl();
            }
            if (expense.getAudioFileId() != null) {
                audioId = expense.getAudioFileId().toString();
            }
            if (expense.getPicFileId() != null) {
                picId = expense.getPicFileId().toString();
            }
            String date = DateUtils.DateStr(expense.getExpenseDate());
            // The table has eleven columns. Amount is concatenated into the SQL text, so 12.5
            // becomes the literal 12.5. The other ten are "?" placeholders bound in column order
            // from the array below, which skips amount.
            String sql = "insert into icosts(" +
                    "id," +
                    "expenseTypeId," +
                    "expenseTypeName," +
                    "expenseTypeUrl," +
                    "comments," +
                    "amount," +
                    "audioUrl," +
                    "audioId," +
                    "picUrl," +
                    "picId," +
                    "expenseDate"
                    + ") values (" +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    expense.getAmount() + "," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?" +
                    ")";
            // A missing comment or URL is bound as NULL, not as the text "null"
            db.execSQL(sql, new Object[]{
                    id,
                    typeId,
                    typeName,
                    typeUrl,
                    expense.getComments(),
                    audioUrl,
                    audioId,
                    picUrl,
                    picId,
                    date
            });
        }
        // The database is closed directly and then released through DBManger.
        db.close();
        DBManger.getInstance().closeDatabase();
    }

    /**
     * Any message finishes the activity. Only onExpenses sends one, after the local copy is
     * written.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ login results arrive through this screen's onActivityResult, so they are forwarded to
        // the listener before the request-code handling below.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);

        if (data != null) {
            // A finished registration or password reset returns the mobile and password, which are
            // put straight into the fields ready for a normal login.
            if (requestCode == 0 && resultCode == 0) {
                String mobile = data.getStringExtra("Mobile");
                String password = data.getStringExtra("Password");
                etMobile.setText(mobile);
                etPwd.setText(password);
            }
        }
    }
}
