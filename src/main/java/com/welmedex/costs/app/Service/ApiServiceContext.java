/*
 * Wraps each ApiService endpoint in a fire-and-forget method that checks connectivity (all but two
 * do), shows the shared progress dialog and runs the Retrofit call through
 * ServiceContext.performAsyncCall under one of the name constants below. Each invocation blocks on
 * execute() and hands the response body to ServiceContext, which gives it to the invocation
 * handlers and then to the listener method whose @ServiceCallback lists that name. A thrown
 * failure goes to handleError instead. Nothing is returned to the caller, so results arrive only
 * through those callbacks.
 */
package com.welmedex.costs.app.Service;

import android.content.Context;

import com.welmedex.costs.app.CostsApplication;
import com.welmedex.costs.app.Custom.PicUtils;
import com.welmedex.costs.app.Entity.Pojo.Code;
import com.welmedex.costs.app.Entity.Pojo.Expense;
import com.welmedex.costs.app.Entity.Pojo.ExpenseCriteria;
import com.welmedex.costs.app.Entity.Pojo.Member;
import com.welmedex.costs.app.Entity.Pojo.MemberLoginInfo;
import com.welmedex.costs.app.Entity.Pojo.Password;
import com.welmedex.costs.app.Entity.Pojo.Register;
import com.welmedex.costs.app.Entity.Pojo.WxToken;
import com.welmedex.costs.app.Entity.Pojo.WxUser;
import com.welmedex.costs.app.Entity.Result.ExpenseDateResult;
import com.welmedex.costs.app.Entity.Result.ExpenseListResult;
import com.welmedex.costs.app.Entity.Result.ExpenseTypeResule;
import com.welmedex.costs.app.Entity.Result.LoginResult;
import com.welmedex.costs.app.Entity.Result.ResourceResult;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.Entity.Result.SummaryResult;
import com.welmedex.costs.app.Entity.Result.VerifyTokenResult;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

public class ApiServiceContext extends ServiceContext
{

    public static final String LOGIN="login";
    public static final String VALIDATION_CODES="validationCodes";
    public static final String REGISTER="register";
    public static final String UPDATE_MEMBER="update.member";
    public static final String CHANGE_PASSWORD="change.password";
    public static final String RESET_PASSWORD="reset.password";
    public static final String EXPENSETYPES="expenseTypes";
    public static final String VERIFTTOKEN="verifyToken";
    public static final String UPLOAD="upload";
    public static final String UPLOAD_VOICE="upload.voice";
    public static final String EXPENSES="expenses";
    public static final String EXPENSE_CREATE="expenses.create";
    public static final String EXPENSE_SUMMARY="expenses.summary";
    public static final String EXPENSE_DATE="expenses.date";
    public static final String EXPENSE_DEL="expenses.del";
    public static final String WXTOKEN="wxToken";
    public static final String WXUSER="wxUser";


    /**
     * Built once from the Retrofit instance in the constructor and used by every call on this
     * context.
     */
    private ApiService apiService;
    private Retrofit retrofit;
    private Context context;

    public ApiServiceContext(Context context, Retrofit retrofit) {
        this(context, null, retrofit);
    }

    public ApiServiceContext(Context context, InvocationHandler invocationHandler, Retrofit retrofit) {
        this(context, invocationHandler, context, retrofit);
    }

    public ApiServiceContext(Context context, InvocationHandler invocationHandler, Object listener, Retrofit retrofit) {
        // super runs first and caches the listener's callback methods; retrofit must be non-null
        // or create throws here.
        super(context, invocationHandler, listener);
        this.retrofit = retrofit;
        apiService = retrofit.create(ApiService.class);
        this.context = context;
    }

    /**
     * When offline it shows a message on the context and returns false; callers then return
     * without starting a task, so no dialog, callback or onFinalize happens for that name.
     */
    public Boolean isNetwork()
    {
        if (!CostsApplication.isNetworkReachable(context)) {
            Result.showMsg(context, "无网络");
            return false;
        }
        return true;
    }

    public void login(final MemberLoginInfo loginInfo)
    {
        if (!isNetwork())return;
        performAsyncCall(LOGIN, new ServiceInvocation<LoginResult>() {
            @Override
            public LoginResult invoke() throws Exception {
                // execute() blocks until the response arrives; body() is null for a non-2xx
                // status, and that null still takes the success path, where callback parameters
                // resolve to null.
                return apiService.login(loginInfo).execute().body();
            }


        });
    }

    public void sendCode(final Code code)
    {
        if (!isNetwork())return ;
        performAsyncCall(VALIDATION_CODES, new ServiceInvocation<Result>() {
            @Override
            public Result invoke() throws Exception {
                return apiService.send(code).execute().body();
            }
        });
    }

    public void register(final Register register)
    {
        if (!isNetwork())return ;
        performAsyncCall(REGISTER, new ServiceInvocation<Result>() {
            @Override
            public Result invoke() throws Exception {
                return apiService.register(register).execute().body();
            }
        });
    }

    public void updateMember(final Member member)
    {
        if (!isNetwork())return ;
        performAsyncCall(UPDATE_MEMBER, new ServiceInvocation<Result>() {
            @Override
            public Result invoke() throws Exception {
                return apiService.update(member).execute().body();
            }
        });
    }


