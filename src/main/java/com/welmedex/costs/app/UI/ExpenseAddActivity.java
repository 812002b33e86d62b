/*
 * Collects one new expense (amount, note, type, date, an optional photo and an optional voice
 * clip) and sends it to the server through apiServiceContext. Expense types come from SPUtils when
 * stored there; otherwise the expenseTypes request is made, and its callback refills the shared
 * expenseTypeList, refreshes the popup and stores the list. Photo and voice upload callbacks write
 * their resource ids into the single shared expense object, which onSaveClick later sends whole.
 * When the server returns the created expense, it is matched to its cached type, written to the
 * local database, and the activity finishes with result code 1.
 */
package com.welmedex.costs.app.UI;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welmedex.costs.app.Custom.AudioImageView;
import com.welmedex.costs.app.Custom.AudioManager;
import com.welmedex.costs.app.Custom.DBManger;
import com.welmedex.costs.app.Custom.DateDlg;
import com.welmedex.costs.app.Custom.DateUtils;
import com.welmedex.costs.app.Custom.ImageUtils;
import com.welmedex.costs.app.Custom.MediaImageView;
import com.welmedex.costs.app.Custom.MoneyInputFilter;
import com.welmedex.costs.app.Custom.SPUtils;
import com.welmedex.costs.app.Custom.VoiceUtils;
import com.welmedex.costs.app.Entity.Pojo.Expense;
import com.welmedex.costs.app.Entity.Pojo.ExpenseType;
import com.welmedex.costs.app.Entity.Result.ExpenseTypeResule;
import com.welmedex.costs.app.Entity.Result.ResourceResult;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.R;
import com.welmedex.costs.app.Service.Annotation.ServiceCallback;
import com.welmedex.costs.app.Service.ApiServiceContext;
import com.welmedex.costs.app.UI.Base.BaseActivity;
import com.welmedex.costs.app.UI.Base.BasePopup;
import com.welmedex.costs.app.UI.View.ExpenseTypePopup;
import com.welmedex.costs.app.UI.View.ImagePopup;
import com.welmedex.costs.app.UI.View.SingleSelectionPopup;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExpenseAddActivity extends BaseActivity {

    @BindView(R.id.et_money)
    EditText etMoney;

    @BindView(R.id.et_text)
    EditText etText;

    @BindView(R.id.iv_type)
    ImageView ivType;

    @BindView(R.id.iv_media)
    MediaImageView mediaImageView;
    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.iv_audio)
    AudioImageView audioImageView;

    @BindView(R.id.tv_audio_value)
    TextView tvAudioValue;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_type)
    TextView tvType;

    @BindView(R.id.iv_camera)
    ImageView ivCamera;
    @BindView(R.id.iv_image)
    ImageView ivImage;

    @BindView(R.id.tv_camera)
    TextView tvCamera;

    /**
     * Receives the expenseTypeList instance itself; onExpenseTypes refills that list in place and
     * then notifies this popup instead of building a new one.
     */
    private ExpenseTypePopup expenseTypePopup;

    private SingleSelectionPopup typePopup;
    private ImagePopup popup;

    /**
     * Set only by a successful photo upload; while it is null or empty, tapping the thumbnail does
     * nothing.
     */
    private String imgUrl;

    /**
     * Filled by SPUtils in onCreate or by onExpenseTypes; positions from the type popup index
     * straight into it.
     */
    private List<ExpenseType> expenseTypeList = new ArrayList<>();

    /**
     * Index into expenseTypeList; it stays 0 until the user picks a type, which matches the first
     * type shown by setExpenseTypesData.
     */
    private int selType = 0;

    /**
     * Built up across the screen: the date from initView or the date picker, file ids from the
     * upload callbacks, and amount, comments and type id at save.
     */
    private Expense expense = new Expense();

    ApiServiceContext apiServiceContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_add);

        // Created before binding because the expense-type request a few lines below goes through
        // it.
        apiServiceContext = new ApiServiceContext(this
                , getDefaultInvocationHandler()
                , getRetrofit());

        // Binding has to come before initView and setExpenseTypesData, which both touch bound
        // views.
        ButterKnife.bind(this);

        //从Sp 获取支出类型数据
        SPUtils.getExpenseType(currentContext, expenseTypeList);
        //本地没有支出类型时从服务器获取
        if (expenseTypeList.size() == 0) {
            // Made only when nothing was stored; the popup built in initView then starts over the
            // still-empty list until onExpenseTypes fills it.
            apiServiceContext.expenseTypes();
        }

        initView();

        //支出类型数据，第一个
        setExpenseTypesData();

        VoiceUtils.startVoice(currentContext, false);
        VoiceUtils.stopVoice();
    }

    /**
     * Links the recorder to the microphone icon; when recording stops, the recorder is swapped for
     * a playback view of the recorded file, and that same file is uploaded, with onUpLoadVoice
     * storing the returned id.
     */
    private void initVoiceItem() {
        audioImageView.setImageView(ivVoice);
        audioImageView.setOnStatusListener(new AudioImageView.OnStatusListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
                audioImageView.setVisibility(View.GONE);
                mediaImageView.setVisibility(View.VISIBLE);
                // The directory plus a fixed file name, so the same path is used for every
                // recording.
                mediaImageView.setUrl(AudioManager.VOICE_DIR + AudioManager.FILE_NAME);
                tvAudioValue.setVisibility(View.GONE);

                apiServiceContext.uploadVoice(AudioManager.VOICE_DIR + AudioManager.FILE_NAME);

            }
        });
    }

    private void initView() {

        back(R.id.tv_exit);
        popup = new ImagePopup(this);

        VoiceUtils.checkPermissionVoice(currentContext);

        // The text this filter lets through is what onSaveClick later parses with
        // Double.parseDouble.
        etMoney.setFilters(new InputFilter[]{new MoneyInputFilter()});

        initExpenseTypePopup();

        initVoiceItem();

        typePopup = ImageUtils.getPopup(this);

        // The "Date" extra is read as DateUtils.YMD text and fills both the label and the stored
        // date.
        String date = getIntent().getStringExtra("Date");
        tvDate.setText(date);
        Date createDate = DateUtils.parseDate(date, DateUtils.YMD);
        // Keeps the day from the extra but takes hour and minute from the current clock, so the
        // stored time is when the entry was made.
        createDate.setHours(new Date().getHours());
        createDate.setMinutes(new Date().getMinutes());
        expense.setExpenseDate(createDate);
    }

    @OnClick(R.id.layout_type)
    public void onTypeLayoutClick() {
        expenseTypePopup.showBottom();
    }

    @OnClick(R.id.iv_camera)
    public void onCameraClick() {

        typePopup.showBottom();

    }

    @OnClick(R.id.iv_image)
    public void onImageClick() {
        // Only opens once an upload has succeeded; before that, or after a failed upload, taps are
        // ignored.
        if (!TextUtils.isEmpty(imgUrl)) {
            popup.show(imgUrl);
        }
    }

    @OnClick(R.id.tv_date)
    public void onDateClick() {
        Calendar c = Calendar.getInstance();
        DateDlg dateDlg = new DateDlg(currentContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month,
                                  int day) {
                // DatePicker months are zero-based, hence the +1; nothing is zero-padded, so month
                // index 2 and day 7 give "-3-7".
                String date = year + "-" + (month + 1) + "-" + day;
                tvDate.setText(date);
                Date createDate = DateUtils.parseDate(date, DateUtils.YMD);
                createDate.setHours(new Date().getHours());
                createDate.setMinutes(new Date().getMinutes());
                expense.setExpenseDate(createDate);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        // The limit is the current moment, so no future day can be picked; the dialog always opens
        // on today, not on the day already chosen.
        dateDlg.getDatePicker().setMaxDate(c.getTimeInMillis());
        dateDlg.show();
    }

    public void initExpenseTypePopup() {
        expenseTypePopup = new ExpenseTypePopup((Activity) currentContext, expenseTypeList);
        expenseTypePopup.setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        expenseTypePopup.setOnItemClickListener(new BasePopup.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // onSaveClick reads this index to pick the type id, so it must stay valid for
                // expenseTypeList.
                selType = position;
                tvType.setText(expenseTypeList.get(position).getName());
                Picasso.with(currentContext).load(expenseTypeList.get(position).getIconUrl()).into(ivType);
            }
        });
    }

    @ServiceCallback("expenseTypes")
    public void onExpenseTypes(ExpenseTypeResule result) {
        if (result.isSucceed(currentContext)) {
            expenseTypeList.clear();
            expenseTypeList.addAll(result.data);
            expenseTypePopup.notifyDataSetChanged();
            SPUtils.saveExpenseType(currentContext, expenseTypeList);
            setExpenseTypesData();
        }
    }

    public void setExpenseTypesData() {
        // Shows the first type but leaves selType untouched.
        if (expenseTypeList == null || expenseTypeList.size() == 0) return;

        Picasso.with(currentContext).load(expenseTypeList.get(0).getIconUrl()).into(ivType);
        tvType.setText(expenseTypeList.get(0).getName());
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        // Without loaded types there is no type id to send, so the tap is ignored without any
        // message.
        if (expenseTypeList == null || expenseTypeList.size() == 0) return;

        String money = etMoney.getText().toString();
        if (TextUtils.isEmpty(money)) {
            Result.showMsg(currentContext, this.getResources().getString(R.string.error_no_money));
            return;
        }

        // The date and any file ids were set earlier; comments may be an empty string.
        expense.setAmount(Double.parseDouble(money));
        expense.setComments(etText.getText().toString());
        expense.setExpenseTypeId(expenseTypeList.get(selType).getExpenseTypeId());

        // Any photo or voice id is sent only if its upload callback has already written it into
        // expense.
        apiServiceContext.expensesCreate(expense);

    }

    @ServiceCallback("expenses.create")
    public void onCreateExpense(Expense result) {
        if (result != null) {
            for (ExpenseType expenseType : expenseTypeList) {
                if (result.getExpenseTypeId().equals(expenseType.getExpenseTypeId())) {
                    result.setExpenseType(expenseType);
                    result.setExpenseTypeName(expenseType.getName());
                    result.setExpenseTypeId(expenseType.getExpenseTypeId());
                    break;
                }
            }
            DBManger.addExpenseToLocal(currentContext, result);

            // Result code 1 is what the starting screen receives when an expense was created and
            // stored.
            setResult(1);
            finish();
        } else {
            Result.showMsg(currentContext, "记账失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 从相册选择
        if (requestCode == 1) {
            // resultCode is not checked for this request; the null checks on data and its Uri are
            // what skip a pick without a selection.
            if (data == null) return;

            Uri imgUri = data.getData();

            if (imgUri == null) return;

            // Converted to a file path because startUpLoad decodes and uploads by path.
            startUpLoad(ImageUtils.getRealFilePath(currentContext, imgUri));
        }

        // 拍照
        if (requestCode == 5 && resultCode == RESULT_OK) {
            // The photo is taken from ImageUtils.mCameraFile rather than from data, and only a
            // file that exists is uploaded.
            if (ImageUtils.mCameraFile != null && ImageUtils.mCameraFile.exists()) {
                startUpLoad(ImageUtils.mCameraFile.getAbsolutePath());
            }
        }
    }

    /**
     * The thumbnail replaces the camera button before the upload result. onUpLoad restores the
     * button only when the result is null. A file that is no image is neither shown nor uploaded.
     */
    public void startUpLoad(String path) {
        Bitmap thumb = getThumbBitmap(path, 96, 96);
        if (thumb == null) {
            Result.showMsg(currentContext, "无法读取图片");
            return;
        }
        ivCamera.setVisibility(View.GONE);
        tvCamera.setVisibility(View.GONE);
        ivImage.setVisibility(View.VISIBLE);
        ivImage.setImageBitmap(thumb);

        // The original file at path is uploaded, not the 96x96 thumbnail.
        apiServiceContext.upload(path);
    }

    /**
     * Scales each axis separately to exactly dstWidth x dstHeight, ignoring aspect ratio. A
     * 4000x3000 image gets factors 0.024 and 0.032, giving 96x96. The full image is decoded first,
     * and the source bitmap is recycled after copying, unless it is already that size. A file
     * that cannot be decoded gives null.
     */
    public static Bitmap getThumbBitmap(String pathName, int dstWidth,
                                        int dstHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 计算宽高缩放率
        float scaleWidth = ((float) dstWidth) / width;
        float scaleHeight = ((float) dstHeight) / height;
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap retBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (retBitmap != bitmap) bitmap.recycle();
        return retBitmap;
    }

    @ServiceCallback("upload")
    public void onUpLoad(ResourceResult result) {
        if (result == null) {
            Result.showMsg(currentContext, "上传失败，请重新上传!");
            ivCamera.setVisibility(View.VISIBLE);
            tvCamera.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.GONE);
        } else if (result.isSucceed(currentContext)) {
            // Both are set together, so the thumbnail tap opens the uploaded image and save sends
            // its id; a later upload replaces both.
            imgUrl = result.getUrl();
            expense.setPicFileId(result.getResourceId());
        }
    }

    @ServiceCallback("upload.voice")
    public void onUpLoadVoice(ResourceResult result) {
        if (result == null) {
            Result.showMsg(currentContext, "语音上传失败");
        } else if (result.isSucceed(currentContext)) {
            System.out.println(result.getUrl());
            expense.setAudioFileId(result.getResourceId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the playback view that replaced the recorder after a recording stopped.
        mediaImageView.release();
    }
}
