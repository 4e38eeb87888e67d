/*
 * Callback pair that marks when a wheel's scrolling starts and when it ends.
 */
package com.torvifen.qcxg.page.base.common.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
