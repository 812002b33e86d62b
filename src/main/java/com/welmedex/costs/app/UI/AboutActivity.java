/*
 * Shows a fixed about screen. After the layout is set and the views are bound, two included
 * sections, each holding a tv_title and a tv_content text view, are filled from string resources.
 * Binding has to come before initView, because the included layouts are reached only through the
 * bound fields.
 */
package com.welmedex.costs.app.UI;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welmedex.costs.app.R;
import com.welmedex.costs.app.UI.Base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.include_about2)
    RelativeLayout layoutAbout2;
    @BindView(R.id.include_about3)
    RelativeLayout layoutAbout3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        initTitle("关于我们", null);
        ((TextView) layoutAbout2.findViewById(R.id.tv_title)).setText(R.string.about_title2);
        ((TextView) layoutAbout2.findViewById(R.id.tv_content)).setText(R.string.about_content2);
        ((TextView) layoutAbout3.findViewById(R.id.tv_title)).setText(R.string.about_title3);
        ((TextView) layoutAbout3.findViewById(R.id.tv_content)).setText(R.string.about_content3);

    }
}
