/*
 * FragmentActivity counterpart of OAActivity without the portrait lock. It reaches the
 * application's Retrofit instance and lazily builds one default invocation handler per activity.
 * The nested handler behaves like OAActivity's: IOExceptions become a fixed network-error toast,
 * and other errors show their own message. Result objects carrying a non-empty error text are
 * shown through Result.showMsg before the base ServiceContext handler decides the return value.
 */
package com.welmedex.costs.app.UI.Base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.welmedex.costs.app.CostsApplication;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.Service.ServiceContext;

import java.io.IOException;

import retrofit2.Retrofit;

public class OAFragmentActivity extends FragmentActivity {
	private ServiceContext.InvocationHandler defaultInvocationHandler;
	/**
	 * Cached after the first call, so every service call from this activity shares one handler
	 * tied to this context.
	 */
	protected ServiceContext.InvocationHandler getDefaultInvocationHandler(){
		if(defaultInvocationHandler == null)
			defaultInvocationHandler = new DefaultInvocationHandler(this);
		return defaultInvocationHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected Retrofit getRetrofit() {
		return CostsApplication.instance(this).getRetrofit();
	}

	/**
	 * Empty by default; subclasses may override it.
	 */
	protected void onServiceFinalizing(String serviceInvocationName){}

    public static class DefaultInvocationHandler extends ServiceContext.InvocationHandler {
		private Context context;
		public DefaultInvocationHandler(Context context) {
			this.context = context;
		}
		protected Context getContext(){
			return context;
		}
		@Override
		public boolean handleError(String serviceInvocationName, Throwable error) {
			error.printStackTrace();
            String strError = error.getMessage();
            if (error instanceof IOException){
                strError = "网络错误";
            }
			Toast.makeText(getContext(), strError, Toast.LENGTH_SHORT).show();
			return super.handleError(serviceInvocationName, error);
		}
		@Override
		public boolean handleResult(String serviceInvocationName, Object result) {
			if(result != null && Result.class.isAssignableFrom(result.getClass())) {
				String error = ((Result) result).getError();
				if (!TextUtils.isEmpty(error))
					Result.showMsg(getContext(), error);
			}
			return super.handleResult(serviceInvocationName, result);
		}
		@Override
		public void onFinalize(String serviceInvocationName) {

		}
	}
}
