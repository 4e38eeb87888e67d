/*
 * Stand-in for MPAndroidChart (served only outside the project's registries): a chart entry's value.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float y;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
