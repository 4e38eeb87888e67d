/*
 * Lets implementers hand out one View through a single getter with no arguments.
 */
package com.torvifen.qcxg.interfaces;

import android.view.View;

public interface IGetCrmReddot {

    View getCrmReddot();
}
