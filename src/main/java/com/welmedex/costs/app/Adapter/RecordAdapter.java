/*
 * Drives an entry form whose rows are Record items, with behaviour chosen by position. Row 0
 * accepts only decimal input, rows 1, 3 and 4 are disabled, and row 5 hides its divider. Each
 * row's second icon reports its position to the listener set with setOnClickListener.
 */
package com.welmedex.costs.app.Adapter;

import android.content.Context;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welmedex.costs.app.Entity.Pojo.Record;
import com.welmedex.costs.app.R;

import java.util.List;

public class RecordAdapter extends CommonAdapter<Record> {

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    /**
     * Called with the row position when that row's second icon is tapped.
     */
    private OnClickListener onClickListener;

    public RecordAdapter(Context context, List<Record> datas) {
        super(context, datas, R.layout.item_record);

    }

    @Override
    public void convert(ViewHolder holder, Record record, final int pos) {
        holder.setText(R.id.tv_key, record.getKey())
                .setHint(R.id.et_value, record.getHint())
                .setImageResource(R.id.iv_icon1, record.getIcon1())
                .setImageResource(R.id.iv_icon2, record.getIcon2());
        EditText etValue = holder.getView(R.id.et_value);
        if (pos == 0) {
            // Characters other than 0-9 and '.' are dropped, so the row at position 0 takes
            // amounts such as 12.50.
            etValue.setKeyListener(new NumberKeyListener() {
                @Override
                public int getInputType() {
                    return InputType.TYPE_NUMBER_FLAG_DECIMAL;
                }

                @Override
                protected char[] getAcceptedChars() {
                    return new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.'};
                }
            });
        }
        // These rows are disabled, so the user cannot type into them.
        if (pos == 1 || pos == 3 || pos == 4) {
            etValue.setEnabled(false);
        }
        ImageView ivIcon2 = holder.getView(R.id.iv_icon2);
        ivIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(pos);
            }
        });
        View line = holder.getView(R.id.v_line);
        if (pos == 5) {
            line.setVisibility(View.GONE);
        }

    }


}
