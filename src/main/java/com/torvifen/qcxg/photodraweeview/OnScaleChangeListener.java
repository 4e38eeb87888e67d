package com.torvifen.qcxg.photodraweeview;

public interface OnScaleChangeListener {

    /**
     * A callback to receive changes of the scale.
     * 
     * @param scaleFactor the change factor of the scale
     * @param focusX the critical points of scaling
     * @param focusY the critical points of scaling
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);

}
