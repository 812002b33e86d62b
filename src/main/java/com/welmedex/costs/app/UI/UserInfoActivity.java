/*
 * Profile screen: shows the stored name and avatar, links to the name and password screens, and
 * replaces the avatar. The avatar flow chains several steps. The popup opens the camera or the
 * album, and onActivityResult sends the chosen image to cropping, then decodes the cropped file,
 * shrinks it to a 180 by 180 thumbnail and uploads it. The upload reply triggers a member update,
 * and the update reply stores and shows the new url. iconUrl carries the url between those two
 * replies.
 */
package com.welmedex.costs.app.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welmedex.costs.app.Custom.ImageUtils;
import com.welmedex.costs.app.Custom.PicUtils;
import com.welmedex.costs.app.Custom.SPUtils;
import com.welmedex.costs.app.Entity.Pojo.Member;
import com.welmedex.costs.app.Entity.Result.ResourceResult;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.R;
import com.welmedex.costs.app.Service.Annotation.ServiceCallback;
import com.welmedex.costs.app.UI.Base.BaseActivity;
import com.welmedex.costs.app.UI.Base.BasePopup;
import com.welmedex.costs.app.UI.View.SingleSelectionPopup;
import com.squareup.picasso.Picasso;

import java.io.File;

public class UserInfoActivity extends BaseActivity {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.layout_account)
    LinearLayout layoutAccount;

    private SingleSelectionPopup typePopup;
    /**
     * Url from the last successful upload; it is saved to preferences only after the member update
     * succeeds.
     */
    private String iconUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        ButterKnife.bind(this);

        initView();
    }

    @Override
    protected void onStart() {
        // Runs on each return to the screen, so a name or avatar changed elsewhere shows up here.
        super.onStart();
        tvName.setText(SPUtils.getName(currentContext));
        String url = SPUtils.getUrl(currentContext);
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(currentContext).load(url).into(ivIcon);
        }
    }

    private void initView() {
        initTitle("个人资料", null);
        // Without a stored mobile, the row leading to the password change screen is hidden.
        if (TextUtils.isEmpty(SPUtils.getMobile(currentContext))) {
            layoutAccount.setVisibility(View.GONE);
        }

        typePopup = ImageUtils.getPopup(this);
        typePopup.setOnItemClickListener(new BasePopup.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Item 0 opens the camera; any other position opens the album.
                if (position == 0) {
                    ImageUtils.openCamera(UserInfoActivity.this);
                } else {
                    ImageUtils.openPhotoAlbum(UserInfoActivity.this);
                }
            }
        });
    }

    @OnClick(R.id.layout_icon)
    public void onIconClick() {
        typePopup.showBottom();
    }

    @OnClick(R.id.layout_name)
    public void onNameClick() {
        Intent intent = new Intent(currentContext, NameActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.layout_account)
    public void onAccountClick() {
        Intent intent = new Intent(currentContext, PswChangeActivity.class);
        startActivity(intent);
    }

    @ServiceCallback("upload")
    public void onUpLoad(ResourceResult result) {
        if (result.isSucceed(currentContext)) {
            // Only the header image id is set on the Member sent to updateMember.
            Member member = new Member();
            member.setHeaderImageId(result.getResourceId());
            apiServiceContext.updateMember(member);
            iconUrl = result.getUrl();
        }
    }

    @ServiceCallback("update.member")
    public void onUpdateMember(Result result) {
        if (result.isSucceed(currentContext)) {
            SPUtils.setUrl(currentContext, iconUrl);
            Picasso.with(currentContext).load(iconUrl).into(ivIcon);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 expects a picked image Uri in the data; a missing intent or Uri ends
        // handling for this code.
        if (requestCode == 1) {
            if (data == null)
                return;
            Uri imgUri = data.getData();
            if (imgUri == null)
                return;
            ImageUtils.startPhotoZoom(this, imgUri, true);
        }

        // Code 5 reads the camera output from ImageUtils.mCameraFile instead of the intent, and
        // crops only if that file exists.
        if (requestCode == 5) {
            if (ImageUtils.mCameraFile.exists()) {
                Uri imgUri = Uri.fromFile(ImageUtils.mCameraFile);
                ImageUtils.startPhotoZoom(this, imgUri, true);
            }
        }

        // Code 2 decodes the cropped image from ImageUtils.mImageFile; if decoding yields null,
        // nothing is uploaded.
        if (requestCode == 2) {
            Bitmap bitmap = BitmapFactory.decodeFile(ImageUtils.mImageFile.getPath());
            if (bitmap != null) {
                File file = PicUtils.getThumbFile(currentContext, bitmap, 180, 180);
                apiServiceContext.upload(file.getAbsolutePath());
            }
        }
    }
}
