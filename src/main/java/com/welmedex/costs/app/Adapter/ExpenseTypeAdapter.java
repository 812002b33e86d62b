/*
 * Lists expense types as icon and name cells, drawing selected types fully opaque and all others
 * faded to 40% alpha.
 */
package com.welmedex.costs.app.Adapter;

import android.content.Context;
import android.widget.ImageView;

import com.welmedex.costs.app.Entity.Pojo.ExpenseType;
import com.welmedex.costs.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ExpenseTypeAdapter extends CommonAdapter<ExpenseType> {
    public ExpenseTypeAdapter(Context context, List<ExpenseType> datas) {
        super(context, datas, R.layout.item_expense_type);
    }

    @Override
    public void convert(ViewHolder holder, ExpenseType data, int pos) {
        holder.setText(R.id.tv, data.getName());
        ImageView iv = holder.getView(R.id.iv);
        Picasso.with(mContext).load(data.getIconUrl()).into(iv);
        // isSel() is read on each bind, so a changed flag only shows once the cell is bound again.
        if (data.isSel()) {
            iv.setAlpha(1.0f);
        } else {
            iv.setAlpha(0.4f);
        }
    }
}
