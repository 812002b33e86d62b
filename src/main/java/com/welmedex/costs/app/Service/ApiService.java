/*
 * Declares the Retrofit HTTP endpoints the app calls for members, validation codes, expenses, file
 * uploads and two GET lookups at caller-supplied addresses. Retrofit turns each method into a Call
 * that ApiServiceContext runs with execute(). Most are POSTs whose single @Body object is
 * serialized by the converter the Retrofit instance was built with. Their paths are resolved
 * against that instance's base URL.
 */
package com.welmedex.costs.app.Service;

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

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiService
{
    @POST("member/login")
    Call<LoginResult> login(@Body MemberLoginInfo form);

    @POST("validationCodes/send")
    Call<Result> send(@Body Code code);

    @POST("member/register")
    Call<Result> register(@Body Register form);

    @POST("member/update")
    Call<Result> update(@Body Member form);

    @POST("member/changePassword")
    Call<Result> changePassword(@Body Password form);

    @POST("member/resetPassword")
    Call<Result> resetPassword(@Body Password form);

    @POST("expenseTypes")
    Call<ExpenseTypeResule> expenseTypes();

    @POST("member/verifyToken")
    Call<VerifyTokenResult> verifyToken();

    @Multipart
    @POST("resource/upload")
    Call<ResourceResult> uploadVoice(@Part("file\";filename=\"voice.mp3") RequestBody file);

    @Multipart
    @POST("resource/upload")
    Call<ResourceResult> upload(@Part("file\";filename=\"image.jpg") RequestBody file);

    @POST("expense/search")
    Call<ExpenseListResult> expenses(@Body ExpenseCriteria form);

    @POST("expense/create")
    Call<Expense> createExpense(@Body Expense form);

    @POST("expense/summary")
    Call<SummaryResult> expenseSummary(@Body ExpenseCriteria form);

    @POST("expense/dates")
    Call<ExpenseDateResult> expenseDates(@Body ExpenseCriteria form);

    @POST("expense/delete")
    Call<Result> deleteExpense(@Body Expense form);

    @GET
    Call<WxToken> wxToken(@Url String url);

    @GET
    Call<WxUser> userInfo(@Url String url);

}
