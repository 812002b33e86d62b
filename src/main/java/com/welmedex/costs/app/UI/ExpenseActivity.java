/*
 * Shows the details of one expense passed in the launching Intent under the key Expense. initView
 * turns a string array of labels into KeyValue rows, adds a header holding the amount and a footer
 * holding the picture, and attaches the adapter. initData then fills the rows and picks where the
 * picture comes from. The voice row plays the audio URL through a caching proxy while an animation
 * runs, and tapping the picture opens it in a popup. onDestroy stops the animation and calls
 * MediaManager.relese.
 */
package com.welmedex.costs.app.UI;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.danikula.videocache.HttpProxyCacheServer;
import com.welmedex.costs.app.Adapter.CostDetailsAdapter;
import com.welmedex.costs.app.CostsApplication;
import com.welmedex.costs.app.Custom.CacheUtils;
import com.welmedex.costs.app.Custom.DateUtils;
import com.welmedex.costs.app.Custom.MediaManager;
import com.welmedex.costs.app.Entity.Pojo.Expense;
import com.welmedex.costs.app.Entity.Pojo.KeyValue;
import com.welmedex.costs.app.R;
import com.welmedex.costs.app.UI.Base.BaseActivity;
import com.welmedex.costs.app.UI.View.ImagePopup;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ExpenseActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;


    private Expense expense;
    private List<KeyValue> details = new ArrayList<>();
    private ImageView ivPic;
    private TextView tvImage;
    private ImagePopup popup;
    private AnimationDrawable anim;
    private TextView tvMoney;
    // Picasso holds targets only weakly, so the caching target is kept here until it loads.
    private Target picTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense);
        ButterKnife.bind(this);
        // Required: initData reads this object and its audio and picture file objects without null
        // checks.
        expense = (Expense) getIntent().getSerializableExtra("Expense");
        initView();
    }

    private void initView() {
        String[] key = getResources().getStringArray(R.array.key_cost_details);
        // Skips the first and last labels, so details holds key.length - 2 rows; a 6-label array
        // yields rows for labels 1 to 4. Label 4 becomes details index 3, the voice row, which
        // gets the animated icon.
        for (int i = 1; i < key.length - 1; i++) {
            KeyValue kv = new KeyValue();
            kv.setKey(key[i]);
            if (i == 4) {
                kv.setResId(R.drawable.anim_media);
            }
            details.add(kv);
        }

        initTitle("详情",null);
        // The header and footer must be built before initData, because they create tvMoney, ivPic
        // and tvImage, which initData writes to.
        initHeader();
        initFooter();
        final CostDetailsAdapter adapter = new CostDetailsAdapter(this, details);
        listView.setAdapter(adapter);

        initData();
        // Called after initData so the list shows the values filled into the shared details rows.
        adapter.notifyDataSetChanged();
        adapter.setOnVoiceItemListener(new CostDetailsAdapter.OnVoiceItemListener() {
            @Override
            public void voiceItem(View view) {
                // Taken from the first tapped view and reused for later taps.
                if (anim == null) {
                    anim = (AnimationDrawable) ((ImageView) view).getDrawable();
                }

                // Taps while the animation runs are ignored, so a second playback does not start
                // on top of the first.
                if (!anim.isRunning()) {
                    HttpProxyCacheServer proxy = CostsApplication.getProxy(currentContext);
                    System.out.println(expense.getAudioFile().getUrl());
                    String proxyUrl = proxy.getProxyUrl(expense.getAudioFile().getUrl());
                    System.out.println(proxyUrl);
                    File file = null;
                    try {
                        // When the audio is fully cached, the proxy returns a file URI, which
                        // resolves to a File. For an http proxy URL the File constructor throws,
                        // and file stays null.
                        file = new File(new URI(proxyUrl));
                    } catch (Exception e) {

                    }
                    // Playback starts only if a cached copy exists or the network is reachable;
                    // otherwise the tap does nothing.
                    if ((file != null && file.exists()) || CostsApplication.isNetworkReachable(currentContext)) {
                        anim.start();
                        MediaManager.playSound(currentContext, proxyUrl, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                anim.stop();
                                // Resets to the first frame so the icon returns to its resting
                                // image.
                                anim.selectDrawable(0);
                            }
                        });
                    }
                }
            }
        });
        popup = new ImagePopup(this);

    }

    private void initData() {
        // The amount is shown with a leading minus sign, since every expense here is spending.
        tvMoney.setText("-" + expense.getAmount().toString());
        // Row indexes follow the label order: 0 is the type name, 1 the date, 2 the comments and 3
        // the audio.
        details.get(0).setValue(expense.getExpenseTypeName());
        details.get(1).setValue(DateUtils.DateStr(expense.getExpenseDate()));
        if (TextUtils.isEmpty(expense.getComments())) {
            details.get(2).setHint("暂无备注");
        } else {
            details.get(2).setValue(expense.getComments());
        }
        if (TextUtils.isEmpty(expense.getAudioFile().getUrl())) {
            details.get(3).setHint("暂无备注");
            // Removes the animated icon from the audio row when there is no recording.
            details.get(3).setResId(0);
        }
        // This path is the same one cacheImage writes to, so a picture saved on an earlier visit
        // loads from disk.
        File image = new File(CacheUtils.getCachePath(currentContext) + File.separator + expense.getPicFileId() + ".png");
        if (image.exists()) {
            Picasso.with(currentContext)
                    .load(image)
                    .fit()
                    .into(ivPic);
            tvImage.setVisibility(View.GONE);

        } else {
            System.out.println("url  " + expense.getPicFile().getUrl());
            if (!TextUtils.isEmpty(expense.getPicFile().getUrl())) {
                // The first load fills ivPic scaled to fit; the second fetches the full bitmap
                // only to save it through cacheImage.
                Picasso.with(currentContext)
                        .load(expense.getPicFile().getUrl())
                        .fit()
                        .into(ivPic);
                Picasso.with(currentContext)
                        .load(expense.getPicFile().getUrl())
                        .into(picTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                cacheImage(expense.getPicFileId(), bitmap);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                System.out.println("++++++++++++++++++++++++++++++");
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                                System.out.println("---------------------------------");
                            }
                        });
                tvImage.setVisibility(View.GONE);
            } else {
                // With no local file and no URL, a text placeholder replaces the image.
                tvImage.setVisibility(View.VISIBLE);
                ivPic.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Writes the bitmap as a PNG named after the id into the cache folder; the quality of 100 has
     * no effect on lossless PNG. Failures are printed, not passed to the caller.
     */
    public void cacheImage(UUID id, Bitmap bitmap) {
        File file = new File(CacheUtils.getCachePath(currentContext) + File.separator + id + ".png");
        System.out.println("创建文件路径:" + file.getAbsolutePath());
        try {
            FileOutputStream ostream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHeader() {
        // Inflated against listView without attaching it, so the layout params fit the list when
        // addHeaderView adds it.
        View header = LayoutInflater.from(this).inflate(R.layout.header_cost_details, listView, false);
        // Both the header and the footer use the id tv_value, so each lookup runs inside its own
        // inflated view to get the right one.
        tvMoney = header.findViewById(R.id.tv_value);
        listView.addHeaderView(header);
    }

    private void initFooter() {
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_expense, listView, false);
        ivPic = footer.findViewById(R.id.iv_value);
        tvImage = footer.findViewById(R.id.tv_value);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens if the image has no drawable or no bitmap yet, such as before a
                // remote load finishes.
                BitmapDrawable drawable = (BitmapDrawable) ivPic.getDrawable();
                if (drawable != null) {
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null) {
                        popup.show(bitmap);
                    }
                }
            }
        });
        listView.addFooterView(footer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running animation and drops the cached drawable before the media player
        // resources are released.
        if (anim != null) {
            anim.stop();
            anim = null;
        }
        MediaManager.relese();
    }


}