    public void changePassword(final Password password)
    {
        if (!isNetwork())return ;
        performAsyncCall(CHANGE_PASSWORD, new ServiceInvocation<Result>() {
            @Override
            public Result invoke() throws Exception {
                return apiService.changePassword(password).execute().body();
            }
        });
    }

    public void resetPassword(final Password password)
    {
        if (!isNetwork())return ;
        performAsyncCall(RESET_PASSWORD, new ServiceInvocation<Result>() {
            @Override
            public Result invoke() throws Exception {
                return apiService.resetPassword(password).execute().body();
            }
        });
    }

    /**
     * Unlike the other calls, no connectivity check: offline, the task still starts and the
     * failure from execute() goes to handleError.
     */
    public void expenseTypes()
    {
        performAsyncCall(EXPENSETYPES, new ServiceInvocation<ExpenseTypeResule>() {
            @Override
            public ExpenseTypeResule invoke() throws Exception {
                return apiService.expenseTypes().execute().body();
            }
        });
    }


    public void verifyToken()
    {
        if (!isNetwork())return ;
        performAsyncCall(VERIFTTOKEN, new ServiceInvocation<VerifyTokenResult>() {
            @Override
            public VerifyTokenResult invoke() throws Exception {
                return apiService.verifyToken().execute().body();
            }
        });
    }

    /**
     * path is captured and read only when the task runs, not when upload is called.
     */
    public void upload(final String path)
    {
        if (!isNetwork())return ;
        performAsyncCall(UPLOAD, new ServiceInvocation<ResourceResult>() {
            @Override
            public ResourceResult invoke() throws Exception {
                // The bytes returned by PicUtils.getImage for the path become the body, typed as
                // multipart/form-data; this runs inside invoke, so any failure here is reported
                // through handleError like a network error.
                RequestBody requestFile = MultipartBody.create(MultipartBody.FORM, PicUtils.getImage(path).toByteArray());
                return apiService.upload(requestFile).execute().body();
            }
        });
    }

    public void uploadVoice(final String path)
    {
        if (!isNetwork())return ;
        performAsyncCall(UPLOAD_VOICE, new ServiceInvocation<ResourceResult>() {
            @Override
            public ResourceResult invoke() throws Exception {
                File file = new File(path);
                // The body reads the file only when Retrofit writes the request, so a missing file
                // fails during execute() and is reported through handleError.
                RequestBody requestFile = MultipartBody.create(MultipartBody.FORM, file);
                return apiService.uploadVoice(requestFile).execute().body();
            }
        });
    }


    public void expenses(final ExpenseCriteria criteria){
        if (!isNetwork())return ;
        performAsyncCall(EXPENSES, new ServiceInvocation<ExpenseListResult>() {
            @Override
            public ExpenseListResult invoke() throws Exception {
                return apiService.expenses(criteria).execute().body();
            }
        });
    }

    public void expensesCreate(final Expense expense)
    {
        if (!isNetwork())return ;
        performAsyncCall(EXPENSE_CREATE, new ServiceInvocation<Expense>() {
            @Override
            public Expense invoke() throws Exception {
                // createExpense deserializes the response straight into an Expense, so the
                // EXPENSE_CREATE callback receives an Expense or null rather than a Result.
                return apiService.createExpense(expense).execute().body();
            }
        });
    }

    public void expenseSummary(final ExpenseCriteria criteria)
    {
        if (!isNetwork())return ;
        performAsyncCall(EXPENSE_SUMMARY, new ServiceInvocation<SummaryResult>() {
            @Override
            public SummaryResult invoke() throws Exception {
                return apiService.expenseSummary(criteria).execute().body();
            }
        });
    }

    public void expenseDate(final ExpenseCriteria criteria)
    {
        if (!isNetwork())return ;
        performAsyncCall(EXPENSE_DATE, new ServiceInvocation<ExpenseDateResult>() {
            @Override
            public ExpenseDateResult invoke() throws Exception {
                return apiService.expenseDates(criteria).execute().body();
            }
        });
    }

    /**
     * Deletion sends the whole Expense as the body; the server's Result comes back under
     * EXPENSE_DEL.
     */
    public void expenseDel(final Expense expense)
    {
        if (!isNetwork())return ;
        performAsyncCall(EXPENSE_DEL, new ServiceInvocation<Result>() {
            @Override
            public Result invoke() throws Exception {
                return apiService.deleteExpense(expense).execute().body();
            }
        });
    }

    public void wxToken(final String url)
    {
        if (!isNetwork())return ;
        performAsyncCall(WXTOKEN, new ServiceInvocation<WxToken>() {
            @Override
            public WxToken invoke() throws Exception {
                return apiService.wxToken(url).execute().body();
            }
        });

    }

    /**
     * Like expenseTypes, this starts without a connectivity check.
     */
    public void wxUserInfo(final String url)
    {
        performAsyncCall(WXUSER, new ServiceInvocation<WxUser>() {
            @Override
            public WxUser invoke() throws Exception {
                return apiService.userInfo(url).execute().body();
            }
        });
    }

}
