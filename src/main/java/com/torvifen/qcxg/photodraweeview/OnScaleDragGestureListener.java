/*
 * Callbacks for drag, fling, pinch-scale and scale-end gestures, reporting deltas, velocities and
 * focus points.
 */
package com.torvifen.qcxg.photodraweeview;

public interface OnScaleDragGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
            float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onScaleEnd();
}
