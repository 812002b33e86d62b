/*
 * Hosts the app's two bottom tabs, an expense list and an account screen, as tagged fragments that
 * are hidden and shown in one container rather than replaced. On creation it adds the expense tab,
 * builds the API context and, if credentials are stored, asks the server to verify the token.
 * Replies arrive in the ServiceCallback-marked methods. A verified token leads to fetching expense
 * types, and an unverified one wipes stored credentials and local data. A login stores credentials
 * and then downloads every expense into the local icosts table on a background thread.
 */
package com.welmedex.costs.app.UI;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welmedex.costs.app.Custom.DBManger;
import com.welmedex.costs.app.Custom.DateUtils;
import com.welmedex.costs.app.Custom.SPUtils;
import com.welmedex.costs.app.Entity.Pojo.Expense;
import com.welmedex.costs.app.Entity.Pojo.ExpenseCriteria;
import com.welmedex.costs.app.Entity.Pojo.MemberLoginInfo;
import com.welmedex.costs.app.Entity.Result.ExpenseListResult;
import com.welmedex.costs.app.Entity.Result.ExpenseTypeResule;
import com.welmedex.costs.app.Entity.Result.LoginResult;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.Entity.Result.VerifyTokenResult;
import com.welmedex.costs.app.R;
import com.welmedex.costs.app.Service.Annotation.ServiceCallback;
import com.welmedex.costs.app.Service.ApiServiceContext;
import com.welmedex.costs.app.UI.Base.OAFragmentActivity;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class MainActivity extends OAFragmentActivity {

    @BindView(R.id.iv_expenditure)
    ImageView ivExpenditure;
    @BindView(R.id.iv_my)
    ImageView ivMy;

    private Context currentContext;
    /**
     * Requests from this activity go through this object. It is created in onCreate and is null
     * until then, so no request method may run earlier.
     */
    public ApiServiceContext apiServiceContext;

    /**
     * Tabs are found again only by these tags. getFragment, switchFragment and the menu handlers
     * all look fragments up by these strings, so changing a value means changing every add and
     * lookup together.
     */
    public static String TAG_Expense = "Expense";
    public static String TAG_My = "My";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);

        // Only the expense tab exists after start-up; the account tab is added the first time it
        // is selected in onMenuClick.
        getSupportFragmentManager().beginTransaction().add(R.id.content, new ExpenseFragment(), TAG_Expense).commit();

        currentContext = this;
        apiServiceContext = new ApiServiceContext(this, getDefaultInvocationHandler(), getRetrofit());

        verifyToken();
    }

    /**
     * The user counts as logged in only when both a member id and an access token are stored; if
     * either is missing the result is false.
     */
    public Boolean isLogin() {
        UUID memberId = SPUtils.getMemberId(currentContext);
        String verifyToken = SPUtils.getAccessToken(currentContext);
        if (memberId == null || verifyToken == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Casts the given context straight to this activity, so any other context type makes the cast
     * throw ClassCastException.
     */
    public static MainActivity instance(Context context) {
        return (MainActivity)context;
    }

    public void login(MemberLoginInfo memberLoginInfo) {
        apiServiceContext.login(memberLoginInfo);
    }

    /**
     * The member id and token are stored first so that the account tab's checkLogin, called next,
     * reads a logged-in state and shows its logged-in panel.
     */
    @ServiceCallback("login")
    public void onLogin(LoginResult loginResult) {
        System.out.println(loginResult.getMember().getMemberId());

        SPUtils.setUserInfo(currentContext, loginResult.getMember().getMemberId(), loginResult.getAccessToken());
        ((MyFragment)getFragment(TAG_My)).checkLogin();

        ExpenseCriteria criteria = new ExpenseCriteria();
        // The span from 1990-1-1 to 2999-1-1 requests every expense of the member. The reply goes
        // to onExpenses, which rewrites the local table.
        criteria.setFromDate(DateUtils.parseDate("1990-1-1"));
        criteria.setToDate(DateUtils.parseDate("2999-1-1"));
        apiServiceContext.expenses(criteria);
    }


    /**
     * The body is empty and the base class is not called, so this activity writes nothing into
     * outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Without stored credentials there is nothing to check, so no request is sent.
     */
    private void verifyToken() {
        if (isLogin()) {
            apiServiceContext.verifyToken();
        }
    }

    @ServiceCallback("verifyToken")
    public void verifyToken(VerifyTokenResult result) {
        if (result.isSucceed(currentContext)) {
            // A reply that succeeded but reports the token as not verified logs the user out
            // locally by clearing both the preferences and the local expense data. A failed
            // request changes nothing.
            if (!result.isVerified()) {
                SPUtils.clear(currentContext);
                DBManger.clearLocal(currentContext);
            } else {
                // Expense types are fetched only after a verified token; onExpenseTypes saves
                // them.
                apiServiceContext.expenseTypes();
            }
        }
    }

    /*
    切换显示菜单
     */
    public void switchFragment(Fragment next, String nextTag) {

        // pre is the tab on screen: the "my" fragment once it is added and not hidden, else the
        // expense fragment.
        Fragment my = getFragment(TAG_My);
        Fragment pre = my != null && !my.isHidden() ? my : getFragment(TAG_Expense);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(nextTag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (fragment == null) {
            fragment = next;
        }
        if (!fragment.isAdded()) {
            // 隐藏inner fragment，添加next fragment
            transaction
                    .hide(pre)
                    .add(R.id.content, fragment, nextTag);
        } else {
            // 隐藏inner fragment，显示next fragment
            transaction
                    .hide(pre)
                    .show(fragment);
        }


        transaction.commit();
    }

    /**
     * 底部点击事件
     *
     * @param view
     */
    public void onMenuClick(View view) {
        switch (view.getId()) {
            case R.id.iv_expenditure:
                ivExpenditure.setImageResource(R.mipmap.cost_cost_bt_sel);
                ivMy.setImageResource(R.mipmap.cost_my_bt_nor);

                // The new ExpenseFragment is used only if no fragment has this tag. Because
                // onCreate always adds one, the existing fragment is shown instead, and its list
                // and date markers are reloaded right after.
                switchFragment(new ExpenseFragment(), TAG_Expense);

                ((ExpenseFragment) getFragment(TAG_Expense)).expenses();
                ((ExpenseFragment) getFragment(TAG_Expense)).expenseDates();

                break;
            case R.id.iv_record:
                skipExpenseAdd();
                break;
            case R.id.iv_my:
                ivExpenditure.setImageResource(R.mipmap.my_cost_nor);
                ivMy.setImageResource(R.mipmap.my_my_sel);

                // The first tap adds a new MyFragment; later taps find it by its tag and show it
                // again.
                switchFragment(new MyFragment(), TAG_My);

                break;
        }
    }

    public void skipExpenseAdd() {
        if (!isLogin()) {
            Result.showMsg(currentContext, R.string.error_no_login);
        } else {
            final String selDate = ((ExpenseFragment) getFragment(TAG_Expense)).getSelDate();
            Date todayDate = new Date();
            Date selExpenseDate = DateUtils.parseDate(selDate, DateUtils.YMD);
            // A date after the current moment is refused with a message. If the selected date
            // string cannot be parsed, the check is skipped and the add screen still opens with
            // that string.
            if (selExpenseDate != null && selExpenseDate.compareTo(todayDate) > 0) {
                Result.showMsg(currentContext, "不能选择今天以后的日期进行记录");
            } else {
                Intent intent = new Intent(MainActivity.this, ExpenseAddActivity.class);
                intent.putExtra("Date", selDate);
                // This uses request code 0. onActivityResult reloads the list and the day markers
                // only when the result code is 1.
                startActivityForResult(intent, 0);
            }
        }
    }

    @ServiceCallback("expenses")
    public void onExpenses(final ExpenseListResult result) {
        // The table rewrite runs on a new thread so the database work stays off the thread that
        // delivered the reply.
        new Thread() {
            @Override
            public void run() {
                saveLocalData(result.data);
            }
        }.start();
    }

    /**
     * This replaces the icosts table with the given list. Any null id, type, or file reference is
     * stored as an empty string, and a missing comment or URL as NULL.
     */
    private void saveLocalData(List<Expense> expenses) {
        DBManger.initialize(currentContext);
        SQLiteDatabase database = DBManger.getInstance().openDatabase();
        // Every existing row is removed first, so the table ends up holding exactly the downloaded
        // list; an empty list leaves it empty.
        database.execSQL("delete from icosts");

        for (Expense expense : expenses) {
            String id = "";
            String expenseTypeId = "";
            String expenseTypeName = "";
            String expenseTypeFileUrl = "";
            String audioFileUrl = "";
            String picFileUrl = "";

            if (expense.getExpenseId() != null) {
                id = expense.getExpenseId().toString();
            }
            if (expense.getExpenseTypeId() != null) {
                expenseTypeId = expense.getExpenseTypeId().toString();
            }
            if (expense.getExpenseTypeName() != null) {
                expenseTypeName = expense.getExpenseTypeName();
            }
            if (expense.getExpenseType() != null) {
                expenseTypeFileUrl = expense.getExpenseType().getIconUrl();
            }
            if (expense.getAudioFile() != null) {
                audioFileUrl = expense.getAudioFile().getUrl();
            }
            if (expense.getPicFile() != null) {
                picFileUrl = expense.getPicFile().getUrl();
            }

            String expenseDate = DateUtils.DateStr(expense.getExpenseDate());

            String sqlString = "insert into icosts" +
                    "(id,expenseTypeId,expenseTypeName,expenseTypeUrl,comments,amount,audioUrl,picUrl,expenseDate)" +
                    " values " +
                    "(?,?,?,?,?,?,?,?,?)";
            database.execSQL(sqlString, new Object[]{id, expenseTypeId, expenseTypeName,
                    expenseTypeFileUrl, expense.getComments(), expense.getAmount(),
                    audioFileUrl, picFileUrl, expenseDate});
        }

        database.close();
        DBManger.getInstance().closeDatabase();

    }

    @ServiceCallback("expenses.del")
    public void onExpenseDel(Result result) {
        ((ExpenseFragment) getFragment(TAG_Expense)).onExpenseDelReturned(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 means the add screen recorded an expense, so the list and the day markers
        // are reloaded.
        if (resultCode == 1) {
            ((ExpenseFragment) getFragment(TAG_Expense)).expenses();
            ((ExpenseFragment) getFragment(TAG_Expense)).expenseDates();
        }
    }

    /**
     * Returns null when no fragment has been added under the tag, for example TAG_My before the
     * account tab is first opened.
     */
    private Fragment getFragment(String TAG) {
        return getSupportFragmentManager().findFragmentByTag(TAG);
    }

    @ServiceCallback("expenseTypes")
    public void onExpenseTypes(ExpenseTypeResule result) {
        // Expense types are saved to preferences only on success; a failed reply keeps whatever
        // was saved before.
        if (result.isSucceed()) {
            SPUtils.saveExpenseType(currentContext, result.data);
        }
    }
}
