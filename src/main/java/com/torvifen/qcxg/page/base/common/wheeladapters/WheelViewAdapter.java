/*
 * Contract that gives a wheel its item count, its item views and an empty-item view, and lets
 * data-set observers register and unregister so the wheel can follow changes.
 */
package com.torvifen.qcxg.page.base.common.wheeladapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();
	View getItem(int index, View convertView, ViewGroup parent);
	View getEmptyItem(View convertView, ViewGroup parent);
	void registerDataSetObserver(DataSetObserver observer);
	void unregisterDataSetObserver(DataSetObserver observer);
}
