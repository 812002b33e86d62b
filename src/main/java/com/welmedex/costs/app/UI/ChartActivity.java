/*
 * Shows one month's spending as a chart and a list, grouped by expense type. The selected year and
 * zero-based month live in fields. setDate fills them from today on first use, writes the month's
 * first and last day, and calls summary, which queries the local database and hands the rows to
 * getSummaryByDB. That method refills the shared summaryList, then chart computes each row's share
 * and colour, and the adapter is told to redraw. Arrow clicks step the month within one year and a
 * bottom popup picks the year; arrow clicks and the popup are both ignored while the chart
 * animates.
 */
package com.welmedex.costs.app.UI;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welmedex.costs.app.Adapter.ChartAdapter;
import com.welmedex.costs.app.Custom.ArithUtils;
import com.welmedex.costs.app.Custom.CostsChartView;
import com.welmedex.costs.app.Custom.DBManger;
import com.welmedex.costs.app.Custom.DateDlg;
import com.welmedex.costs.app.Custom.DateUtils;
import com.welmedex.costs.app.Entity.Pojo.ExpenseType;
import com.welmedex.costs.app.Entity.Pojo.Summary;
import com.welmedex.costs.app.R;
import com.welmedex.costs.app.UI.Base.BaseActivity;
import com.welmedex.costs.app.UI.Base.BasePopup;
import com.welmedex.costs.app.UI.View.SingleSelectionPopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChartActivity extends BaseActivity {


    @BindView(R.id.tv_after)
    TextView tvAfter;
    @BindView(R.id.tv_before)
    TextView tvBefore;
    @BindView(R.id.chartView)
    CostsChartView chartView;
    @BindView(R.id.listView)
    ListView listView;


    private ChartAdapter adapter;
    /**
     * Passed to the adapter when it is built, so it is cleared and refilled in place rather than
     * reassigned, and the adapter always sees the current rows.
     */
    private List<Summary> summaryList = new ArrayList<>();
    /**
     * -1 means not chosen yet; setDate replaces it with today's month (0-11) or year.
     */
    private int month = -1;
    private int year = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        initTitle("表报",null);
        View empty= findViewById(R.id.list_empty);
        adapter= new ChartAdapter(this, summaryList);
        // The empty view appears whenever summaryList has no rows, such as for a month with no
        // expenses.
        listView.setEmptyView(empty);
        listView.setAdapter(adapter);

        // setDate must run first, because initPopup reads the year field to build the list of
        // years.
        setDate();
        initPopup();
    }

    /**
     * Shows the first and last day of the selected month and reloads the summary. Month is passed
     * as month + 1 because formatDate and summary take 1-based months; getMonthDays takes the
     * zero-based one. For example, month 1 of 2024 shows day 1 through
     * DateUtils.getMonthDays(2024, 1).
     */
    private void setDate() {
        Calendar c = Calendar.getInstance();
        if (year == -1) {
            year = c.get(Calendar.YEAR);
        }
        if (month == -1) {
            month = c.get(Calendar.MONTH);
        }
        int mDay = DateUtils.getMonthDays(year, month);
        String strAfter = DateUtils.formatDate(year, month + 1, 1);
        String strBefore = DateUtils.formatDate(year, month + 1, mDay);
        tvAfter.setText(strAfter);
        tvBefore.setText(strBefore);
        summary(year, month + 1);
    }

    @OnClick(R.id.iv_chart_after)
    public void onAfterClick() {
        // Ignored while the chart animates, so its data is not replaced partway through an
        // animation.
        if (chartView.isAnim()) {
            return;
        }
        // Stops at January; stepping never moves into the previous year.
        if (month == 0) {

            return;
        }
        month = month - 1;
        setDate();
    }

    @OnClick(R.id.iv_chart_before)
    public void onBeforeClick() {
        if (chartView.isAnim()) {
            return;
        }
        // Stops at December; the year changes only through the popup.
        if (month == 11) {

            return;
        }
        month = month + 1;
        setDate();
    }

    private SingleSelectionPopup popup;

    public void initPopup() {
        final List<String> items = new ArrayList<>();
        // One entry per year from 2000 through the current year. In 2024 that gives 25 items,
        // matching the array size year - 2000 + 1.
        for (int i = 2000; i <= year; i++) {
            items.add(i + "");
        }
        popup = new SingleSelectionPopup(this, items.toArray(new String[year - 2000 + 1]));
        popup.setSize(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(currentContext, 300));
        popup.setOnItemClickListener(new BasePopup.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Position indexes items directly. The chosen year keeps the current month, and
                // setDate reloads the data.
                year = Integer.parseInt(items.get(position));
                setDate();
            }
        });
    }

    @OnClick({R.id.tv_after, R.id.tv_before, R.id.tv_center})
    public void onYearClick() {
        if (chartView.isAnim()) {
            return;
        }
        popup.showBottom();
        popup.skipEnd();
    }


    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; for example, 10dp at density
        // 1.75 gives 17.5 + 0.5 = 18.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Assigned in row order by chart, so the first summary row gets the first colour; past the
     * fifteenth row they repeat.
     */
    private String[] colors = new String[]{"#C75A52", "#A168AF", "#CAC658",
            "#435796", "#C2547A", "#3BA19B",
            "#379D5B", "#90B541", "#6F5B96",
            "#D68238", "#EEB541", "#6FC596",
            "#276338", "#520096", "#394338"};


    /**
     * Builds a year-month text, zero-padding single-digit months, so March 2024 becomes 2024-03. A
     * row counts only if its expenseDate text contains that text, and amounts are summed per
     * expenseTypeName, giving one row per type.
     */
    public void summary(int year, int month) {
        String strMonth = "";
        if (month < 10) {
            strMonth = year + "-" + "0" + month;
        } else {
            strMonth = year + "-" + month;
        }

        // The database is opened for this single query and closed only after getSummaryByDB has
        // read every row and closed its cursor.
        DBManger.initialize(currentContext);
        SQLiteDatabase db = DBManger.getInstance().openDatabase();
        String sql ="select sum(amount) as sumAmount,expenseTypeName,expenseTypeUrl from icosts where expenseDate like '%"+strMonth+"%' group by expenseTypeName";
        getSummaryByDB(db,sql);
        DBManger.getInstance().closeDatabase();
    }

    public void chart(){
        // The total is accumulated through ArithUtils.add rather than plain double addition.
        double sumAll=0;
        for (Summary summary:summaryList){
            sumAll= ArithUtils.add(sumAll,summary.getAmount());
        }
        int i=0;
        for (Summary summary:summaryList){
           // Each share is amount / sumAll at scale 7; for example, 30 of a 120 total gives 0.25.
           // With no rows the loop does nothing and the chart gets an empty list with a zero
           // total.
           summary.setPercent(ArithUtils.div(summary.getAmount(),sumAll,7));
           summary.setColor(Color.parseColor(colors[i % colors.length]));
            i++;
        }
        chartView.setData(summaryList,sumAll);
    }

    private void showDataView(final TextView tv){
        Calendar c = Calendar.getInstance();
        DateDlg dialog= new DateDlg(currentContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String strTime=month + 1 +year+"-"+day;
                tv.setText(strTime);
                if(tv.getId()==R.id.tv_after){
                    String strBefore=  tvBefore.getText().toString();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }


    /**
     * Replaces summaryList's contents with one Summary per result row. Columns are read by their
     * SQL aliases: sumAmount is parsed from text into a double, and the icon URL is wrapped in a
     * new ExpenseType. chart and notifyDataSetChanged run even when there are no rows, so the
     * chart and the list both reset to empty.
     */
    public void getSummaryByDB(SQLiteDatabase db,String sql) {
        summaryList.clear();
        Cursor cursor =db.rawQuery(sql , null);
        if(cursor!=null&&cursor.getCount()!=0){
            while (cursor.moveToNext()) {
                Summary summary=new Summary();
                summary.setExpenseTypeName(cursor.getString(cursor.getColumnIndex("expenseTypeName")));
                summary.setAmount(Double.parseDouble(cursor.getString(cursor.getColumnIndex("sumAmount"))));
                ExpenseType expenseType=new ExpenseType();
                expenseType.setIconUrl(cursor.getString(cursor.getColumnIndex("expenseTypeUrl")));
                summary.setExpenseType(expenseType);
                summaryList.add(summary);
            }
        }
        // The cursor is closed before charting, so nothing holds it while the caller closes the
        // database.
        if (cursor != null) {
            cursor.close();
        }
        chart();
        adapter.notifyDataSetChanged();
    }
}
