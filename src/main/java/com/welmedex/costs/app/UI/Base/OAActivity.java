/*
 * Base activity that locks the screen to portrait, reaches the application's shared Retrofit
 * instance and supplies a default handler for service calls. The handler is created once per
 * activity on first request and then reused. It reports failures and server-side error texts to
 * the user as short messages, then defers to the ServiceContext base behaviour. back wires a view
 * so that clicking it closes the activity.
 */
package com.welmedex.costs.app.UI.Base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welmedex.costs.app.CostsApplication;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.Service.ServiceContext;

import java.io.IOException;

import retrofit2.Retrofit;

public abstract class OAActivity  extends Activity {
	private ServiceContext.InvocationHandler defaultInvocationHandler;
	/**
	 * Built on first call and cached, so repeated calls from the same activity return one handler
	 * bound to it.
	 */
	protected ServiceContext.InvocationHandler getDefaultInvocationHandler(){
		if(defaultInvocationHandler == null)
			defaultInvocationHandler = new DefaultInvocationHandler(this);
		return defaultInvocationHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected Retrofit getRetrofit() {
		return CostsApplication.instance(this).getRetrofit();
	}

	/**
	 * If no view with this id exists in the current layout, nothing is wired, so call it after
	 * setContentView.
	 */
	protected void back(int id){
		View back = findViewById(id);
		if(back != null){
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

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
