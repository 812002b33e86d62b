/*
 * Fills each item_menu row from a KeyValue: the key as the menu label, the value as its trailing
 * text and the resource id as its icon.
 */
package com.welmedex.costs.app.Adapter;

import android.content.Context;

import com.welmedex.costs.app.Entity.Pojo.KeyValue;
import com.welmedex.costs.app.R;

import java.util.List;

public class MenuAdapter extends CommonAdapter<KeyValue> {

    public MenuAdapter(Context context, List<KeyValue> datas) {
        super(context, datas, R.layout.item_menu);
    }

    @Override
    public void convert(ViewHolder holder, KeyValue value, int pos) {
        holder.setText(R.id.tv_menu, value.getKey())
                .setText(R.id.tv_value, value.getValue())
                .setImageResource(R.id.iv_menu, value.getResId());
    }
}
