/*
 * Draws a month grid on a canvas. Row 0 holds the weekday names, and rows 1 to 6 hold the days,
 * placed according to the weekday of the 1st. The fields selYear, selMonth and selDay are shared
 * by drawing, tapping and month stepping, and every change calls invalidate. A tap is detected
 * when the finger goes down and comes up in the same cell. doClickAction then turns that cell into
 * a day, updates selDay and notifies the DateClick listener. Cell sizes come from onSizeChanged,
 * so taps before the first layout are ignored.
 */
package com.welmedex.costs.app.UI.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welmedex.costs.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar: a weekday header and six week rows starting on Sunday. The selected day is
 * circled, and days in daysHasThingList get a small dot under the number.
 */
public class MonthDateView extends View {
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * One header row plus six week rows, enough for any month.
     */
    private static final int NUM_ROWS = 7;
    /**
     * One column per weekday; column 0 is Sunday.
     */
    private static final int NUM_COLUMNS = 7;

    private Paint textPaint = new Paint();
    private Paint selPaint = new Paint();
    private Paint dotPaint = new Paint();
    private int clrMaster = Color.parseColor("#BFA592");
    private int clrText = Color.parseColor("#5F4338");
    /**
     * Read from resources in init. It colours the selected day's number and its dot.
     */
    private int clrTheme;
    /**
     * Factor from dp to pixels, used for row height, radius margins and dot size.
     */
    private float density;

    /**
     * selMonth is zero-based, as Calendar.MONTH is.
     */
    private int selYear, selMonth, selDay;
    /**
     * Integer pixel sizes of one cell. They stay 0 until the first onSizeChanged.
     */
    private int columnSize, rowSize;
    /**
     * Where the finger went down, in pixels. The ACTION_UP handler compares its cell with the
     * release cell.
     */
    private int downX, downY;
    /**
     * Day numbers that get a dot. The setter may replace this with null, which onDraw checks for.
     */
    private List<Integer> daysHasThingList = new ArrayList<>();
    private DateClick dateClick;

