/*
 * Single callback named pullToRefreshData, with no arguments and no result.
 */
package com.torvifen.qcxg.interfaces;

public interface IPullToRefresh {
    void pullToRefreshData();
}
