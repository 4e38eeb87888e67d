/*
 * Stand-in for MPAndroidChart (served only outside the project's registries): the slices and
 * their colours.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    public final List<PieEntry> entries;
    public float sliceSpace;
    public int[] colors = {0xff4caf50};

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }
}