    public MonthDateView(Context context) {
        super(context);
        init();
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        clrTheme = getResources().getColor(R.color.theme);

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity gives 14sp, so the text follows the user's font-size setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        selPaint.setAntiAlias(true);
        selPaint.setColor(clrMaster);
        dotPaint.setAntiAlias(true);

        // Starts on today, selected.
        Calendar c = Calendar.getInstance();
        selYear = c.get(Calendar.YEAR);
        selMonth = c.get(Calendar.MONTH);
        selDay = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are 40dp high unless the layout fixes the height.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // For example, at density 2 the preferred height is 7 × 40 × 2 = 560 px. resolveSize keeps
        // an exact height from the layout and caps the preferred one at an AT_MOST limit.
        int height = resolveSize((int) (NUM_ROWS * 40 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division leaves leftover pixels unused. For example, w = 1080 gives columnSize
        // 154, and the last 2 px on the right belong to no column.
        columnSize = w / NUM_COLUMNS;
        rowSize = h / NUM_ROWS;
    }

    /**
     * Column (0 = Sunday) of the 1st of the shown month.
     */
    private int getFirstColumn() {
        Calendar c = Calendar.getInstance();
        // clear() resets all fields, so the date is set only by the three values below.
        c.clear();
        c.set(selYear, selMonth, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) in every locale. For example, a month
        // starting on a Wednesday gives 4 − 1 = 3.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int getMonthDays(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        // getActualMaximum accounts for month length and leap years. For example, February of a
        // leap year gives 29.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offset from a cell's vertical centre to the text baseline.
        float baseOffset = -(fm.ascent + fm.descent) / 2;

        textPaint.setColor(clrText);
        for (int i = 0; i < NUM_COLUMNS; i++) {
            canvas.drawText(WEEK_NAMES[i], columnSize * i + columnSize / 2f, rowSize / 2f + baseOffset, textPaint);
        }

        int first = getFirstColumn();
        int monthDays = getMonthDays(selYear, selMonth);
        // The circle fits the smaller side of the cell, less a 2dp margin. For example, a 154 × 80
        // px cell at density 2 gives 40 − 4 = 36 px.
        float radius = Math.min(columnSize, rowSize) / 2f - 2 * density;
        for (int day = 1; day <= monthDays; day++) {
            // This is the position in a grid that is 7 wide and starts at the first week row. For
            // example, with first = 3, day 10 has index 12, so column 5 and row 12 / 7 + 1 = 2.
            // The +1 skips the header row.
            int index = first + day - 1;
            float cx = columnSize * (index % NUM_COLUMNS) + columnSize / 2f;
            float cy = rowSize * (index / NUM_COLUMNS + 1) + rowSize / 2f;
            boolean isSel = day == selDay;
            if (isSel) {
                canvas.drawCircle(cx, cy, radius, selPaint);
            }
            // The colour is reset for every day because the selected day's number uses a different
            // colour.
            textPaint.setColor(isSel ? clrTheme : clrText);
            canvas.drawText(String.valueOf(day), cx, cy + baseOffset, textPaint);
            // contains() autoboxes day, so repeated entries just draw the same dot again. The dot
            // sits 5dp below the text baseline.
            if (daysHasThingList != null && daysHasThingList.contains(day)) {
                dotPaint.setColor(isSel ? clrTheme : clrMaster);
                canvas.drawCircle(cx, cy + baseOffset + 5 * density, 2 * density, dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Returning true on DOWN is what makes the view receive the matching UP event.
                return true;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // Only a press and release inside the same cell counts as a tap.
                if (columnSize > 0 && rowSize > 0 && downX / columnSize == upX / columnSize
                        && downY / rowSize == upY / rowSize) {
                    // performClick keeps accessibility and click callbacks informed before the day
                    // is changed.
                    performClick();
                    doClickAction(upX / columnSize, upY / rowSize);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Row 0 is the header; cells before the 1st or after the last day are ignored.
     */
    private void doClickAction(int column, int row) {
        // row reaches NUM_ROWS on the leftover pixels at the bottom. For example, h = 563 gives
        // rowSize 80, so y = 562 falls in row 7.
        if (row < 1 || row >= NUM_ROWS || column >= NUM_COLUMNS) {
            return;
        }
        // This inverts the drawing formula. For example, with first = 3, row 2 and column 5 give 7
        // + 5 − 3 + 1 = 10.
        int day = (row - 1) * NUM_COLUMNS + column - getFirstColumn() + 1;
        // With first = 3, tapping row 1, column 0 gives day −2, so it is dropped here.
        if (day < 1 || day > getMonthDays(selYear, selMonth)) {
            return;
        }
        selDay = day;
        invalidate();
        // The listener fires only for taps that change selDay, not for setSelectYearMonth or month
        // stepping.
        if (dateClick != null) {
            dateClick.onClickOnDate();
        }
    }

    /**
     * Moves by whole months; the selected day is clamped to the new month's length.
     */
    private void moveMonth(int step) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(selYear, selMonth, 1);
        // add() carries into the year, so month 11 plus 1 becomes month 0 of the next year.
        c.add(Calendar.MONTH, step);
        selYear = c.get(Calendar.YEAR);
        selMonth = c.get(Calendar.MONTH);
        // For example, day 31 moved into a 30-day month becomes 30.
        selDay = Math.min(selDay, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        invalidate();
    }

    public void onLeftClick() {
        moveMonth(-1);
    }

    public void onRightClick() {
        moveMonth(1);
    }

    /**
     * month is zero-based.
     */
    public void setSelectYearMonth(int year, int month, int day) {
        // The values are stored as given. A day past the month's length simply leaves no cell
        // circled.
        selYear = year;
        selMonth = month;
        selDay = day;
        invalidate();
    }

    /**
     * Days of the shown month (1-31), repeats allowed.
     */
    public void setDaysHasThingList(List<Integer> days) {
        // The list is kept by reference, so later changes to it appear on the next redraw. Null is
        // accepted.
        daysHasThingList = days;
        invalidate();
    }

    public int getSelYear() {
        return selYear;
    }

    public int getSelMonth() {
        return selMonth;
    }

    public int getSelDay() {
        return selDay;
    }

    public String getSelYM() {
        // selMonth + 1 gives the calendar month number, so month 0 prints as 01. Locale.CHINA
        // fixes how the digits are formatted.
        return String.format(Locale.CHINA, "%04d年%02d月", selYear, selMonth + 1);
    }

    public String getSelYMD() {
        // This has the same month shift, and selDay is zero-padded to two digits.
        return String.format(Locale.CHINA, "%04d-%02d-%02d", selYear, selMonth + 1, selDay);
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public interface DateClick {
        void onClickOnDate();
    }
}
