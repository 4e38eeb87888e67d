/*
 * Callback that receives a wheel and the index of the item that was clicked.
 */
package com.torvifen.qcxg.page.base.common.wheel;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
