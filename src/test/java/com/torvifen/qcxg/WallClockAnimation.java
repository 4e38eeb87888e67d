package com.torvifen.qcxg;

import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's main-thread clock stands still while it runs the queued work, so a scroller that
 * posts itself until its time is up (the pull-to-refresh frame's auto refresh) would never end.
 * Animations here take their time from the wall clock instead, as on a device.
 */
@Implements(AnimationUtils.class)
public class WallClockAnimation {
    @Implementation
    protected static long currentAnimationTimeMillis() {
        return System.nanoTime() / 1000000;
    }
}
