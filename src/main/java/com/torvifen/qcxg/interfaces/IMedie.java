/*
 * Callback pair; each method takes only a String message argument.
 */
package com.torvifen.qcxg.interfaces;

public interface IMedie {
    void error(String msg);

    void onPlayerFinish(String msg);
}
