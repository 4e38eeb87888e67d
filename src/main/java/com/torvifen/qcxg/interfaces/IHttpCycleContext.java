/*
 * Extends HttpCycleContext, so implementers must also supply an Android Context.
 */
package com.torvifen.qcxg.interfaces;

import android.content.Context;

import com.torvifen.qcxg.util.okhttpfinal.HttpCycleContext;

public interface IHttpCycleContext extends HttpCycleContext {
    Context getContext();
}
