/*
 * Draws a donut chart of spending. Each Summary becomes a pie slice sized by its percent, inside a
 * stroked ring, and a center disc shows the total and a label. setData computes where each slice
 * starts, then runs a background thread that grows the slices one after another. The thread adds
 * one degree per step and asks for a redraw each time, and onDraw reads the same angle arrays and
 * index that the thread writes. A new setData stops and joins the running thread before replacing
 * the arrays.
 */
package com.welmedex.costs.app.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welmedex.costs.app.Entity.Pojo.Summary;
import com.welmedex.costs.app.R;

import java.util.ArrayList;
import java.util.List;

public class CostsChartView extends View {
    private Paint layerPaint = new Paint();
    private Paint insidePaint = new Paint();
    private Paint chartPaint = new Paint();
    private List<Summary> summaryList = new ArrayList<>();
    private int width, height;
    private Double sum = 0.0;
    private Paint textPaint = new Paint();
    /**
     * beginAngle[i] is where slice i starts, in degrees; one extra entry holds the end of the last
     * slice.
     */
    Float[] beginAngle;
    private int clrMaster = Color.parseColor("#BFA592");
    private int clrText = Color.parseColor("#5F4338");
    /**
     * endAngle[i] is the sweep of slice i drawn so far, not an absolute angle; it climbs from 0 to
     * the slice's full sweep.
     */
    Float[] endAngle = {0.0f};
    private Boolean isAnim = false;

    public Boolean isAnim() {
        return isAnim;
    }

    /**
     * This is the slice currently being animated; drawPercent draws only slices up to this one.
     */
    int index = 0;

    public CostsChartView(Context context) {
        super(context);
        init();
    }

    public CostsChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        layerPaint.setColor(clrMaster);
        layerPaint.setAntiAlias(true);
        layerPaint.setStyle(Paint.Style.STROKE);
        layerPaint.setStrokeWidth(15);

        insidePaint.setColor(getResources().getColor(R.color.theme));
        textPaint.setColor(clrText);

        chartPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        layerPaint.setAntiAlias(true);
        insidePaint.setAntiAlias(true);
    }

    public void setData(List<Summary> data, Double sumMoney) {
        if (animThread != null) {
            animThread.interrupt();
            try {
                animThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        summaryList = data;
        sum = sumMoney;
        // Example: percents 0.25, 0.5 and 0.25 give beginAngle 0, 90, 270, 360, with every sweep
        // reset to 0.
        beginAngle = new Float[data.size() + 1];
        endAngle = new Float[data.size()];
        beginAngle[0] = 0.0f;

        for (int i = 0; i < data.size(); i++) {
            double angle = summaryList.get(i).getPercent() * 360.00d;
            beginAngle[i + 1] = beginAngle[i] + (float) angle;
            endAngle[i] = 0.0f;
        }
        // With no data there is nothing to animate, so one redraw shows the plain full circle.
        if (data.size() == 0) {
            invalidate();
        } else {
            // Each call starts a new thread; the previous one was stopped above, before the arrays
            // were replaced.
            animThread = new AnimThread();
            animThread.start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    private class AnimThread extends Thread {
        @Override
        public void run() {

            isAnim = true;
            int size = summaryList.size();
            // Each slice takes its whole-degree sweep times at least 4 ms, e.g. 90 steps and at
            // least 360 ms for a quarter of the circle.
            for (int i = 0; i < size && !isInterrupted(); i++) {
                index = i;
                double angle = summaryList.get(i).getPercent() * 360.00d;
                chartPaint.setColor(summaryList.get(i).getColor());
                // The sweep stops at the first whole number not below the slice's angle, e.g. 90
                // for 0.25 of the circle.
                for (endAngle[i] = 0.0f; endAngle[i] < angle && !isInterrupted(); endAngle[i]++) {
                    postInvalidate();
                    try {
                        sleep(4);
                    } catch (InterruptedException e) {
                        // setData stops this thread: keep the flag so both loops end.
                        interrupt();
                    }
                }
            }
            isAnim = false;
        }
    }

    private AnimThread animThread;

    private void drawPercent(Canvas canvas, RectF oval) {
        // Before any setData the list is empty, so this branch runs and the null beginAngle is
        // never read.
        if (summaryList.size() == 0) {
            chartPaint.setColor(clrMaster);
            canvas.drawArc(oval, 0, 360, true, chartPaint);
            return;
        }
        for (int i = 0; i < beginAngle.length - 1; i++) {
            if (index >= i) {
                chartPaint.setColor(summaryList.get(i).getColor());
                // drawArc measures angles clockwise from the 3 o'clock position, and the sweep is
                // relative to the start angle.
                canvas.drawArc(oval, beginAngle[i], endAngle[i], true, chartPaint);
            }
        }
    }

    private void drawText(Canvas canvas) {
        // The total is drawn centered with its baseline on the vertical middle; the hint below has
        // its baseline 30 px lower.
        RectF oval = new RectF(width / 2 - height / 5, height / 2 - 50, width / 2 + height / 5, height / 2);
        textPaint.setTextSize(36);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(clrText);
        canvas.drawText(sum.toString(), oval.left
                        + (oval.width() / 2),
                oval.bottom, textPaint);
        RectF ovalHint = new RectF(width / 2 - height / 5, height / 2, width / 2 + height / 5, height / 2 + 30);
        textPaint.setTextSize(20);
        textPaint.setColor(getResources().getColor(R.color.hint));
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("总支出", ovalHint.left
                        + (ovalHint.width() / 2),
                ovalHint.bottom, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The outer oval is a square of side height minus 60, centered horizontally; for an 800 by
        // 500 view it spans 180..620 and 30..470.
        RectF ovalLayer = new RectF(width / 2 - height / 2 + 30, 30, width / 2 + height / 2 - 30, height - 30);
        canvas.drawOval(ovalLayer, layerPaint);
        drawPercent(canvas, ovalLayer);

        // The inner disc has radius height/5 (100 for a 500-high view). It is stroked and then
        // filled with the theme color, which hides the slice centers and leaves a ring.
        RectF ovalInside = new RectF(width / 2 - height / 5, height / 2 - height / 5, width / 2 + height / 5, height / 2 + height / 5);
        canvas.drawOval(ovalInside, layerPaint);
        canvas.drawOval(ovalInside, insidePaint);
        drawText(canvas);
    }
}
