/*
 * Shows the key and value rows of a cost's details, each as text with a hint or as an image when a
 * resource id is set. The row at position 3 is the voice row: its image click is passed to the
 * listener registered through setOnVoiceItemListener.
 */
package com.welmedex.costs.app.Adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmedex.costs.app.Entity.Pojo.KeyValue;
import com.welmedex.costs.app.R;

import java.util.List;

public class CostDetailsAdapter extends CommonAdapter<KeyValue> {

    public void setOnVoiceItemListener(OnVoiceItemListener onVoiceItemListener) {
        this.onVoiceItemListener = onVoiceItemListener;
    }

    public interface OnVoiceItemListener {
        void voiceItem(View v);
    }

    /**
     * Receives the image view of the row at position 3 when that image is clicked.
     */
    private OnVoiceItemListener onVoiceItemListener;

    public CostDetailsAdapter(Context context, List<KeyValue> datas) {
        super(context, datas, R.layout.item_key_value);
    }

    @Override
    public void convert(ViewHolder holder, KeyValue data, final int pos) {

        holder.setText(R.id.tv_key, data.getKey())
                .setText(R.id.tv_value, data.getValue());

        TextView tvValue = holder.getView(R.id.tv_value);
        ImageView ivValue = holder.getView(R.id.iv_value);
        // A resource id of 0 means no image, so the row shows the text view with its hint instead;
        // the id is compared with equals because it is a boxed Integer.
        if (!data.getResId().equals(0)) {
            tvValue.setVisibility(View.GONE);
            ivValue.setVisibility(View.VISIBLE);
            ivValue.setImageResource(data.getResId());
        } else {
            tvValue.setVisibility(View.VISIBLE);
            ivValue.setVisibility(View.GONE);
            tvValue.setHint(data.getHint());
        }

        if (pos == 3) {
            // Stops any running frame animation on the voice image each time the row is bound, so
            // it shows its still frame.
            AnimationDrawable anim = (AnimationDrawable) ivValue.getDrawable();
            if (anim != null) {
                anim.stop();
            }
            ivValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVoiceItemListener.voiceItem(v);
                }
            });
        }
    }


}
