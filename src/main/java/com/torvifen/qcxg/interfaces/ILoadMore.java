/*
 * Single callback, loadMoreData, with no arguments and no result for implementers to supply.
 */
package com.torvifen.qcxg.interfaces;

public interface ILoadMore {
    void loadMoreData();
}
