/*
 * One method with no arguments, whose boolean result the implementer decides.
 */
package com.torvifen.qcxg.interfaces;

public interface IRefreshCRMList {
    boolean refreshCRMList();
}
