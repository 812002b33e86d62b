/*
 * Shows one month's calendar and the expenses of its selected day, read from the local SQLite
 * table icosts through DBManger. Every change of selection (calendar tap, arrow buttons, date
 * dialog) updates the two labels and then runs expenses(), which loads that day's rows into the
 * shared expenses list and refreshes the adapter and total, and expenseDates(), which marks the
 * month's days that have rows. Swiping a row offers a delete button that asks the server, through
 * MainActivity's apiServiceContext, to delete the expense; onExpenseDelReturned then removes the
 * local row by the remembered id and reloads. Tapping a row opens ExpenseActivity with that
 * Expense as an extra.
 */
package com.welmedex.costs.app.UI;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welmedex.costs.app.Adapter.ExpenseAdapter;
import com.welmedex.costs.app.Custom.DBManger;
import com.welmedex.costs.app.Custom.DateDlg;
import com.welmedex.costs.app.Custom.DateUtils;
import com.welmedex.costs.app.Entity.Pojo.Expense;
import com.welmedex.costs.app.Entity.Pojo.ExpenseType;
import com.welmedex.costs.app.Entity.Pojo.Resource;
import com.welmedex.costs.app.Entity.Result.Result;
import com.welmedex.costs.app.R;
import com.welmedex.costs.app.UI.View.MonthDateView;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ExpenseFragment extends Fragment {

    @BindView(R.id.monthDateView)
    MonthDateView monthDateView;

    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_cost_date)
    TextView tvCostDate;

    @BindView(R.id.tv_cost_money)
    TextView tvCostMoney;

    @BindView(R.id.listView)
    SlideAndDragListView listView;

    @BindView(R.id.iv_before)
    ImageView ivBefore;

    @BindView(R.id.iv_after)
    ImageView ivAfter;

    /**
     * The inflated root, kept so initView can look up the empty-state layout.
     */
    private View mView;

    /**
     * The same list instance handed to ExpenseAdapter; getExpenseByDB clears and refills it in
     * place, and row positions from the list callbacks index into it.
     */
    private List<Expense> expenses = new ArrayList<>();

    private ExpenseAdapter mAdapter;

    /**
     * Set when delete is tapped and read in onExpenseDelReturned; only one pending delete is
     * tracked, so a second tap before the reply replaces it.
     */
    private UUID delExpenseId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_expense, container, false);

        ButterKnife.bind(this, mView);

        initView();

        return mView;
    }

    private void initView() {

        // Labels are filled from the calendar's starting selection before the first load.
        tvDate.setText(monthDateView.getSelYM());
        tvCostDate.setText(monthDateView.getSelYMD());

        LinearLayout layout = mView.findViewById(R.id.list_empty);
        // 设置EmptyView
        listView.setEmptyView(layout);

        listView.setMenu(getListMenu());
        // Built over the expenses list itself, so refilling that list and notifying is enough to
        // redraw.
        mAdapter = new ExpenseAdapter(getActivity(), expenses);
        listView.setAdapter(mAdapter);

        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                tvDate.setText(monthDateView.getSelYM());
                tvCostDate.setText(monthDateView.getSelYMD());
                expenses();
                expenseDates();
            }
        });

        // First load for the date the calendar starts on.
        expenses();
        expenseDates();

        listView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
                switch (direction) {
                    // -1 is the direction the single delete item is built with in getListMenu, and
                    // buttonPosition 0 is that item.
                    case -1:
                        switch (buttonPosition) {
                            case 0:
                                // Only the id is sent; the local row stays until a successful
                                // reply reaches onExpenseDelReturned.
                                delExpenseId = expenses.get(itemPosition).getExpenseId();
                                Expense expense = new Expense();
                                expense.setExpenseId(delExpenseId);
                                MainActivity.instance(getActivity()).apiServiceContext.expenseDel(expense);
                                return 1;
                        }
                        return 0;
                    default:
                        return 0;
                }
            }

        });
        listView.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener() {

            @Override
            public void onListItemClick(View v, int position) {
                if (position != -1) {
                    Intent intent = new Intent(getActivity(), ExpenseActivity.class);
                    // The Expense object goes into the Intent directly, so it has to be
                    // Serializable or Parcelable.
                    intent.putExtra("Expense", expenses.get(position));
                    startActivity(intent);
                }
            }
        });

    }

    public Menu getListMenu() {
        // One red delete item whose width comes from a dimension resource; its direction -1 is
        // what the click handler checks.
        Menu menu = new Menu(new ColorDrawable(getResources().getColor(R.color.theme)), true, 0);
        menu.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.item_del_width))
                .setBackground(new ColorDrawable(Color.RED))
                .setText("删除")
                .setDirection(-1)
                .setTextColor(Color.WHITE)
                .build());
        return menu;
    }

    public String getSelDate() {
        // getSelMonth is treated as zero-based, so month index 0 becomes "1"; no part is
        // zero-padded.
        return monthDateView.getSelYear() + "-" + (monthDateView.getSelMonth() + 1) + "-" + monthDateView.getSelDay();
    }

    public void onExpenseDelReturned(Result result) {
        // Must follow a delete tap, since delExpenseId is what removes the local row; on success,
        // both the day list and the month markers are reloaded.
        if (result.isSucceed(getActivity())) {
            delExpense(delExpenseId.toString());
            expenses();
            expenseDates();
        }
    }

    public void setSumMoney() {
        // BigDecimal.valueOf uses each double's shortest decimal text, so amounts 0.1 and 0.2
        // total "0.3" instead of 0.30000000000000004; an empty day shows "¥0.0".
        BigDecimal sum = BigDecimal.valueOf(0.0);
        for (Expense expense : expenses) {
            BigDecimal money = BigDecimal.valueOf(expense.getAmount());
            sum = sum.add(money);
        }
        tvCostMoney.setText("¥" + sum.toString());
    }

    @OnClick(R.id.iv_after)
    public void onAfterClick() {
        // The calendar moves first, so the labels and queries below read the new selection.
        monthDateView.onLeftClick();
        tvDate.setText(monthDateView.getSelYM());
        tvCostDate.setText(monthDateView.getSelYMD());
        expenses();
        expenseDates();
    }

    @OnClick(R.id.iv_before)
    public void onBeforeClick() {
        monthDateView.onRightClick();
        tvDate.setText(monthDateView.getSelYM());
        tvCostDate.setText(monthDateView.getSelYMD());
        expenses();
        expenseDates();
    }

    @OnClick(R.id.tv_date)
    public void onDateClick() {
        Calendar c = Calendar.getInstance();
        DateDlg dateDlg = new DateDlg(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month,
                                  int day) {
                // The picker's zero-based month is passed on unchanged.
                monthDateView.setSelectYearMonth(year, month, day);
                tvDate.setText(monthDateView.getSelYM());
                tvCostDate.setText(monthDateView.getSelYMD());
                expenses();
                expenseDates();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        dateDlg.show();
    }

    public void delExpense(String id) {
        // initialize runs before each getInstance, and every open is paired with closeDatabase.
        DBManger.initialize(getActivity());
        SQLiteDatabase db = DBManger.getInstance().openDatabase();
        // The UUID text is matched against the id column; with no matching row, nothing is
        // deleted.
        db.delete("icosts", "id =?", new String[]{id});
        DBManger.getInstance().closeDatabase();
    }

    public void expenses() {
        DBManger.initialize(getActivity());
        SQLiteDatabase db = DBManger.getInstance().openDatabase();
        String dateStr = monthDateView.getSelYMD();
        // Round-trips the selected date through DateUtils so the LIKE pattern has the
        // DateUtils.YMD layout.
        dateStr = DateUtils.parseStr(DateUtils.parseDate(dateStr), DateUtils.YMD);
        // A LIKE with wildcards on both sides matches any expenseDate containing the day text,
        // whatever its time.
        String sql = "select * from icosts where expenseDate like '%" + dateStr + "%'";
        System.out.println(sql);
        getExpenseByDB(db, sql);
        DBManger.getInstance().closeDatabase();
        // The total is computed after the list has been refilled, so it always reflects the day
        // just loaded.
        setSumMoney();
    }

    public void expenseDates() {
        DBManger.initialize(getActivity());
        SQLiteDatabase db = DBManger.getInstance().openDatabase();
        String dateStr = monthDateView.getSelYMD();
        // Only year and month go into the pattern, so every row of the selected month matches.
        dateStr = DateUtils.parseStr(DateUtils.parseDate(dateStr), "yyyy-MM");
        String sql = "select * from icosts where expenseDate like '%" + dateStr + "%'";
        System.out.println(sql);

        Cursor cursor = db.rawQuery(sql, null);
        List<Integer> days = new ArrayList<>();
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                Date dateTem = DateUtils.parseDate(cursor.getString(cursor.getColumnIndex("expenseDate")),
                        DateUtils.YMD_HM);
                // getDate gives the day of the month; a day with several expenses is added once
                // per row.
                days.add(dateTem.getDate());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        DBManger.getInstance().closeDatabase();
        monthDateView.setDaysHasThingList(days);
    }

    public void getExpenseByDB(SQLiteDatabase db, String sql) {
        // Cleared first so an empty result leaves an empty list and the list view shows its empty
        // layout.
        expenses.clear();
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null && cursor.getCount() != 0) {

            while (cursor.moveToNext()) {
                Expense expense = new Expense();

                String id = cursor.getString(cursor.getColumnIndex("id"));
                // An empty id leaves the expense id null instead of failing in UUID.fromString.
                if (!TextUtils.isEmpty(id)) {
                    expense.setExpenseId(UUID.fromString(id));
                }

                expense.setExpenseTypeName(cursor.getString(cursor.getColumnIndex("expenseTypeName")));
                // The amount is parsed from its stored text; a null value would make parseDouble
                // throw.
                expense.setAmount(Double.parseDouble(cursor.getString(cursor.getColumnIndex("amount"))));
                expense.setComments(cursor.getString(cursor.getColumnIndex("comments")));

                // The type is rebuilt with only its icon URL; its name is kept on the expense
                // itself.
                ExpenseType type = new ExpenseType();
                type.setIconUrl(cursor.getString(cursor.getColumnIndex("expenseTypeUrl")));
                expense.setExpenseType(type);

                // File resources are rebuilt with only a URL; their ids come from the picId and
                // audioId columns.
                Resource reAudio = new Resource();
                reAudio.setUrl(cursor.getString(cursor.getColumnIndex("audioUrl")));
                expense.setAudioFile(reAudio);

                String picId = cursor.getString(cursor.getColumnIndex("picId"));
                if (!TextUtils.isEmpty(picId)) {
                    expense.setPicFileId(UUID.fromString(picId));
                }

                String audioId = cursor.getString(cursor.getColumnIndex("audioId"));
                if (!TextUtils.isEmpty(audioId)) {
                    expense.setAudioFileId(UUID.fromString(audioId));
                }


                Resource rePic = new Resource();
                rePic.setUrl(cursor.getString(cursor.getColumnIndex("picUrl")));
                expense.setPicFile(rePic);

                expense.setExpenseDate(DateUtils.parseDate(cursor.getString(cursor.getColumnIndex("expenseDate")),
                        DateUtils.YMD_HM));

                expenses.add(expense);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // Redraws from the refilled list after the cursor has been closed.
        mAdapter.notifyDataSetChanged();
    }
}
