/*
 * Binds each Expense to an item_expenditure row showing its type name, the amount as a negative
 * figure, a formatted date and the type's icon loaded with Picasso.
 */
package com.welmedex.costs.app.Adapter;

import android.content.Context;
import android.widget.ImageView;

import com.welmedex.costs.app.Custom.DateUtils;
import com.welmedex.costs.app.Entity.Pojo.Expense;
import com.welmedex.costs.app.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ExpenseAdapter extends CommonAdapter<Expense> {
    private Context context;

    public ExpenseAdapter(Context context, List<Expense> datas) {
        super(context, datas, R.layout.item_expenditure);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, Expense expense, int pos) {
        // A '-' char plus a String joins as text, so an amount of 12.5 shows as "-12.5"; the sign
        // is added here for display and does not come from the stored value.
        holder.setText(R.id.tv_title, expense.getExpenseTypeName())
                .setText(R.id.tv_money, '-' + expense.getAmount().toString())
                .setText(R.id.tv_time, DateUtils.timeStr(expense.getExpenseDate()));

        ImageView ivIcon = holder.getView(R.id.iv_icon);
        Picasso.with(context).load(expense.getExpenseType().getIconUrl()).into(ivIcon);
    }
}
