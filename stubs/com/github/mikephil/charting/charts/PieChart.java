/*
 * Stand-in for MPAndroidChart's PieChart (served only outside the project's registries). Only the
 * members the app calls: it draws the slices in their colours, each value through the data's
 * formatter (in percent when asked), the hole and the centre text. No animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    /**
     * The description and legend are held here but never drawn by this stub, whereas
     * MPAndroidChart draws both when they are enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private String centerText = "";
    private Typeface centerTypeface;
    private float centerTextSize = 12f;
    private final float[] offsets = new float[4];

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setCenterTextTypeface(Typeface tf) {
        centerTypeface = tf;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /**
     * The duration is ignored and the chart only redraws at once, unlike MPAndroidChart, which
     * animates the slices in over the given time.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    private float sp(float size) {
        return size * getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.dataSet.entries.isEmpty()) {
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        RectF box = new RectF(offsets[0] * d, offsets[1] * d, getWidth() - offsets[2] * d, getHeight() - offsets[3] * d);
        float radius = Math.min(box.width(), box.height()) / 2f;
        float cx = box.centerX();
        float cy = box.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = 0;
        for (PieEntry e : data.dataSet.entries) {
            total += e.getY();
        }
        int[] colors = data.dataSet.colors;
        float start = -90f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.dataSet.entries.size(); i++) {
            PieEntry e = data.dataSet.entries.get(i);
            float sweep = total == 0 ? 0 : 360f * e.getY() / total;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i % colors.length]);
            canvas.drawArc(oval, start + data.dataSet.sliceSpace / 2, Math.max(0, sweep - data.dataSet.sliceSpace), true, paint);
            double mid = Math.toRadians(start + sweep / 2);
            float r = radius * (1 + holeRadius / 100f) / 2f;
            float x = cx + (float) (r * Math.cos(mid));
            float y = cy + (float) (r * Math.sin(mid));
            paint.setColor(data.textColor);
            paint.setTextSize(sp(data.textSize));
            paint.setTypeface(data.typeface);
            if (data.drawValues) {
                float value = usePercentValues ? 100f * e.getY() / total : e.getY();
                String text = data.formatter != null ? data.formatter.getFormattedValue(value, e, 0, null) : String.valueOf(value);
                canvas.drawText(text, x, y, paint);
            }
            if (drawEntryLabels && e.getLabel() != null) {
                canvas.drawText(e.getLabel(), x, y + paint.getTextSize(), paint);
            }
            start += sweep;
        }
        paint.setColor(0x66ffffff);
        canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTypeface(centerTypeface);
        paint.setTextSize(sp(centerTextSize));
        canvas.drawText(centerText, cx, cy + paint.getTextSize() / 3, paint);
    }
}
