/*
 * Binds each Summary of a chart breakdown to one item_chart row: a coloured dot, the type name,
 * its share as a percentage, the amount and a remote icon loaded with Picasso.
 */
package com.welmedex.costs.app.Adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.welmedex.costs.app.Custom.ArithUtils;
import com.welmedex.costs.app.Entity.Pojo.Summary;
import com.welmedex.costs.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChartAdapter extends CommonAdapter<Summary> {


    public ChartAdapter(Context context, List<Summary> datas) {
        super(context, datas, R.layout.item_chart);
    }

    @Override
    public void convert(ViewHolder holder, Summary summary, int pos) {
        View circle = holder.getView(R.id.v_circle);
        // mutate() gives this row's background its own drawable state, so setting the colour does
        // not recolour other views that share the same shape resource.
        GradientDrawable drawable = (GradientDrawable) circle.getBackground().mutate();
        drawable.setColor(summary.getColor());
        // The percent is held as a fraction, so a value such as 0.25 is multiplied by 100 before
        // "%" is appended.
        holder.setText(R.id.tv_title, summary.getExpenseTypeName())
                .setText(R.id.tv_percent, ArithUtils.mul(summary.getPercent(), 100.0) + "%")
                .setText(R.id.tv_money, summary.getAmount().toString());
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        Picasso.with(mContext).load(summary.getExpenseType().getIconUrl()).into(ivIcon);
    }
}
