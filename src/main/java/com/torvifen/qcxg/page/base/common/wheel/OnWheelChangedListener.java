/*
 * Callback that receives a wheel together with its previous and new values.
 */
package com.torvifen.qcxg.page.base.common.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
