package com.welmedex.costs.app.UI.Base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welmedex.costs.app.R;
import com.welmedex.costs.app.Service.ApiServiceContext;

/**
 * Base of the screens: gives them currentContext and an ApiServiceContext whose listener is the
 * activity, so its @ServiceCallback methods receive the results; initTitle fills layout_title.
 */
public abstract class BaseActivity extends OAActivity {
    protected Context currentContext;
    protected ApiServiceContext apiServiceContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentContext = this;
        apiServiceContext = new ApiServiceContext(this, getDefaultInvocationHandler(), getRetrofit());
    }

    /**
     * Sets the title bar text; the back button runs onBack, or finishes the activity when it is
     * null. Views missing from the layout are skipped.
     */
    protected void initTitle(String title, final View.OnClickListener onBack) {
        TextView tvTitle = findViewById(R.id.tv_bar_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        View back = findViewById(R.id.ib_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBack != null) {
                        onBack.onClick(v);
                    } else {
                        finish();
                    }
                }
            });
        }
    }
}
