/*
 * Sets up the app's shared services on start: the Retrofit client for the API, the WeChat and QQ
 * SDKs and Picasso caching, each exposed through a getter. It also lazily creates one HTTP proxy
 * cache server, whose cache files are named after the last URL path segment. It relays a WeChat
 * login code to the registered OnWxSuccess callback.
 */
package com.welmedex.costs.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.welmedex.costs.app.Custom.CacheUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CostsApplication extends MigoApplication {
    private static final String domin = "https://203.0.113.10/costs/api/";


    /**
     * Created on the first getProxy call and reused afterwards.
     */
    private HttpProxyCacheServer proxy;

    private Retrofit retrofit;
    private IWXAPI wxApi;
    private Tencent mTencent;

    public interface OnWxSuccess {
        void onWxSuccess(String code);
    }

    /**
     * Set through setOnWxSuccess; setCode hands each code straight to it.
     */
    private OnWxSuccess mOnWxSuccess;

    public void setOnWxSuccess(OnWxSuccess onWxSuccess) {
        mOnWxSuccess = onWxSuccess;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate() runs first because MigoApplication loads the manifest meta-data and
        // builds the Gson that initRetrofit reads.
        initRetrofit();
        initWeChat();
        initTencent();
        CacheUtils.initPicasso(getApplicationContext());
    }

    public static Boolean isNetworkReachable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo current = cm.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, which counts as unreachable.
        if (current == null) {
            return false;
        }
        return current.isAvailable();
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        CostsApplication app = (CostsApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy(context)) : app.proxy;
    }

    private HttpProxyCacheServer newProxy(Context context) {
        return new HttpProxyCacheServer(this, new CacheFileNameGenerator());
    }

    public class CacheFileNameGenerator implements FileNameGenerator {

        @Override
        public String generate(String url) {
            // Keeps only the text after the last '/', so ".../video/a.mp4" gives "a.mp4"; with no
            // '/' lastIndexOf is -1 and the whole URL is kept.
            int pos = url.lastIndexOf("/");
            String u = url.substring(pos + 1, url.length());
            System.out.println(u);
            return u;
        }
    }

    public void setCode(String code) {
        mOnWxSuccess.onWxSuccess(code);
    }


    /**
     * Casts directly when given the Application, otherwise goes through getApplicationContext.
     */
    public static CostsApplication instance(Context context) {
        return context instanceof Application ? (CostsApplication) context :
                (CostsApplication) context.getApplicationContext();
    }

    private void initRetrofit() {
        OkHttpClient client = CacheUtils.getClient(getApplicationContext());
        // The "costsApiUrl" meta-data entry overrides the built-in base URL when present, and the
        // Gson converter uses the date format set up by the parent class.
        retrofit = new Retrofit.Builder()
                .baseUrl(getMetaData("costsApiUrl", String.class) != null ? getMetaData("costsApiUrl", String.class) : domin)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .client(client)
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    private void initWeChat() {
        String APP_ID = getResources().getString(R.string.wechat_api);
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), APP_ID, true);
        wxApi.registerApp(APP_ID);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    private void initTencent() {
        String QQ_ID = getResources().getString(R.string.qq_id);
        mTencent = Tencent.createInstance(QQ_ID, getApplicationContext());
    }

    public Tencent getTencent() {
        return mTencent;
    }
}
