/*
 * Wires the add-expense screen. The constructor finds each required view in source, stores it in
 * the activity's fields, and hooks five clickable views to the activity's handler methods through
 * debounced listeners. Those five views are also kept in private fields so unbind can remove their
 * listeners. unbind then nulls every field and the target, and it throws if called a second time.
 */
package com.welmedex.costs.app.UI;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welmedex.costs.app.Custom.AudioImageView;
import com.welmedex.costs.app.Custom.MediaImageView;
import com.welmedex.costs.app.R;

/**
 * Binds the add-expense form and its clicks: tv_date, iv_camera, iv_image, layout_type and
 * tv_save.
 */
public class ExpenseAddActivity_ViewBinding<T extends ExpenseAddActivity> implements Unbinder {
  /**
   * Null after unbind; that null is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * This field and the four below hold views only so that unbind can detach their click listeners.
   */
  private View tvDateView;

  private View ivCameraView;

  private View ivImageView;

  /**
   * layout_type and tv_save set no activity field, so this reference is the binding's only handle
   * on them.
   */
  private View layoutTypeView;

  private View tvSaveView;

  @UiThread
  public ExpenseAddActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener.
    View view;
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'etMoney'", EditText.class);
    target.etText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'ivType'", ImageView.class);
    target.mediaImageView = Utils.findRequiredViewAsType(source, R.id.iv_media, "field 'mediaImageView'", MediaImageView.class);
    target.ivVoice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    target.audioImageView = Utils.findRequiredViewAsType(source, R.id.iv_audio, "field 'audioImageView'", AudioImageView.class);
    target.tvAudioValue = Utils.findRequiredViewAsType(source, R.id.tv_audio_value, "field 'tvAudioValue'", TextView.class);
    // The description text names both the field and the method; it appears only in the exception
    // message thrown when the id is absent.
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onDateClick'");
    // castView throws IllegalStateException if tv_date is not a TextView.
    target.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    tvDateView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main looper runs its
    // re-enable post, so a quick double tap calls onDateClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final, so the listener calls the activity captured at construction until
        // unbind removes the listener.
        target.onDateClick();
      }
    });
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_camera, "field 'ivCamera' and method 'onCameraClick'");
    target.ivCamera = Utils.castView(view, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
    ivCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image, "field 'ivImage' and method 'onImageClick'");
    target.ivImage = Utils.castView(view, R.id.iv_image, "field 'ivImage'", ImageView.class);
    ivImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
    target.tvCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'tvCamera'", TextView.class);
    // Only a listener is bound here, so the view is found but not cast.
    view = Utils.findRequiredView(source, R.id.layout_type, "method 'onTypeLayoutClick'");
    layoutTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onSaveClick'");
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Debounced like the other listeners, so a fast double tap on save gives a single
        // onSaveClick.
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etMoney = null;
    target.etText = null;
    target.ivType = null;
    target.mediaImageView = null;
    target.ivVoice = null;
    target.audioImageView = null;
    target.tvAudioValue = null;
    target.tvDate = null;
    target.tvType = null;
    target.ivCamera = null;
    target.ivImage = null;
    target.tvCamera = null;

    // Each listener is detached before its reference is dropped, so these views no longer call
    // into the activity.
    tvDateView.setOnClickListener(null);
    tvDateView = null;
    ivCameraView.setOnClickListener(null);
    ivCameraView = null;
    ivImageView.setOnClickListener(null);
    ivImageView = null;
    layoutTypeView.setOnClickListener(null);
    layoutTypeView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;

    // Cleared last; any later unbind fails the null check above.
    this.target = null;
  }
}
