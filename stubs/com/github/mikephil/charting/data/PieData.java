/*
 * Stand-in for MPAndroidChart (served only outside the project's registries): a data set with
 * the way its values are drawn.
 */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;

public class PieData {
    public final PieDataSet dataSet;
    public boolean drawValues = true;
    public IValueFormatter formatter;
    public Typeface typeface;
    public float textSize = 12f;
    public int textColor;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setValueTypeface(Typeface tf) {
        typeface = tf;
    }

    public void setValueTextSize(float size) {
        textSize = size;
    }

    public void setValueTextColor(int color) {
        textColor = color;
    }
}
