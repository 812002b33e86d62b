/*
 * Shows the account tab. Its top panel switches between a logged-out view with a login button and
 * a logged-in view with the stored name, the avatar and a logout link. Below it is a four-item
 * menu for the report chart, personal info, about and cache clearing. checkLogin reads the login
 * state from preferences when the view is built, on every start and after MainActivity reports a
 * login. Logging out clears preferences and the local database, then shows the logged-out panel.
 */
package com.welmedex.costs.app.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.welmedex.costs.app.Adapter.MenuAdapter;
import com.welmedex.costs.app.Custom.CacheUtils;
import com.welmedex.costs.app.Custom.DBManger;
import com.welmedex.costs.app.Custom.SPUtils;
import com.welmedex.costs.app.Entity.Pojo.KeyValue;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MyFragment extends Fragment {

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.iv_user)
    CircleImageView ivUser;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.layout_no_login)
    LinearLayout layoutNoLogin;
    @BindView(R.id.layout_login_after)
    LinearLayout layoutLoginAfter;

    private View mView;

    /**
     * Menu rows follow the order of the menu_my string array. The position numbers in
     * OnItemSelected and index 3 in getCacheSize depend on that order.
     */
    private List<KeyValue> keyValues = new ArrayList<>();
    private MenuAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, mView);

        initView();

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        checkLogin();
    }

    private void initView() {
        // The string array must have exactly four entries. More would run past this icon array,
        // and fewer would make getCacheSize fail when it reads index 3.
        Integer[] menuIcons = {R.mipmap.my_report_icon, R.mipmap.my_personal_icon, R.mipmap.my_about_icon, R.mipmap.my_clean_icon};
        List<String> menus = Arrays.asList(getResources().getStringArray(R.array.menu_my));
        keyValues.clear();
        for (int i = 0; i < menus.size(); i++) {
            keyValues.add(new KeyValue(menus.get(i), "", menuIcons[i]));
        }
        adapter = new MenuAdapter(getActivity(), keyValues);
        listView.setAdapter(adapter);

        getCacheSize();

        checkLogin();
    }

    /**
     * 获取缓存大小
     */
    public void getCacheSize() {
        // The fourth row, cache clearing, shows the current cache size as its value text.
        keyValues.get(3).setValue(CacheUtils.getCacheSize(getActivity()));
        adapter.notifyDataSetChanged();
    }

    @OnItemClick(R.id.listView)
    public void OnItemSelected(int position) {
        // Positions 0 and 1 need only a stored member id; unlike checkLogin, this does not check
        // the access token.
        if (position == 0) {
            if (SPUtils.getMemberId(getActivity()) == null) {
                Result.showMsg(getActivity(), "请先进行登录");
            } else {
                Intent intent = new Intent(getActivity(), ChartActivity.class);
                startActivity(intent);
            }
        }
        if (position == 1) {
            if (SPUtils.getMemberId(getActivity()) == null) {
                Result.showMsg(getActivity(), "请先进行登录");
            } else {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        }
        if (position == 2) {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        }
        if (position == 3) {
            // After clearing, the size is read again so the row shows the new value.
            CacheUtils.clearCache(getActivity());
            getCacheSize();
        }
    }

    @OnClick(R.id.iv_login)
    public void onLoginClick() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_cancel)
    public void onCancelClick() {
        new AlertDialog.Builder(getActivity()).setTitle("确认退出")
                .setMessage("是否退出当前账户?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming logs out locally with the same clearing MainActivity does for
                        // an unverified token, then shows the logged-out panel.
                        SPUtils.clear(getActivity());
                        DBManger.clearLocal(getActivity());
                        noLoginView();
                    }
                })
                .setNegativeButton("否", null)
                .create().show();
    }

    public void loginView(String name, String url) {
        layoutNoLogin.setVisibility(View.GONE);
        layoutLoginAfter.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        tvUser.setText(name);
        // A null or empty URL shows the default personal icon; any other value is loaded into the
        // avatar by Picasso.
        if (TextUtils.isEmpty(url)) {
            ivUser.setImageResource(R.mipmap.my_personal_icon);
        } else {
            Picasso.with(getActivity()).load(url).into(ivUser);
        }
    }

    public void noLoginView() {
        layoutNoLogin.setVisibility(View.VISIBLE);
        layoutLoginAfter.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
    }

    /**
     * A missing member id or token shows the logged-out panel; otherwise the stored name and
     * avatar URL fill the logged-in panel.
     */
    public void checkLogin() {
        UUID memberId = SPUtils.getMemberId(getActivity());
        String verifyToken = SPUtils.getAccessToken(getActivity());
        if (memberId == null || verifyToken == null) {
            noLoginView();
        } else {
            String name = SPUtils.getName(getActivity());
            String url = SPUtils.getUrl(getActivity());
            loginView(name, url);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tab is hidden and shown rather than recreated, so the cache size is refreshed here
        // each time it becomes visible again.
        if (!hidden) {
            getCacheSize();
        }
    }
}
