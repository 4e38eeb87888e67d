/*
 * Stand-in for MPAndroidChart (served only outside the project's registries): the chart's
 * drawing area, handed to value formatters.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
